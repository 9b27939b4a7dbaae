/*
 * Fetches contact details for the area id stored in preferences and shows them in four text views.
 * onCreate binds the views in init, then getData runs the request on a worker thread. That thread
 * parses the reply into the shared lianXiM field and posts message 0, 1 or 2 to the main-thread
 * handler, which closes the loading dialog and either shows the data or a toast. Touching either
 * phone view highlights it, and releasing it asks for confirmation before opening the dialer.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.LianXiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;

import java.util.HashMap;

public class ContactUsActivity extends BaseActivity implements View.OnTouchListener{

	/**
	 * Starts as an empty instance; the worker thread replaces it with the parsed reply, and the
	 * handler reads it after message 1 or 2.
	 */
	private LianXiM lianXiM = new LianXiM();
	
	private TextView tv_contactUs_comPhone;
	private TextView tv_contactUs_cityPhone;
	private TextView tv_contactUs_cityAddress;
	private TextView wv_contactUs_comInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_contact_us);
		
		changeMainTitle("联系我们");
		
		// init must run before getData, because the handler's showData writes to the views that
		// init looks up.
		init();
		getData();
	}

	@Override
	public void init() {
		super.init();
		
		tv_contactUs_comPhone = (TextView) findViewById(R.id.tv_contactUs_comPhone);
		tv_contactUs_cityPhone = (TextView) findViewById(R.id.tv_contactUs_cityPhone);
		tv_contactUs_cityAddress = (TextView) findViewById(R.id.tv_contactUs_cityAddress);
		wv_contactUs_comInfo = (TextView) findViewById(R.id.wv_contactUs_comInfo);
		
		// Both phone views share one onTouch, which tells them apart by view id.
		tv_contactUs_cityPhone.setOnTouchListener(this);
		tv_contactUs_comPhone.setOnTouchListener(this);
		
	}
	
	private void getData() {
		CommonUtil.showDialog(this, "正在加载中.....");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(ContactUsActivity.this, "areaId"));//城市代码 
					
					String jsonStr = NetUtils.sendByGet(HttpIp.contact_us, map);
					// A null or empty reply posts 0, the generic error toast; status 1 posts 1,
					// and any other status posts 2, which shows the server's own message.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						lianXiM = gson.fromJson(jsonStr, LianXiM.class);
						if (lianXiM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; it dismisses
	 * the dialog before acting on any message code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(ContactUsActivity.this, Params.Error);
			break;
			case 1:
				showData();
				
			break;
			case 2:
				Toast(ContactUsActivity.this, lianXiM.getMsg());
				break;
			}
		};
	};
	
	
	protected void showData() {
		tv_contactUs_cityAddress.setText("办公地址 : "+lianXiM.getData().getCityAddress());
		tv_contactUs_cityPhone.setText("分站联系电话 : "+lianXiM.getData().getCityPhone());
		tv_contactUs_comPhone.setText("联系电话 : "+lianXiM.getData().getCityPhone());
		wv_contactUs_comInfo.setText(lianXiM.getData().getComInfo());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// DOWN highlights the view; CANCEL and UP restore white, and only UP goes on to the call
		// dialog.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			
			switch (v.getId()) {
			case R.id.tv_contactUs_comPhone://联系电话
				new ShowAlertDialog3(ContactUsActivity.this, 
				new ShowAlertDialog3.onBtnClickListener3() {

					@Override
					public void onSure() {
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to place the call.
						Uri uri = Uri.parse("tel:"+lianXiM.getData().getCityPhone());
						Intent it = new Intent(Intent.ACTION_DIAL,uri);
						startActivity(it);
					}
					
					@Override
					public void onExit() {
					}
				}, "您确定要拨打这个电话吗?", lianXiM.getData().getCityPhone()).show();
				
				break;
			case R.id.tv_contactUs_cityPhone:
				new ShowAlertDialog3(ContactUsActivity.this, 
				new ShowAlertDialog3.onBtnClickListener3() {

					@Override
					public void onSure() {
						Uri uri = Uri.parse("tel:"+lianXiM.getData().getCityPhone());
						Intent it = new Intent(Intent.ACTION_DIAL,uri);
						startActivity(it);
					}
					
					@Override
					public void onExit() {
					}
				}, "您确定要拨打这个电话吗?", lianXiM.getData().getCityPhone()).show();
				
				
				break;
			
				
			}
			
	
			break;
		}
		
		// Returning false leaves the event to the view's own touch handling.
		return false;
	}

}
