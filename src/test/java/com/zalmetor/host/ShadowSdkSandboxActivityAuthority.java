/*
 * Shadow that makes the SDK-sandbox check answer false for every intent, so
 * LocalActivityManager.startActivity goes on to start the activity under Robolectric.
 */
package com.zalmetor.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: Robolectric's ActivityThread has no system context, so the real check throws inside
 * LocalActivityManager.startActivity. No intent of this app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, and the real check never runs, so no system context is
		// needed.
		return false;
	}
}
