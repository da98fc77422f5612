/*
 * Robolectric shadow for ActivityGroup whose getCurrentActivity answers from the group's own
 * LocalActivityManager, the same manager that hosts the group's activities.
 */
package com.zalmetor.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host fix: answers the current activity of the group's own LocalActivityManager, as a device does.
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends ShadowActivityGroup {
	@RealObject
	private ActivityGroup realGroup;

	@Override
	@Implementation
	protected Activity getCurrentActivity() {
		// Null until the group's manager has started an activity.
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
