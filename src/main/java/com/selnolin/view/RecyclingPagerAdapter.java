/*
 * PagerAdapter that reuses views of destroyed pages. instantiateItem hands a pooled view, or null,
 * to getView as convertView; destroyItem removes the page view and returns it to the pool.
 */
package com.selnolin.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/** 回收复用页面View的PagerAdapter, 子类像ListView的Adapter一样实现getView */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	/**
	 * The pool has no bound and holds one kind of view, so getView may receive a view built for
	 * any position.
	 */
	private final ArrayDeque<View> recycled = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null on an empty pool, so the first pages are built from scratch.
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}
}
