/*
 * Two-choice dialog with a title and two buttons and no content. Both clicks go to this class's
 * own listener.
 */
package com.selnolin.clcw.hnyc.view;

import android.content.Context;

/** 两个选项的选择框 (如: 拍照/从相册选择) */
public class ShowAlertDialog2 extends ShowAlertDialog {
	/**
	 * Separate from the base class's private listener, which stays unset here; the overrides below
	 * use this one.
	 */
	private onBtnClickListener listener;

	public interface onBtnClickListener {
		void onSure();

		void onExit();
	}

	public ShowAlertDialog2(Context context, onBtnClickListener listener, String title, String sure, String exit) {
		super(context, title, null, sure, exit);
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
