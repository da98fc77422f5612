/*
 * Sets the zalmetor.server property to the base URL of a started ServerStandIn when this class
 * loads, unless the property already has a value.
 */
package com.zalmetor;

import com.zalmetor.stubserver.ServerStandIn;

import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in once for the whole test run, outside Robolectric's sandboxes, and
 * points AppConfig.SERVER at it before any sandbox loads AppConfig.
 */
public class StandInServerListener extends RunListener {
	static {
		if (System.getProperty("zalmetor.server") == null) {
			try {
				System.setProperty("zalmetor.server", ServerStandIn.start(0).baseUrl());
			} catch (Exception e) {
				// A start failure makes class loading fail, so the run stops instead of testing
				// against no server.
				throw new IllegalStateException(e);
			}
		}
	}
}
