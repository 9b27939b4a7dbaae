/*
 * Lets the member change their nickname and hands the result back to the calling screen. The
 * stored nickname is read from preferences into oName and shown in the edit box. submit checks the
 * trimmed entry and, if it is new and not empty, sends it with the member id on a worker thread.
 * handler receives the outcome: on success the new name is saved to preferences and returned with
 * result code 1, and the screen closes; on failure a toast is shown and the screen stays open.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.RegisterM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

public class ModifyNiChengActivity extends BaseActivity {

	private Button btn_nickname_save;
	private Button title_back;
	private EditText et_nickname_nicheng;
	private CustomProgressDialog pd;
	/**
	 * oName is the nickname when the screen opened; nName is the trimmed entry from the latest
	 * submit.
	 */
	private String oName, nName;
	protected RegisterM registerM = new RegisterM();
	Intent intent = new Intent();

	/**
	 * pd is created in showDialog before the worker thread starts, and only that thread sends
	 * messages, so pd is set whenever this runs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing())
				pd.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(ModifyNiChengActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast(ModifyNiChengActivity.this, "修改成功!");
				PreferencesUtils.putString(ModifyNiChengActivity.this, "nickname", nName);
				intent.putExtra("nickname", nName);
				// The back button also returns result code 1, so the caller gets 1 either way and
				// can tell the cases apart only by the nickname extra.
				setResult(1, intent);
				finish();
				break;
			case 2:
				Toast.makeText(ModifyNiChengActivity.this, registerM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_modify_ni_cheng);
		changeMainTitle("修改昵称");
		initViews();
	}

	private void initViews() {
		oName = PreferencesUtils.getString(this, "nickname");
		et_nickname_nicheng = (EditText) findViewById(R.id.et_nickname_nicheng);
		et_nickname_nicheng.setText(oName);
		
		btn_nickname_save = (Button) findViewById(R.id.btn_nickname_save);
		
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns the unchanged name with the same result code a save uses.
				intent.putExtra("nickname", oName);
				setResult(1, intent);
				finish();
			}
		});
		
		btn_nickname_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	protected void submit() {
		nName = et_nickname_nicheng.getText().toString().trim();
		// Input made only of spaces trims to empty and is rejected here; an unchanged name is
		// rejected without sending a request.
		if (TextUtils.isEmpty(nName)) {
			Toast(this, "不能为空!");
		} else if (nName.equals(oName)) {
			Toast(this, "新昵称与原昵称相同!");
		} else {
			showDialog();
			// 子线程
			new Thread() {

				@Override
				public void run() {
					try {
						// 将数据放在Map集合中
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("membersId", PreferencesUtils.getInt(ModifyNiChengActivity.this, "id"));
						map.put("nickName", nName);
						
						String jsonStr = NetUtils.sendByGet(HttpIp.NickName, map);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							Gson gson = new Gson();
							// Replaces the default RegisterM, so case 2 can show the server's
							// message.
							registerM = gson.fromJson(jsonStr, RegisterM.class);

							if (registerM.getStatus() == 1) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
}
