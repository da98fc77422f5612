// Stand-in for the location SDK's client: hands on the device's last known fix from LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * The option is ignored in this stub, unlike the SDK, which applies it to its requests.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts the client; a fix is delivered on requestLocation. */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Delivers the last known fix to the listeners on the main thread; no fix: no call. */
	public void requestLocation() {
		// Delivers only the device's last known fix, never a fix worked out by the SDK itself.
		if (!started)
			return;
		final Location fix = lastKnownFix();
		if (fix == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(new BDLocation(fix));
				}
			}
		});
	}

	private Location lastKnownFix() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			try {
				Location fix = lm.getLastKnownLocation(provider);
				if (fix != null)
					return fix;
			} catch (SecurityException e) {
			}
		}
		return null;
	}
}
