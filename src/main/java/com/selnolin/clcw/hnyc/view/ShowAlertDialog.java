/*
 * Builds the dialog in code: a title, optional content and one or two equal-width buttons. A click
 * dismisses the dialog and then calls onSureClick or onExitClick. The public constructor fixes the
 * login prompt texts; subclasses reuse the package-private constructor and override both hooks to
 * call their own listeners.
 */
package com.selnolin.clcw.hnyc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 未登录提示框 (也是ShowAlertDialog2/3/4的基类): 标题、内容、确定/取消按钮 */
public class ShowAlertDialog extends Dialog implements View.OnClickListener {
	/**
	 * Set only by the public constructor, after the layout is built; subclasses route clicks
	 * through their own listener field.
	 */
	private onBtnClickListener listener;
	/**
	 * Kept so onClick can tell the sure button from the other one.
	 */
	private Button btn_sure;

	public interface onBtnClickListener {
		void onSure();

		void onExit();
	}

	public ShowAlertDialog(Context context, onBtnClickListener listener) {
		this(context, "提示", "您还没有登录，是否现在登录?", "登录", "取消");
		this.listener = listener;
	}

	ShowAlertDialog(Context context, String title, String content, String sure, String exit) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 15 dp in pixels, used as the outer padding and as the gap below each text.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		addText(root, title, 18);
		addText(root, content, 15);
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons);
		btn_sure = addButton(buttons, sure);
		// A null exit text gives a one-button dialog, so every click then takes the sure branch.
		if (exit != null) {
			addButton(buttons, exit);
		}
		setContentView(root);
	}

	private void addText(LinearLayout root, String text, int size) {
		// A null or empty text adds no view; ShowAlertDialog2 passes null content to get a
		// title-only dialog.
		if (!TextUtils.isEmpty(text)) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextSize(size);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 0, 0, root.getPaddingTop());
			root.addView(tv);
		}
	}

	private Button addButton(LinearLayout buttons, String text) {
		Button btn = new Button(getContext());
		btn.setText(text);
		btn.setOnClickListener(this);
		// Zero width with weight 1 gives each button an equal share of the row.
		buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return btn;
	}

	@Override
	public void onClick(View v) {
		// Dismisses before the callback, so a listener that opens another dialog or screen starts
		// from a closed one.
		dismiss();
		if (v == btn_sure) {
			onSureClick();
		} else {
			onExitClick();
		}
	}

	void onSureClick() {
		listener.onSure();
	}

	void onExitClick() {
		listener.onExit();
	}
}
