/*
 * Lets a signed-in user change their password: the stored password decides whether the
 * old-password row is shown and required, and the entries are checked on the main thread. Once
 * they pass, a progress dialog opens and a background thread posts the form to the password
 * endpoint. The thread parses the JSON reply into registerM and signals the handler, which closes
 * the dialog and shows an error or the server message, or saves the new password and closes the
 * screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ModifyPasswordActivity extends BaseActivity {

	private Button btn_password_save;
	private CustomProgressDialog pd;
	private EditText et_pwd_old, et_pwd_new, et_pwd_confirm;
	private LinearLayout ll_pwd_old;
	protected RegisterM registerM = new RegisterM();
	/**
	 * password holds the stored password read in onCreate; opwd stays empty when no stored
	 * password exists.
	 */
	private String opwd = "", npwd = "", cpwd = "", password = "";

	/**
	 * Runs on the main thread. Code 0 means an empty reply or an exception, 1 means status 1 and 2
	 * means any other status. pd is set by this point because messages are only sent after
	 * showDialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing())
				pd.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(ModifyPasswordActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast(ModifyPasswordActivity.this, "修改成功!");
				// Stores the password returned in the reply, not the typed npwd.
				PreferencesUtils.putString(ModifyPasswordActivity.this, "password", registerM.getData().getPassword());
				finish();
				break;
			case 2:
				Toast.makeText(ModifyPasswordActivity.this, registerM.getMsg(), Toast.LENGTH_SHORT).show();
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
		setContentView(R.layout.activity_modify_password);
		// Must run before initViews, which reads password to decide whether the old-password row
		// is visible.
		password = PreferencesUtils.getString(this, "password");
		changeMainTitle("修改密码");
		initViews();
	}

	private void initViews() {
		ll_pwd_old = (LinearLayout) findViewById(R.id.ll_pwd_old);
		et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
		et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
		
		btn_password_save = (Button) findViewById(R.id.btn_password_save);
		
		if (TextUtils.isEmpty(password)) {
			ll_pwd_old.setVisibility(View.GONE);
		} else {
			ll_pwd_old.setVisibility(View.VISIBLE);
		}
		
		btn_password_save.setOnClickListener(new View.OnClickListener() {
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
		npwd = et_pwd_new.getText().toString().trim();
		cpwd = et_pwd_confirm.getText().toString().trim();

		// With a stored password, an empty old entry stops submission here; with none, the old
		// entry is neither checked nor sent.
		if (!TextUtils.isEmpty(password)) {
			opwd = et_pwd_old.getText().toString().trim();
			if (TextUtils.isEmpty(opwd)) {
				Toast(this, "请输入旧密码!");
				return;
			}	
		} 

		if (TextUtils.isEmpty(npwd) || TextUtils.isEmpty(cpwd)) {
			Toast(this, "不能为空!");
		} else if (!TextUtils.isEmpty(password) && opwd.equals(npwd)) {
			Toast(this, "新密码与原密码一致,请重新输入!");
		} else if (!npwd.equals(cpwd)) {
			Toast(this, "确认密码与新密码不一致,请重新输入!");
		} else {
			showDialog();
			// 子线程
			new Thread() {

				@Override
				public void run() {
					try {
						// 将数据放在Map集合中
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The member id is read from preferences under "id".
						map.put("membersId", PreferencesUtils.getInt(ModifyPasswordActivity.this, "id"));
						// The old password is sent only when one is stored, matching the hidden
						// row.
						if (!TextUtils.isEmpty(password))
							map.put("oldPassword", opwd);
						map.put("password", npwd);
						map.put("conPassword", cpwd);
						
						String jsonStr = NetUtils.sendByClientPost(HttpIp.Password, map);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Gson gson = new Gson();
							// registerM is replaced before the message is sent, so the handler
							// reads this reply's data and msg.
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
