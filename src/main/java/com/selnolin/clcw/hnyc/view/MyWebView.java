/*
 * WebView subclass that only adds the XML-inflation constructor.
 */
package com.selnolin.clcw.hnyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
