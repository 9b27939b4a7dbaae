/*
 * GridView that measures to its full content height, for use inside a scrolling parent.
 */
package com.selnolin.clcw.hnyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 显示全部内容的GridView (放在ScrollView中) */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the largest size that fits is
		// shifted down by two; AT_MOST with it lets every row be measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
