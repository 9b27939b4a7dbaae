/*
 * TextView that always reports itself focused, so a marquee configured on it keeps scrolling
 * without real focus.
 */
package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 一直跑马灯滚动的TextView */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		// Marquee scrolling runs only for focused or selected views.
		return true;
	}
}
