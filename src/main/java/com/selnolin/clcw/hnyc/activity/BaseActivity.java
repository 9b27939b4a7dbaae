/*
 * Base for these screens: fills the shared title bar and wires its back view to finish the current
 * screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

public class BaseActivity extends Activity {

	/** 标题栏: 标题文字与返回键 */
	public void changeMainTitle(String title) {
		// Looks up the title bar in the current layout, so setContentView must already have run.
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(title);
		setBackButton();
	}

	public void init() {
		setBackButton();
	}

	/** 返回键: 关闭当前页 */
	private void setBackButton() {
		View title_back = findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void Toast(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}
}
