/*
 * ViewPager that advances one page every interval on the main looper and wraps to the first page.
 * The loop runs from startAutoScroll until the view is detached.
 */
package com.selnolin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 自动轮播的ViewPager */
public class AutoScrollViewPager extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds between page changes; a new value takes effect at the next repost.
	 */
	private long interval = 1500;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int item = getCurrentItem() + 1;
				// With 3 pages and current item 2, item 3 is not below 3, so it wraps to 0. With
				// fewer than two pages nothing moves.
				setCurrentItem(item < adapter.getCount() ? item : 0, true);
			}
			// Reposts even when no page moved, so an adapter set later still starts scrolling.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from running two loops at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
