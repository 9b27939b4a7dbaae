// Stand-in for the Baidu location SDK's LocationClient: reports the location set in system properties.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reports, on the caller's thread, the location given by the system properties
 * hnyc.location.lat, hnyc.location.lng, hnyc.location.address and hnyc.location.district;
 * while hnyc.location.lat is not set it reports a failed location (latitude Double.MIN_VALUE, no district), as the SDK does.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored here; the SDK uses it for coordinate type, address and GPS.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		String lat = System.getProperty("hnyc.location.lat");
		BDLocation location = new BDLocation();
		if (lat != null) {
			location.latitude = Double.parseDouble(lat);
			location.longitude = Double.parseDouble(System.getProperty("hnyc.location.lng", "0"));
			location.addrStr = System.getProperty("hnyc.location.address");
			location.district = System.getProperty("hnyc.location.district");
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
	}
}
