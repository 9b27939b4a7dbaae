/*
 * ScrollView that passes each new vertical scroll offset to one optional listener.
 */
package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 可监听滚动位置的ScrollView */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the new top offset is passed on; horizontal and old values are dropped, and
			// nothing is sent while no listener is set.
			onScrollListener.onScroll(t);
		}
	}
}
