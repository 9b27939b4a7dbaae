// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding one BaiduMap; no rendering.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Child 0 stands for the map surface, child 1 for the logo (callers hide it); an info window shown is added after them. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
		addView(new ImageView(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
