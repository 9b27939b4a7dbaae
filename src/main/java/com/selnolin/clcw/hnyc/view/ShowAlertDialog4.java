/*
 * Notice dialog with a title, content and only a "确定" button. The sure hook goes to this class's
 * listener.
 */
package com.selnolin.clcw.hnyc.view;

import android.content.Context;

/** 提示框: 标题、内容、一个确定按钮 */
public class ShowAlertDialog4 extends ShowAlertDialog {
	private onBtnClickListener listener;

	public interface onBtnClickListener {
		void onSure();

		void onExit();
	}

	public ShowAlertDialog4(Context context, onBtnClickListener listener, String title, String content) {
		// Passing null as the exit text builds a single button, so onExitClick below is not
		// reached by a click.
		super(context, title, content, "确定", null);
		this.listener = listener;
	}

	@Override
	void onSureClick() {
		listener.onSure();
	}

	@Override
	void onExitClick() {
		listener.onExit();
	}
}
