// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, location, info window and click listener set on it; no rendering.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView mapView;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private InfoWindow infoWindow;
	private MyLocationData myLocationData;
	private OnMapClickListener onMapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng position);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng position);
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	/** Removes the overlays and the info window. */
	public void clear() {
		overlays.clear();
		showInfoWindow(null);
	}

	/**
	 * Ignored here, as is animateMapStatus, so centre and zoom never change as in the SDK.
	 */
	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/** Shows the info window's view in the MapView (null hides the one shown). */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.getView());
		}
		infoWindow = window;
		if (window != null) {
			if (window.getView().getParent() != null) {
				((ViewGroup) window.getView().getParent()).removeView(window.getView());
			}
			mapView.addView(window.getView());
		}
	}

	public void setMapType(int mapType) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}
}
