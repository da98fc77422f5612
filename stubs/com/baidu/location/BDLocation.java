// Stand-in for the location SDK's fix: a device fix, without address.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	/** The type of every fix here: the device's last known one. */
	public static final int LOC_TYPE_LAST_KNOWN = 1;
	private final Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public int getLocType() {
		return LOC_TYPE_LAST_KNOWN;
	}

	/**
	 * Always null in this stub; the SDK fills the address when the options ask for one.
	 */
	public String getAddrStr() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getStreet() {
		return null;
	}
}
