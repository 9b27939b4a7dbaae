/*
 * Loading dialog with no title: a spinner above a message line, 15 dp padding, built in code.
 */
package com.selnolin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 加载中对话框: 转圈加文字 */
public class CustomProgressDialog extends Dialog {
	private TextView tv_message;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		root.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		root.addView(tv_message);
		setContentView(root);
	}

	/**
	 * Factory used by CommonUtil.showDialog.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Returns this, so the text can be set in the same chain as creation.
	 */
	public CustomProgressDialog setMessage(String message) {
		tv_message.setText(message);
		return this;
	}
}
