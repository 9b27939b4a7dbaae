// Stand-in for the Baidu map SDK's GeoCoder: a reverse geocode answers with the address in the system property hnyc.location.address.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers the listener on the caller's thread, whatever the position asked for. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (listener != null) {
			listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(System.getProperty("hnyc.location.address")));
		}
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
