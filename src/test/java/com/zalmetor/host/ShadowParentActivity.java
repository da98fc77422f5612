/*
 * Robolectric shadow for Activity whose getParent answers the framework's own mParent field, the
 * field that LocalActivityManager sets when it hosts an activity.
 */
package com.zalmetor.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: answers the parent that LocalActivityManager really set, as a device does, so the
 * tab activities hosted by FrameActivity know they are embedded.
 */
@Implements(Activity.class)
public class ShadowParentActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected Activity getParent() {
		// Calling realActivity.getParent() here would re-enter this shadow, so the field is read
		// by reflection. It is null for an activity that has no parent.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
