/*
 * ListView that measures to its full content height, for nesting in a scrolling parent.
 */
package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 显示全部内容的ListView (嵌在ListView/ScrollView中) */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same measure trick as the grid views: the largest size that fits the spec, with AT_MOST,
		// so every item is laid out.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
