/*
 * Presents a form for posting, or editing, a listing that asks for a place to rent, and sends it
 * to the server. onCreate labels the poster's identity from the stored idtype. When the intent's
 * comeFrom is "房产信息管理", it loads the existing listing by houseId on a background thread. Worker
 * threads report back only through the handler's message codes: 0 for an empty reply or failure, 1
 * for loaded, 2 for a bad load status, and 4 for a submit reply. The handler dismisses the
 * progress dialog and updates the UI on the main thread. Touching the property-type or layout row
 * opens a full-screen popup list, and the choice sets the numeric codes that submit sends with the
 * text fields and a comma-joined list of ticked amenities.
 */
package com.selnolin.clcw.hnyc.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShaiXuanPAdapter;
import com.selnolin.clcw.hnyc.model.QiuZuDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FaBuQiuZuActivity extends BaseActivity implements View.OnTouchListener {

	private EditText et_fabuqiuzu_title;
	private EditText et_fabuqiuzu_diduan;
	private TextView tv_fabuqiuzu_wuye;
	private TextView tv_fabuqiuzu_huxing;
	private EditText et_fabuqiuzu_xinjin;
	private EditText et_fabuqiuzu_men;
	private EditText et_fabuqiuzu_tel;
	private EditText et_fabuqiuzu_miaoshu;
	private Button btn_fabuqiuzu;
	private LinearLayout ll_fabuqiuzu_wuye;
	private CheckBox cb_fabuqiuzu_chuang;
	private CheckBox cb_fabuqiuzu_yigui;
	private CheckBox cb_fabuqiuzu_shafa;
	private CheckBox cb_fabuqiuzu_tv;
	private CheckBox cb_fabuqiuzu_bingxiang;
	private CheckBox cb_fabuqiuzu_xiyiji;
	private CheckBox cb_fabuqiuzu_kongtiao;
	private CheckBox cb_fabuqiuzu_reshui;
	private CheckBox cb_fabuqiuzu_kuandai;
	private CheckBox cb_fabuqiuzu_nuanqi;

	private PopupWindow mPopWin; // 自定义弹出菜单
	private TextView tv_sxp_cancle, tv_sxp_title, tv_sxp_ok; // 取消、确认、标题
	private ListView lv_sxp; // 列表
	private String pTitle; // 弹出菜单标题
	private String[] list; // 列表要显示的内容

	private TextView et_fabuqiuzu_shenfen;
	/**
	 * Rebuilt from the ticked amenity boxes on every submit.
	 */
	private StringBuilder configure;
	private String title = "";
	private String address = "";
	private String rent = "";
	private String contacts = "";
	private String phone = "";
	/**
	 * Raw reply of the last submit request, written by the worker thread before it posts to the
	 * handler.
	 */
	protected String jsonStr;
	private CustomProgressDialog pd;
	/**
	 * 0 means "个人" and 1 means "中介及经纪人". It is read from preferences in onCreate and replaced by
	 * the popup position; showData changes only the label, not this value.
	 */
	protected int idtype;
	/**
	 * Codes 1 to 9 follow the popup list order through position+1, and 0 is shown as "全部". It
	 * stays 0 until a popup choice or a loaded listing sets it.
	 */
	protected int propertyType;
	/**
	 * Codes 1 to 5 follow the layout popup order through position+1; 0 is shown as "全部".
	 */
	protected int apartment;
	private QiuZuDetailM detailM;
	/**
	 * Comma-joined amenity text that submit sends as "configure".
	 */
	private String configureStr="";
	/**
	 * Holds -1 when the intent carries no houseId extra.
	 */
	private int houseId;
	/**
	 * Selects edit mode when equal to "房产信息管理"; otherwise the form creates a new listing.
	 */
	private String comeFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fa_bu_qiu_zu);
		changeMainTitle("发布求租信息");
		// Read before initViews, because initViews labels the identity from this value.
		idtype = PreferencesUtils.getInt(FaBuQiuZuActivity.this, "idtype");

		initViews();
		
		comeFrom = getIntent().getStringExtra("comeFrom");
		if (comeFrom.equals("房产信息管理")) {
			changeMainTitle("求租信息编辑");
			houseId = getIntent().getIntExtra("houseId", -1);
			// Placeholder that getData replaces with the parsed server reply.
			detailM = new QiuZuDetailM();
			getData();
		}

	}

	private void initViews() {
		
		et_fabuqiuzu_shenfen = (TextView) findViewById(R.id.et_fabuqiuzu_shenfen);
		// Any idtype other than 0 or 1 leaves the label with its layout text.
		if (idtype==0) {
			et_fabuqiuzu_shenfen.setText("个人");
		}
		if (idtype==1) {
			et_fabuqiuzu_shenfen.setText("中介及经纪人");
		}
		
		et_fabuqiuzu_title = (EditText) findViewById(R.id.et_fabuqiuzu_title);
		et_fabuqiuzu_diduan = (EditText) findViewById(R.id.et_fabuqiuzu_diduan);
		tv_fabuqiuzu_wuye = (TextView) findViewById(R.id.tv_fabuqiuzu_wuye);
		tv_fabuqiuzu_huxing = (TextView) findViewById(R.id.tv_fabuqiuzu_huxing);
		et_fabuqiuzu_xinjin = (EditText) findViewById(R.id.et_fabuqiuzu_xinjin);
		et_fabuqiuzu_men = (EditText) findViewById(R.id.et_fabuqiuzu_men);
		et_fabuqiuzu_tel = (EditText) findViewById(R.id.et_fabuqiuzu_tel);
		et_fabuqiuzu_miaoshu = (EditText) findViewById(R.id.et_fabuqiuzu_miaoshu);
		btn_fabuqiuzu = (Button) findViewById(R.id.btn_fabuqiuzu);
		ll_fabuqiuzu_wuye = (LinearLayout) findViewById(R.id.ll_fabuqiuzu_wuye);
		cb_fabuqiuzu_chuang = (CheckBox) findViewById(R.id.cb_fabuqiuzu_chuang);
		cb_fabuqiuzu_yigui = (CheckBox) findViewById(R.id.cb_fabuqiuzu_yigui);
		cb_fabuqiuzu_shafa = (CheckBox) findViewById(R.id.cb_fabuqiuzu_shafa);
		cb_fabuqiuzu_tv = (CheckBox) findViewById(R.id.cb_fabuqiuzu_tv);
		cb_fabuqiuzu_bingxiang = (CheckBox) findViewById(R.id.cb_fabuqiuzu_bingxiang);
		cb_fabuqiuzu_xiyiji = (CheckBox) findViewById(R.id.cb_fabuqiuzu_xiyiji);
		cb_fabuqiuzu_kongtiao = (CheckBox) findViewById(R.id.cb_fabuqiuzu_kongtiao);
		cb_fabuqiuzu_reshui = (CheckBox) findViewById(R.id.cb_fabuqiuzu_reshui);
		cb_fabuqiuzu_kuandai = (CheckBox) findViewById(R.id.cb_fabuqiuzu_kuandai);
		cb_fabuqiuzu_nuanqi = (CheckBox) findViewById(R.id.cb_fabuqiuzu_nuanqi);

		// Both rows share onTouch, which highlights the row on press and opens the matching popup
		// on release.
		ll_fabuqiuzu_wuye.setOnTouchListener(this);
		findViewById(R.id.ll_fabuqiuzu_huxing).setOnTouchListener(this);

		btn_fabuqiuzu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();				
			}
		});

	}

	/**
	 * pd初始化
	 */
	private void showDialog() {
		// A new dialog is created on each call and kept in pd so the handler can dismiss it.
		pd = CustomProgressDialog.createDialog(FaBuQiuZuActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
	
	/**
	 * 网络请求数据
	 */
	private void getData() {

		showDialog();

		// Network work runs off the main thread, and results reach the UI only through handler
		// messages.
		new Thread() {

			public void run() {

				try {

					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("areaId", PreferencesUtils.getInt(FaBuQiuZuActivity.this, "areaId"));					
					map.put("houseId", houseId);

					// GET request carrying the stored areaId and the houseId of the listing being
					// edited.
					String jsonStr = NetUtils.sendByGet(HttpIp.QiuZuDetail, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());

						Gson gson = new Gson();

						// Stored in the field so that handler case 2 can show the server's msg.
						detailM = gson.fromJson(jsonStr, QiuZuDetailM.class);

						if (detailM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
					// A network or parse exception also posts code 2, which toasts whatever
					// message detailM holds at that moment.
					handler.sendEmptyMessage(2);

				}
			}
		}.start();

	}

	/**
	 * 加载handler
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every code first closes the progress dialog started by getData or submit.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast(FaBuQiuZuActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(FaBuQiuZuActivity.this, detailM.getMsg());
				break;
			// Submit reply: the server msg is always shown, but the form closes only when it
			// contains "成功". In edit mode the activity also returns result code 1 to the one that
			// started it.
			case 4:
				Toast(FaBuQiuZuActivity.this, (String) msg.obj);
				if (((String) msg.obj).contains("成功")) {
					if (comeFrom.equals("房产信息管理")) {
						setResult(1);
					}
					finish();
				}
				break;	
			}
		}
	};

	/**
	 * 显示数据
	 */
	private void showData() {
		// Any idtype other than 0 is labelled as an agent.
		if (detailM.getData().getIdtype()==0) {
			et_fabuqiuzu_shenfen.setText("个人");
		}else {
			et_fabuqiuzu_shenfen.setText("中介及经纪人");
		}
		
		et_fabuqiuzu_title.setText(detailM.getData().getTitle());
		et_fabuqiuzu_diduan.setText(detailM.getData().getAddress());
		
		// Maps the code to the popup's wording, for example 4 to "商铺/店面/摊位", which is popup index
		// 3 plus 1. A value outside 0 to 9 leaves the label empty.
		propertyType = detailM.getData().getPropertyType();
		String propertyTypeStr = "";
		if (propertyType==0) {
			propertyTypeStr = "全部";
		}
		if (propertyType==1) {
			propertyTypeStr = "住宅";
		}
		if (propertyType==2) {
			propertyTypeStr = "公寓";
		}
		if (propertyType==3) {
			propertyTypeStr = "平房";
		}
		if (propertyType==4) {
			propertyTypeStr = "商铺/店面/摊位";
		}
		if (propertyType==5) {
			propertyTypeStr = "写字楼";
		}
		if (propertyType==6) {
			propertyTypeStr = "别墅";
		}
		if (propertyType==7) {
			propertyTypeStr = "仓库";
		}
		if (propertyType==8) {
			propertyTypeStr = "厂房";
		}
		if (propertyType==9) {
			propertyTypeStr = "其他";
		}
		tv_fabuqiuzu_wuye.setText(propertyTypeStr);
		
		// Same mapping for layouts; for example 2 shows "两室". Values outside 0 to 5 give an empty
		// label.
		apartment = detailM.getData().getApartment();
		String apartmentStr = "";
		if (apartment==0) {
			apartmentStr = "全部";
		}
		if (apartment==1) {
			apartmentStr = "一室";
		}
		if (apartment==2) {
			apartmentStr = "两室";
		}
		if (apartment==3) {
			apartmentStr = "三室";
		}
		if (apartment==4) {
			apartmentStr = "四室";
		}
		if (apartment==5) {
			apartmentStr = "五室以上";
		}
		
		tv_fabuqiuzu_huxing.setText(apartmentStr);
		
		et_fabuqiuzu_xinjin.setText(detailM.getData().getRent());
		et_fabuqiuzu_men.setText(detailM.getData().getContacts());
		et_fabuqiuzu_tel.setText(detailM.getData().getPhone());
		et_fabuqiuzu_miaoshu.setText(detailM.getData().getDescription());
		
		// This local shadows the field. Boxes are ticked by substring match, so "冰箱,洗衣机" ticks
		// both the fridge and the washer. Boxes are only ever set to ticked here, never cleared.
		String configureStr = detailM.getData().getConfigure();
		if (configureStr.contains("床")) {
			cb_fabuqiuzu_chuang.setChecked(true);
		}
		if (configureStr.contains("衣柜")) {
			cb_fabuqiuzu_yigui.setChecked(true);
		}
		if (configureStr.contains("沙发")) {
			cb_fabuqiuzu_shafa.setChecked(true);
		}
		if (configureStr.contains("电视")) {
			cb_fabuqiuzu_tv.setChecked(true);
		}
		if (configureStr.contains("冰箱")) {
			cb_fabuqiuzu_bingxiang.setChecked(true);
		}
		if (configureStr.contains("洗衣机")) {
			cb_fabuqiuzu_xiyiji.setChecked(true);
		}
		if (configureStr.contains("空调")) {
			cb_fabuqiuzu_kongtiao.setChecked(true);
		}
		if (configureStr.contains("热水器")) {
			cb_fabuqiuzu_reshui.setChecked(true);
		}
		if (configureStr.contains("宽带")) {
			cb_fabuqiuzu_kuandai.setChecked(true);
		}
		if (configureStr.contains("暖气")) {
			cb_fabuqiuzu_nuanqi.setChecked(true);
		}	
	}

	protected void submit() {
		// A fresh builder each call keeps amenities from earlier attempts from piling up.
		configure = new StringBuilder();
		title = et_fabuqiuzu_title.getText().toString().trim();
		address = et_fabuqiuzu_diduan.getText().toString().trim();
		rent = et_fabuqiuzu_xinjin.getText().toString().trim();
		contacts = et_fabuqiuzu_men.getText().toString().trim();
		phone = et_fabuqiuzu_tel.getText().toString().trim();
		// Checks run in order, and only the first failing check shows its toast; no request is
		// sent until all of them pass.
		if (TextUtils.isEmpty(title)) {
			Toast(FaBuQiuZuActivity.this, "请填写标题!");
		} else if (TextUtils.isEmpty(address)) {
			Toast(FaBuQiuZuActivity.this, "请填写地址!");
		} else if (TextUtils.isEmpty(rent)) {
			Toast(FaBuQiuZuActivity.this, "请填写租金!");
		} else if (TextUtils.isEmpty(contacts)) {
			Toast(FaBuQiuZuActivity.this, "请填写联系人!");
		} else if (TextUtils.isEmpty(phone)) {
			Toast(FaBuQiuZuActivity.this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(FaBuQiuZuActivity.this, "手机号码格式错误!");
		} else {
			// The first box is appended bare, and each later box is prefixed with a comma.
			if (cb_fabuqiuzu_chuang.isChecked()) {
				configure.append(cb_fabuqiuzu_chuang.getText().toString());
			}
			if (cb_fabuqiuzu_yigui.isChecked()) {
				configure.append("," + cb_fabuqiuzu_yigui.getText().toString());
			}
			if (cb_fabuqiuzu_shafa.isChecked()) {
				configure.append("," + cb_fabuqiuzu_shafa.getText().toString());
			}
			if (cb_fabuqiuzu_tv.isChecked()) {
				configure.append("," + cb_fabuqiuzu_tv.getText().toString());
			}
			if (cb_fabuqiuzu_bingxiang.isChecked()) {
				configure.append("," + cb_fabuqiuzu_bingxiang.getText().toString());
			}
			if (cb_fabuqiuzu_xiyiji.isChecked()) {
				configure.append("," + cb_fabuqiuzu_xiyiji.getText().toString());
			}
			if (cb_fabuqiuzu_kongtiao.isChecked()) {
				configure.append("," + cb_fabuqiuzu_kongtiao.getText().toString());
			}
			if (cb_fabuqiuzu_reshui.isChecked()) {
				configure.append("," + cb_fabuqiuzu_reshui.getText().toString());
			}
			if (cb_fabuqiuzu_kuandai.isChecked()) {
				configure.append("," + cb_fabuqiuzu_kuandai.getText().toString());
			}
			if (cb_fabuqiuzu_nuanqi.isChecked()) {
				configure.append("," + cb_fabuqiuzu_nuanqi.getText().toString());
			}
			
			configureStr = configure.toString().trim();
			
			// When the bed box is unticked the text starts with a comma, for example ",沙发,空调", and
			// this strips it to "沙发,空调".
			if (configureStr.indexOf(",") ==0) {
				configureStr = configureStr.substring(1);
			}

			// The builder is empty only when no box is ticked.
			if (configure.length() == 0) {
				Toast(FaBuQiuZuActivity.this, "请选择房屋配置");
			} else {

				showDialog();
				new Thread() {

					public void run() {
						try {

							HashMap<String, Object> map = new HashMap<String, Object>();
							
							map.put("areaId", PreferencesUtils.getInt(FaBuQiuZuActivity.this, "areaId"));
							map.put("membersId", PreferencesUtils.getInt(FaBuQiuZuActivity.this, "id"));
							map.put("title", title);
							map.put("idtype", idtype);
							map.put("address", address);
							map.put("propertyType", propertyType);
							map.put("apartment", apartment);
							map.put("configure", configureStr);
							// Rent is sent as a double. Text that is not numeric throws
							// NumberFormatException, which the catch below reports as code 0.
							map.put("rentMoney", Double.parseDouble(rent));
							map.put("contacts", contacts);
							map.put("phone", phone);
							// The description is optional and is read straight from the field on
							// this worker thread.
							map.put("description",et_fabuqiuzu_miaoshu.getText().toString().trim());
							
							// Edit mode adds houseId and posts to the update endpoint instead of
							// the create endpoint.
							if (comeFrom.equals("房产信息管理")) {
								map.put("houseId", houseId);
								jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_QiuZuUpdate, map);
							} else {
								jsonStr = NetUtils.sendByGet(HttpIp.FaBu_QiuZu, map);
							}

							if (TextUtils.isEmpty(jsonStr)) {
								handler.sendEmptyMessage(0);
							} else {
								Log.i("-------", jsonStr.toString());

								// The reply must be a JSON object with a "msg" key. Otherwise an
								// exception is thrown and code 0 is posted.
								JSONObject jsonObject = new JSONObject(jsonStr);

									// Code 4 carries the server msg in obj for the handler.
									Message msg = handler.obtainMessage(4);
									msg.obj = jsonObject.getString("msg");
									handler.sendMessage(msg);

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

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns true for every action, so the touched view keeps the whole gesture and receives
		// its UP event.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 在执行MotionEvent.ACTION_DOWN时的操作
			/*
			 * **事件序列：DOWN_MOVE_..._MOVE_UP_ 所有事件都必须严格按照这样的事件序列。
			 * 按下一刹那执行了DOWN后，移动手指一定会产生MOVE事件，有多次MOVE事件序列，之后一定会执行UP事件。
			 */
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			// The highlight set on DOWN is restored to white on UP or CANCEL.
			break;
		case MotionEvent.ACTION_MOVE:
			// 在执行MotionEvent.ACTION_MOVE时的操作
			break;
		case MotionEvent.ACTION_UP:
			// 在执行MotionEvent.ACTION_UP时的操作

			v.setBackgroundColor(Color.WHITE);
			// The action at release is chosen by the id of the touched view.
			switch (v.getId()) {

			case R.id.ll_fabuqiuzu_shenfen:
				// Each row case sets pTitle and list before calling showPopWindow, because
				// initPopWindow reads both.
				pTitle = "选择发布身份";
				list = new String[] { "个人", "中介及经纪人" };
				showPopWindow();
				break;

			case R.id.ll_fabuqiuzu_wuye:
				pTitle = "选择物业类型";
				list = new String[] { "住宅", "公寓", "平房", "商铺/店面/摊位", "写字楼",
						"别墅", "仓库", "厂房", "其他" };
				showPopWindow();
				break;

			case R.id.ll_fabuqiuzu_huxing:
				pTitle = "选择户型";
				list = new String[] { "一室", "二室", "三室", "四室", "五室以上" };
				showPopWindow();
				break;

			// Cancel and OK both only close the popup, since a selection is applied as soon as an
			// item is clicked.
			case R.id.tv_sxp_cancle:
				mPopWin.dismiss();
				break;

			case R.id.tv_sxp_title:

				break;

			case R.id.tv_sxp_ok:
				mPopWin.dismiss();
				break;

			default:
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// 在执行MotionEvent.ACTION_CANCEL时的操作
			v.setBackgroundColor(Color.WHITE);
			break;
		}

		return true;
	}

	/**
	 * 显示弹出菜单
	 */
	private void showPopWindow() {
		// 加载弹出框的布局
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.shaixuanpopu, null);

		// Wired before the window is created, so the title, buttons and list are ready when it
		// shows.
		initPopWindow(layout, pTitle);

		// Full screen and focusable, so the popup takes the key and touch input while it is open.
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// A background drawable, even one with no bitmap, lets outside touches and back presses
		// dismiss the window.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		mPopWin.setTouchable(true);

		mPopWin.setOutsideTouchable(true);

		mPopWin.update();

		// The form row serves only as the window anchor; the popup covers the screen from its
		// top-left corner.
		mPopWin.showAtLocation(ll_fabuqiuzu_wuye, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * 初始化弹出菜单
	 * 
	 * @param view
	 */
	private void initPopWindow(View view, String titleString) {

		tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
		tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
		tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);
		lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);

		tv_sxp_title.setText(titleString);

		tv_sxp_cancle.setOnTouchListener(this);
		tv_sxp_title.setOnTouchListener(this);
		tv_sxp_ok.setOnTouchListener(this);

		// Each list's adapter also gets the current text of its label, together with the options.
		if (pTitle.equals("选择发布身份")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, et_fabuqiuzu_shenfen.getText().toString().trim()));
		}
		if (pTitle.equals("选择物业类型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuqiuzu_wuye.getText().toString().trim()));
		}
		if (pTitle.equals("选择户型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuqiuzu_huxing.getText().toString().trim()));
		}
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Identity uses the position directly (0 for "个人", 1 for the agent). The other
				// lists add 1, so index 0 "住宅" becomes code 1, matching the codes showData
				// decodes.
				if (pTitle.equals("选择发布身份")) {
					idtype = position;
					et_fabuqiuzu_shenfen.setText(list[position]);
				}
				if (pTitle.equals("选择物业类型")) {
					propertyType = position+1;
					tv_fabuqiuzu_wuye.setText(list[position]);
				}
				if (pTitle.equals("选择户型")) {
					apartment  = position+1;
					tv_fabuqiuzu_huxing.setText(list[position]);
				}
				// 将mPopWin消掉
				mPopWin.dismiss();
			}
		});
	}

}
