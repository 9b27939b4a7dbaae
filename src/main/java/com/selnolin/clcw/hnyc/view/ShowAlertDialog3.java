/*
 * Confirmation dialog with a title, content and the fixed "确定"/"取消" buttons. Both clicks go to
 * this class's own listener type.
 */
package com.selnolin.clcw.hnyc.view;

import android.content.Context;

/** 确认框: 标题、内容、确定/取消 */
public class ShowAlertDialog3 extends ShowAlertDialog {
	/**
	 * The base class's listener is never set for this dialog; only this field receives clicks
	 * through the overrides.
	 */
	private onBtnClickListener3 listener;

	public interface onBtnClickListener3 {
		void onSure();

		void onExit();
	}

	public ShowAlertDialog3(Context context, onBtnClickListener3 listener, String title, String content) {
		super(context, title, content, "确定", "取消");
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
