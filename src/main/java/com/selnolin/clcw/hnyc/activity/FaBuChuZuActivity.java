/*
 * Runs the screen for publishing a rental listing, or for editing an existing one when the caller
 * passes "房产信息管理" as comeFrom. In edit mode, getData fetches the listing on a worker thread and
 * the handler calls showData to fill the form. Tapping a picture slot opens a camera-or-gallery
 * chooser, and the result is Base64-encoded and uploaded; the returned URL lands in the slot named
 * by the shared flag field. Choice rows open a full-screen popup list whose picks set
 * propertyType, apartment, renovation or direction. submit validates the form, joins the checked
 * amenities and sends everything to the create or update endpoint, all results returning to the UI
 * thread through the handler.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShaiXuanPAdapter;
import com.selnolin.clcw.hnyc.model.ChuZuDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.BitmapHelper;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog2;
import com.selnolin.utils.RandomLength;
import com.selnolin.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself as the touch listener for choice rows, picture slots and popup buttons, so one
 * onTouch method drives the screen's tap logic.
 */
public class FaBuChuZuActivity extends BaseActivity implements View.OnTouchListener {

	private EditText et_fabuchuzu_title, et_fabuchuzu_xiaoqu,
			et_fabuchuzu_addr, et_fabuchuzu_louceng, et_fabuchuzu_mianji,
			et_fabuchuzu_zujin, et_fabuchuzu_men, et_fabuchuzu_tel,
			et_fabuchuzu_miaoshu;
	private LinearLayout ll_fabuchuzu_wuye, ll_fabuchuzu_zhuangxiu,
			ll_fabuchuzu_chaoyang, ll_fabuchuzu_huxing;
	private TextView et_fabuchuzu_shenfen, tv_fabuchuzu_wuye,
			tv_fabuchuzu_zhuangxiu, tv_fabuchuzu_chaoyang,
			tv_fabuchuzu_huxing, tv_sxp_cancle, tv_sxp_title, tv_sxp_ok;
	private ListView lv_sxp;
	private Button btn_fabuchuzu;
	private ImageView iv_fabuchuzu_pic1, iv_fabuchuzu_pic2, iv_fabuchuzu_pic3,
			iv_fabuchuzu_pic4;
	private LinearLayout ll_fabuchuzu_pic1, ll_fabuchuzu_pic2,
			ll_fabuchuzu_pic3, ll_fabuchuzu_pic4;
	private CheckBox cb_fabuchuzu_chuang, cb_fabuchuzu_yigui,
			cb_fabuchuzu_shafa, cb_fabuchuzu_tv, cb_fabuchuzu_bingxiang,
			cb_fabuchuzu_xiyiji, cb_fabuchuzu_kongtiao, cb_fabuchuzu_reshui,
			cb_fabuchuzu_kuandai, cb_fabuchuzu_nuanqi;
	/**
	 * Caller marker from the intent; the value "房产信息管理" switches the screen into edit mode, which
	 * changes the title, loads data, picks the update endpoint and sets a result on success.
	 */
	private String comeFrom;
	/**
	 * Option labels of the popup now open; the item click reads list[position], so it must be set
	 * before showPopWindow runs.
	 */
	private String[] list;
	private PopupWindow mPopWin;
	/**
	 * Numeric codes sent to the server: propertyType 1 to 9 and apartment 1 to 5 from the popup,
	 * or whatever code showData loaded; both stay 0 if never set.
	 */
	private int propertyType, apartment;
	private String title = "", address = "", floors = "", area = "",
			rent = "", contacts = "", phone = "";
	/**
	 * Server-side URLs of the four uploaded pictures; an empty value marks the slot as unused and
	 * keeps the next slot locked.
	 */
	private String images1 = "", images2 = "", images3 = "", images4 = "";
	private StringBuilder configure;
	private String confString = "";
	private String renovation = "", direction = "";
	private String jsonStr;
	/**
	 * idtype starts from the stored preference and may be replaced by a popup pick; houseId is -1
	 * unless the intent supplies one.
	 */
	private int idtype, houseId;
	private ChuZuDetailM detailM;
	private String base64Img1, base64Img2, base64Img3, base64Img4;
	/**
	 * Picture slot (1 to 4) that the current pick or capture belongs to; set in onTouch and read
	 * later in setImageToView and in handler case 11.
	 */
	private int flag;
	private Bitmap myBitmap;
	private CustomProgressDialog pd;
	/**
	 * Suffix of the camera output file name; onActivityResult rebuilds the same path from it, so
	 * it must not change between launching the camera and getting the result.
	 */
	protected String timeStamp;
	/**
	 * Title of the popup now open; initPopWindow and the item click both compare it against fixed
	 * strings to decide which field to update.
	 */
	private String pTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fa_bu_chu_zu);

		changeMainTitle("发布出租信息");

		comeFrom = getIntent().getStringExtra("comeFrom");
		idtype = PreferencesUtils.getInt(this, "idtype");

		initViews();

		// Edit mode: the title is replaced, and detailM gets an empty object so the handler has
		// one to read if the request fails before a parsed result replaces it.
		if (comeFrom.equals("房产信息管理")) {
			changeMainTitle("出租信息编辑");
			houseId = getIntent().getIntExtra("houseId", -1);
			detailM = new ChuZuDetailM();
			getData();
		}

	}

	/**
	 * Looks up every form view and attaches listeners; onCreate must call this before getData,
	 * since showData writes into these views.
	 */
	private void initViews() {
		ll_fabuchuzu_wuye = (LinearLayout) findViewById(R.id.ll_fabuchuzu_wuye);
		ll_fabuchuzu_zhuangxiu = (LinearLayout) findViewById(R.id.ll_fabuchuzu_zhuangxiu);
		ll_fabuchuzu_chaoyang = (LinearLayout) findViewById(R.id.ll_fabuchuzu_chaoyang);
		ll_fabuchuzu_huxing = (LinearLayout) findViewById(R.id.ll_fabuchuzu_huxing);
		ll_fabuchuzu_wuye.setOnTouchListener(this);
		ll_fabuchuzu_zhuangxiu.setOnTouchListener(this);
		ll_fabuchuzu_chaoyang.setOnTouchListener(this);
		ll_fabuchuzu_huxing.setOnTouchListener(this);

		et_fabuchuzu_shenfen = (TextView) findViewById(R.id.et_fabuchuzu_shenfen);

		// Maps the stored idtype to a label: 0 is individual, 1 is agent; any other value leaves
		// the view's default text.
		if (idtype == 0) {
			et_fabuchuzu_shenfen.setText("个人");
		}
		if (idtype == 1) {
			et_fabuchuzu_shenfen.setText("中介及经纪人");
		}

		et_fabuchuzu_title = (EditText) findViewById(R.id.et_fabuchuzu_title);
		et_fabuchuzu_xiaoqu = (EditText) findViewById(R.id.et_fabuchuzu_xiaoqu);
		et_fabuchuzu_addr = (EditText) findViewById(R.id.et_fabuchuzu_addr);
		tv_fabuchuzu_wuye = (TextView) findViewById(R.id.tv_fabuchuzu_wuye);
		tv_fabuchuzu_zhuangxiu = (TextView) findViewById(R.id.tv_fabuchuzu_zhuangxiu);
		tv_fabuchuzu_chaoyang = (TextView) findViewById(R.id.tv_fabuchuzu_chaoyang);
		tv_fabuchuzu_huxing = (TextView) findViewById(R.id.tv_fabuchuzu_huxing);
		et_fabuchuzu_louceng = (EditText) findViewById(R.id.et_fabuchuzu_louceng);
		et_fabuchuzu_mianji = (EditText) findViewById(R.id.et_fabuchuzu_mianji);
		et_fabuchuzu_zujin = (EditText) findViewById(R.id.et_fabuchuzu_zujin);
		et_fabuchuzu_men = (EditText) findViewById(R.id.et_fabuchuzu_men);
		et_fabuchuzu_tel = (EditText) findViewById(R.id.et_fabuchuzu_tel);
		et_fabuchuzu_miaoshu = (EditText) findViewById(R.id.et_fabuchuzu_miaoshu);
		btn_fabuchuzu = (Button) findViewById(R.id.btn_fabuchuzu);
		iv_fabuchuzu_pic1 = (ImageView) findViewById(R.id.iv_fabuchuzu_pic1);
		iv_fabuchuzu_pic2 = (ImageView) findViewById(R.id.iv_fabuchuzu_pic2);
		iv_fabuchuzu_pic3 = (ImageView) findViewById(R.id.iv_fabuchuzu_pic3);
		iv_fabuchuzu_pic4 = (ImageView) findViewById(R.id.iv_fabuchuzu_pic4);
		cb_fabuchuzu_chuang = (CheckBox) findViewById(R.id.cb_fabuchuzu_chuang);
		cb_fabuchuzu_yigui = (CheckBox) findViewById(R.id.cb_fabuchuzu_yigui);
		cb_fabuchuzu_shafa = (CheckBox) findViewById(R.id.cb_fabuchuzu_shafa);
		cb_fabuchuzu_tv = (CheckBox) findViewById(R.id.cb_fabuchuzu_tv);
		cb_fabuchuzu_bingxiang = (CheckBox) findViewById(R.id.cb_fabuchuzu_bingxiang);
		cb_fabuchuzu_xiyiji = (CheckBox) findViewById(R.id.cb_fabuchuzu_xiyiji);
		cb_fabuchuzu_kongtiao = (CheckBox) findViewById(R.id.cb_fabuchuzu_kongtiao);
		cb_fabuchuzu_reshui = (CheckBox) findViewById(R.id.cb_fabuchuzu_reshui);
		cb_fabuchuzu_kuandai = (CheckBox) findViewById(R.id.cb_fabuchuzu_kuandai);
		cb_fabuchuzu_nuanqi = (CheckBox) findViewById(R.id.cb_fabuchuzu_nuanqi);

		ll_fabuchuzu_pic1 = (LinearLayout) findViewById(R.id.ll_fabuchuzu_pic1);
		ll_fabuchuzu_pic1.setOnTouchListener(this);
		ll_fabuchuzu_pic2 = (LinearLayout) findViewById(R.id.ll_fabuchuzu_pic2);
		ll_fabuchuzu_pic2.setOnTouchListener(this);
		ll_fabuchuzu_pic3 = (LinearLayout) findViewById(R.id.ll_fabuchuzu_pic3);
		ll_fabuchuzu_pic3.setOnTouchListener(this);
		ll_fabuchuzu_pic4 = (LinearLayout) findViewById(R.id.ll_fabuchuzu_pic4);
		ll_fabuchuzu_pic4.setOnTouchListener(this);

		btn_fabuchuzu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				submit();
			}
		});

	}

	/**
	 * Builds a new progress dialog on each call and keeps only the latest in pd, which the handler
	 * and onPause dismiss.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * Receives results posted by the worker threads and applies them on the UI thread; it always
	 * dismisses the progress dialog first. Codes: 0 is a network or parse failure, 1 loaded
	 * details, 2 a failed detail load, 4 the submit reply, 11 and 12 upload success and failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast(FaBuChuZuActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(FaBuChuZuActivity.this, detailM.getMsg());
				break;
			case 4:
				String content = (String) msg.obj;
				Toast(FaBuChuZuActivity.this, content);
				// A reply counts as success only if its text contains "成功"; in edit mode result
				// code 1 tells the calling screen the listing changed, and in both modes the
				// screen closes.
				if (content.contains("成功")) {
					if (comeFrom.equals("房产信息管理")) {
						setResult(1);
					}
					finish();
				}
				break;
			case 11:
				Toast(FaBuChuZuActivity.this, "图片上传成功");
				String imgUrl = (String) msg.obj;
				// The URL goes into the slot chosen when the picture was requested; for example,
				// flag 3 stores it in images3 and shows it in the third image view, which unlocks
				// slot 4.
				if (flag == 1) {
					images1 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + images1,
							iv_fabuchuzu_pic1);
				}
				if (flag == 2) {
					images2 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + images2,
							iv_fabuchuzu_pic2);
				}
				if (flag == 3) {
					images3 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + images3,
							iv_fabuchuzu_pic3);
				}
				if (flag == 4) {
					images4 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + images4,
							iv_fabuchuzu_pic4);
				}
				break;
			case 12:
				Toast(FaBuChuZuActivity.this, (String) msg.obj);
				break;
			default:
				break;
			};
		};
	};

	/**
	 * Loads the listing on a background thread: a GET with the current areaId and houseId, parsed
	 * by Gson into ChuZuDetailM. Status 1 posts code 1 to fill the form; any other status or any
	 * exception posts code 2, and an empty reply posts code 0.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							FaBuChuZuActivity.this, "areaId"));
					map.put("houseId", houseId);

					String jsonStr = NetUtils.sendByGet(HttpIp.ChuZuDetail, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						detailM = gson.fromJson(jsonStr, ChuZuDetailM.class);
						if (detailM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}

	/**
	 * Copies the loaded listing into the form and into the fields that submit sends, so saving
	 * without edits resends the same codes, texts and picture URLs.
	 */
	private void showData() {
		if (detailM.getData().getIdtype() == 0) {
			et_fabuchuzu_shenfen.setText("个人");
		}
		if (detailM.getData().getIdtype() == 1) {
			et_fabuchuzu_shenfen.setText("中介");
		}
		et_fabuchuzu_title.setText(detailM.getData().getTitle());
		et_fabuchuzu_xiaoqu.setText(detailM.getData().getCommunityName());
		et_fabuchuzu_addr.setText(detailM.getData().getAddress());

		// Server codes 0 to 9 map to labels in this fixed order; the popup list holds the labels
		// for codes 1 to 9 at positions 0 to 8, so the item click adds one.
		propertyType = detailM.getData().getPropertyType();
		String propertyTypeStr = "";
		if (propertyType == 0) {
			propertyTypeStr = "全部";
		}
		if (propertyType == 1) {
			propertyTypeStr = "住宅";
		}
		if (propertyType == 2) {
			propertyTypeStr = "公寓";
		}
		if (propertyType == 3) {
			propertyTypeStr = "平房";
		}
		if (propertyType == 4) {
			propertyTypeStr = "商铺/店面/摊位";
		}
		if (propertyType == 5) {
			propertyTypeStr = "写字楼";
		}
		if (propertyType == 6) {
			propertyTypeStr = "别墅";
		}
		if (propertyType == 7) {
			propertyTypeStr = "仓库";
		}
		if (propertyType == 8) {
			propertyTypeStr = "厂房";
		}
		if (propertyType == 9) {
			propertyTypeStr = "其他";
		}

		tv_fabuchuzu_wuye.setText(propertyTypeStr);

		renovation = detailM.getData().getRenovation();
		direction = detailM.getData().getDirection();
		tv_fabuchuzu_zhuangxiu.setText(detailM.getData().getRenovation());
		tv_fabuchuzu_chaoyang.setText(detailM.getData().getDirection());

		// Apartment codes 0 to 5 map to room-count labels; an unknown code shows an empty label
		// but is still kept in apartment and resent.
		apartment = detailM.getData().getApartment();
		String apartmentStr = "";
		if (apartment == 0) {
			apartmentStr = "全部";
		}
		if (apartment == 1) {
			apartmentStr = "一室";
		}
		if (apartment == 2) {
			apartmentStr = "两室";
		}
		if (apartment == 3) {
			apartmentStr = "三室";
		}
		if (apartment == 4) {
			apartmentStr = "四室";
		}
		if (apartment == 5) {
			apartmentStr = "五室以上";
		}

		tv_fabuchuzu_huxing.setText(apartmentStr);

		et_fabuchuzu_louceng.setText(detailM.getData().getFloors());
		et_fabuchuzu_mianji.setText(detailM.getData().getArea());
		et_fabuchuzu_zujin.setText(detailM.getData().getRent());

		et_fabuchuzu_men.setText(detailM.getData().getContacts());
		et_fabuchuzu_tel.setText(detailM.getData().getPhone());
		et_fabuchuzu_miaoshu.setText(detailM.getData().getDescription());

		// Keeping the loaded URLs means slots that already have pictures stay filled and the
		// following slots are unlocked, as onTouch checks images1 to images3.
		images1 = detailM.getData().getImage1();
		images2 = detailM.getData().getImage2();
		images3 = detailM.getData().getImage3();
		images4 = detailM.getData().getImage4();
		if (!TextUtils.isEmpty(images1)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images1,
					iv_fabuchuzu_pic1);
		}
		if (!TextUtils.isEmpty(images2)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images2,
					iv_fabuchuzu_pic2);
		}
		if (!TextUtils.isEmpty(images3)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images3,
					iv_fabuchuzu_pic3);
		}
		if (!TextUtils.isEmpty(images4)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images4,
					iv_fabuchuzu_pic4);
		}

		// Each checkbox is ticked by substring match on the stored comma-joined amenity text.
		String configureStr = detailM.getData().getConfigure();
		if (configureStr.contains("床")) {
			cb_fabuchuzu_chuang.setChecked(true);
		}
		if (configureStr.contains("衣柜")) {
			cb_fabuchuzu_yigui.setChecked(true);
		}
		if (configureStr.contains("沙发")) {
			cb_fabuchuzu_shafa.setChecked(true);
		}
		if (configureStr.contains("电视")) {
			cb_fabuchuzu_tv.setChecked(true);
		}
		if (configureStr.contains("冰箱")) {
			cb_fabuchuzu_bingxiang.setChecked(true);
		}
		if (configureStr.contains("洗衣机")) {
			cb_fabuchuzu_xiyiji.setChecked(true);
		}
		if (configureStr.contains("空调")) {
			cb_fabuchuzu_kongtiao.setChecked(true);
		}
		if (configureStr.contains("热水器")) {
			cb_fabuchuzu_reshui.setChecked(true);
		}
		if (configureStr.contains("宽带")) {
			cb_fabuchuzu_kuandai.setChecked(true);
		}
		if (configureStr.contains("暖气")) {
			cb_fabuchuzu_nuanqi.setChecked(true);
		}

		if (configureStr.indexOf(",") == 0) {
			configureStr = configureStr.substring(1).trim();
		}
		Log.i("出租配置======", configureStr);
		configureStr.split(",");
	}

	/**
	 * Reads the form, then checks the fields in a fixed order: title, address, floors, area,
	 * contacts, phone, phone format, rent. The first failing check shows a toast and stops; only a
	 * fully valid form reaches the amenity and network steps.
	 */
	protected void submit() {
		configure = new StringBuilder();
		title = et_fabuchuzu_title.getText().toString().trim();

		address = et_fabuchuzu_addr.getText().toString().trim();
		floors = et_fabuchuzu_louceng.getText().toString().trim();
		area = et_fabuchuzu_mianji.getText().toString().trim();
		rent = et_fabuchuzu_zujin.getText().toString().trim();
		contacts = et_fabuchuzu_men.getText().toString().trim();
		phone = et_fabuchuzu_tel.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			Toast(FaBuChuZuActivity.this, "请填写标题 !");
		} else if (TextUtils.isEmpty(address)) {
			Toast(FaBuChuZuActivity.this, "请填写地址 !");
		} else if (TextUtils.isEmpty(floors)) {
			Toast(FaBuChuZuActivity.this, "请填写楼层 !");
		} else if (TextUtils.isEmpty(area)) {
			Toast(FaBuChuZuActivity.this, "请填写面积 !");
		}  else if (TextUtils.isEmpty(contacts)) {
            Toast(FaBuChuZuActivity.this, "请填写联系人 !");
        }else if (TextUtils.isEmpty(phone)) {
			Toast(FaBuChuZuActivity.this, "请填写您的手机号码!");
		} else if (!phone
				.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			// The phone pattern accepts 7 or 8 digits, a 0-prefixed area code of 3 or 4 digits
			// total plus a hyphen and 7 or 8 digits, or an 11-digit number starting 13 to 19;
			// "13812345678" and "010-12345678" pass, "12345678901" fails.
			Toast(FaBuChuZuActivity.this, "手机号码格式错误!");
		} else if (TextUtils.isEmpty(rent)) {
			Toast(FaBuChuZuActivity.this, "请填写租金 !");
		} else {

			// The first box adds its label bare and every later box adds a comma before its label,
			// so a leading comma appears only when the first box is unchecked.
			if (cb_fabuchuzu_chuang.isChecked()) {
				configure.append(cb_fabuchuzu_chuang.getText().toString());
			}
			if (cb_fabuchuzu_yigui.isChecked()) {
				configure.append("," + cb_fabuchuzu_yigui.getText().toString());
			}
			if (cb_fabuchuzu_shafa.isChecked()) {
				configure.append("," + cb_fabuchuzu_shafa.getText().toString());
			}
			if (cb_fabuchuzu_tv.isChecked()) {
				configure.append("," + cb_fabuchuzu_tv.getText().toString());
			}
			if (cb_fabuchuzu_bingxiang.isChecked()) {
				configure.append("," + cb_fabuchuzu_bingxiang.getText().toString());
			}
			if (cb_fabuchuzu_xiyiji.isChecked()) {
				configure.append("," + cb_fabuchuzu_xiyiji.getText().toString());
			}
			if (cb_fabuchuzu_kongtiao.isChecked()) {
				configure.append("," + cb_fabuchuzu_kongtiao.getText().toString());
			}
			if (cb_fabuchuzu_reshui.isChecked()) {
				configure.append("," + cb_fabuchuzu_reshui.getText().toString());
			}
			if (cb_fabuchuzu_kuandai.isChecked()) {
				configure.append("," + cb_fabuchuzu_kuandai.getText().toString());
			}
			if (cb_fabuchuzu_nuanqi.isChecked()) {
				configure.append("," + cb_fabuchuzu_nuanqi.getText().toString());
			}

			// Drops that one leading comma; with the wardrobe and television boxes checked, the
			// builder holds ",衣柜,电视" and confString becomes "衣柜,电视".
			confString = configure.toString().trim();
			if (confString.indexOf(",") == 0) {
				confString = confString.substring(1);
				Log.i("发布出租配置", confString);
			}

			// An empty builder means no box is checked; at least one amenity is required before
			// sending.
			if (configure.length() == 0) {
				Toast(FaBuChuZuActivity.this, "请选择房屋配置");
			} else {
				showDialog();
				// The request runs off the UI thread; a non-numeric area or rent makes parseDouble
				// throw, which lands in the catch block and posts code 0.
				new Thread() {
					public void run() {
						try {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("areaId", PreferencesUtils.getInt(FaBuChuZuActivity.this, "areaId"));
							map.put("membersId", PreferencesUtils.getInt(FaBuChuZuActivity.this, "id"));
							map.put("title", title);
							map.put("idtype", idtype);
							map.put("communityName",
									et_fabuchuzu_xiaoqu.getText().toString().trim());
							map.put("address", address);
							map.put("propertyType", propertyType);
							// renovation and direction are sent as label text, while propertyType
							// and apartment are sent as numeric codes.
							map.put("renovation", renovation);	//装修情况
							map.put("direction", direction);	//朝阳
							map.put("apartment", apartment);	//户型
							map.put("floors", floors);
							map.put("areaSize", Double.parseDouble(area));
							map.put("configure", confString);
							map.put("rentMoney", Double.parseDouble(rent));
							map.put("contacts", contacts);
							map.put("phone", phone);
							map.put("description",
									et_fabuchuzu_miaoshu.getText().toString().trim());
							
							map.put("images1", images1);
							map.put("images2", images2);
							map.put("images3", images3);
							map.put("images4", images4);

							// Editing sends houseId to the update endpoint; otherwise the same
							// parameters go to the create endpoint.
							if (comeFrom.equals("房产信息管理")) {
								map.put("houseId", houseId);
								jsonStr = NetUtils.sendByGet(
										HttpIp.FangChanManager_ChuZuUpdate, map);
							} else {
								jsonStr = NetUtils.sendByGet(HttpIp.FaBu_ChuZu,
										map);
							}
							if (TextUtils.isEmpty(jsonStr)) {
								handler.sendEmptyMessage(0);
							} else {
								// Only the reply's "msg" text is passed on, and the handler
								// decides success by reading that text.
								JSONObject jsonObject = new JSONObject(jsonStr);
								Message msg = handler.obtainMessage(4);
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					};
				}.start();
			}
		}
	}

	/**
	 * Handles every tap on the screen: the pressed view is tinted on down and reset on up or
	 * cancel, and the action runs on up. Returning true consumes the down event, which is what
	 * lets this listener receive the matching up event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 手指接触屏幕的时候
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;
		// 手指离开屏幕的时候
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_fabuchuzu_shenfen:
				pTitle = "选择发布身份";
				list = new String[] { "个人", "中介及经纪人" };
				showPopWindow();
				break;
			case R.id.ll_fabuchuzu_wuye:
				pTitle = "选择物业类型";
				// Positions 0 to 8 here line up with property codes 1 to 9 in showData, so the
				// label order must match it.
				list = new String[] { "住宅","公寓", "平房", "商铺/店面/摊位",
						"写字楼", "别墅", "仓库", "厂房", "其他" };
				showPopWindow();
				break;
			case R.id.ll_fabuchuzu_zhuangxiu:
				pTitle = "选择装修情况";
				list = new String[] { "毛坯", "普通装修", "精装修", "豪华装修" };
				showPopWindow();
				break;
			case R.id.ll_fabuchuzu_chaoyang:
				pTitle = "选择朝阳情况";
				list = new String[] { "朝向东", "朝向南", "朝向西", "朝向北",
						"朝向东北", "朝向东南", "朝向西北", "朝向西南", "不知道朝向" };
				showPopWindow();
				break;
			case R.id.ll_fabuchuzu_huxing:
				pTitle = "选择户型";
				list = new String[] { "一室", "二室", "三室", "四室", "五室以上" };
				showPopWindow();
				break;

			// The first slot is always open; each later slot opens only once the slot before it
			// holds an uploaded URL, so pictures fill in order. flag is set even when the slot
			// stays locked.
			case R.id.ll_fabuchuzu_pic1:
				flag = 1;
				ShowPicDialog();
				break;
			case R.id.ll_fabuchuzu_pic2:
				flag = 2;
				if (!TextUtils.isEmpty(images1)) {
					ShowPicDialog();
				}
				break;
			case R.id.ll_fabuchuzu_pic3:
				flag = 3;
				if (!TextUtils.isEmpty(images2)) {
					ShowPicDialog();
				}
				break;
			case R.id.ll_fabuchuzu_pic4:
				flag = 4;
				if (!TextUtils.isEmpty(images3)) {
					ShowPicDialog();
				}
				break;

			// The popup's cancel and ok labels share this listener and both just close the popup;
			// picks take effect from the list click, not from ok.
			case R.id.tv_sxp_cancle:
				mPopWin.dismiss();
				break;
			case R.id.tv_sxp_ok:
				mPopWin.dismiss();
				break;

			default:
				break;
			}
			break;
		// 当屏幕的触摸事件被终止的时候
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Offers camera or gallery: the sure button captures a photo to a file under external storage
	 * with request code 102, and the other opens the image picker with request code 101.
	 */
	private void ShowPicDialog() {
		ShowAlertDialog2 dialog = new ShowAlertDialog2(this,
				new ShowAlertDialog2.onBtnClickListener() {

					@Override
					public void onSure() {
						// The current-time suffix gives each capture its own file name, which
						// onActivityResult rebuilds to find the photo.
						timeStamp = RandomLength.getCurrentTime();
						Intent getImageByCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"/clcw" + timeStamp + ".jpg")));

						startActivityForResult(getImageByCamera, 102);
					}

					@Override
					public void onExit() {
						Intent getImage = new Intent(
								Intent.ACTION_PICK,
								(Uri) null);
						getImage.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(getImage, 101);

					}
				}, "选择您要上传的照片", "拍照", "从相册选择");
		dialog.show();
	}

	/**
	 * Turns the camera or gallery result into a bitmap and hands it to setImageToView for the slot
	 * in flag. Gallery results need a non-null intent carrying a URI; camera results need
	 * RESULT_OK and the expected file to exist.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 101:
			if (intent != null) {
				// 处理返回的data,获取选择的图片的Uri
				try {
					Uri originalUri = intent.getData();
					if (originalUri != null) { // 图库获取的uri
						String filePath = BitmapHelper.getRealFilePath(this,
								originalUri);
						myBitmap = BitmapHelper.getImage(filePath);

						if (myBitmap != null) {
							setImageToView(myBitmap);
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			break;
		case 102:
			try {
				if (resultCode == RESULT_OK) {
					File tempFile = null;

					// The camera writes to the path given as EXTRA_OUTPUT, so the photo is read
					// back from that same path, not from the returned intent.
					if (new File(Environment.getExternalStorageDirectory(),
							"/clcw" + timeStamp + ".jpg").exists()) {
						tempFile = new File(
								Environment.getExternalStorageDirectory(),
								"/clcw" + timeStamp + ".jpg");
						String filePath2 = tempFile.getAbsolutePath();

						myBitmap = BitmapHelper.getImage(filePath2);

						setImageToView(myBitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 将图片转为base64并按当前位置上传
	 * 
	 * @param bitmap
	 */
	private void setImageToView(Bitmap bitmap) {
		// Exactly one branch runs for flag 1 to 4; for any other value nothing is uploaded.
		if (flag == 1) {
			base64Img1 = bitmapToBase64(bitmap);
			upLoadPic(base64Img1);
		}
		if (flag == 2) {
			base64Img2 = bitmapToBase64(bitmap);
			upLoadPic(base64Img2);
		}
		if (flag == 3) {
			base64Img3 = bitmapToBase64(bitmap);
			upLoadPic(base64Img3);
		}
		if (flag == 4) {
			base64Img4 = bitmapToBase64(bitmap);
			upLoadPic(base64Img4);
		}

	}

	/**
	 * Uploads one Base64 image by POST on a background thread. Status 1 posts code 11 with
	 * data.fileUrl, status 0 posts code 12 with the server's msg, an empty reply or an exception
	 * posts code 0.
	 */
	private void upLoadPic(final String imgStr) {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FaBuChuZuActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FaBuChuZuActivity.this, "id"));
					map.put("base64ImgStr", imgStr);
					String jsonStr = NetUtils.sendByClientPost(
							HttpIp.UPLOAD_FILE, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = null;
						if (jsonObject.getInt("status") == 1) {
							msg = handler.obtainMessage(11);
							msg.obj = jsonObject.getJSONObject("data")
									.getString("fileUrl");
						}
						if (jsonObject.getInt("status") == 0) {
							msg = handler.obtainMessage(12);
							msg.obj = jsonObject.getString("msg");
						}
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	// bitmap转base64
	public String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap or on an I/O error; otherwise the JPEG bytes at quality
		// 100 as Android Base64 text.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				// toByteArray still works after close, because closing a ByteArrayOutputStream has
				// no effect on its buffer.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 显示筛选窗口的PopupWindow
	private void showPopWindow() {
		// Inflates a new popup layout on each call, so the views found in initPopWindow always
		// belong to the window now showing.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.shaixuanpopu, null);

		initPopWindow(layout, pTitle);
		// Full-screen and focusable; the background drawable together with outside-touchable lets
		// touches outside the content close the window.
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);

		mPopWin.update();
		// The choice row serves only to supply a window token; NO_GRAVITY at 0,0 places the
		// full-screen popup at the top left.
		mPopWin.showAtLocation(ll_fabuchuzu_wuye, Gravity.NO_GRAVITY, 0, 0);
	}

	// 初始化筛选窗口的PopupWindow内容
	private void initPopWindow(View view, String titleString) {

		// Binds the popup's views, sets its title and gives the adapter the field's current text,
		// which the adapter receives alongside the list.
		tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
		tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
		tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);
		lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);

		tv_sxp_title.setText(titleString);

		tv_sxp_cancle.setOnTouchListener(this);
		tv_sxp_title.setOnTouchListener(this);
		tv_sxp_ok.setOnTouchListener(this);

		if (titleString.equals("选择发布身份")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list,
					et_fabuchuzu_shenfen.getText().toString().trim()));
		}
		if (titleString.equals("选择物业类型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuchuzu_wuye
					.getText().toString().trim()));
		}
		if (titleString.equals("选择户型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuchuzu_huxing
					.getText().toString().trim()));
		}
		if (titleString.equals("选择装修情况")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list,
					tv_fabuchuzu_zhuangxiu.getText().toString().trim()));
		}
		if (titleString.equals("选择朝阳情况")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list,
					tv_fabuchuzu_chaoyang.getText().toString().trim()));
		}

		// Applies a pick by pTitle: identity stores the position (0 individual, 1 agent), property
		// type and room count store position plus one, and renovation and direction store the
		// label itself. For example, tapping "二室" at position 1 sets apartment to 2.
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (pTitle.equals("选择发布身份")) {
					idtype = arg2;
					et_fabuchuzu_shenfen.setText(list[arg2]);
				}
				if (pTitle.equals("选择物业类型")) {
					propertyType = arg2 + 1;
					tv_fabuchuzu_wuye.setText(list[arg2]);
				}
				if (pTitle.equals("选择户型")) {
					apartment = arg2 + 1;
					tv_fabuchuzu_huxing.setText(list[arg2]);
				}
				if (pTitle.equals("选择装修情况")) {
					renovation = list[arg2];
					tv_fabuchuzu_zhuangxiu.setText(list[arg2]);
				}

				if (pTitle.equals("选择朝阳情况")) {
					direction = list[arg2];
					tv_fabuchuzu_chaoyang.setText(list[arg2]);
				}

				mPopWin.dismiss();
			}
		});
	}

	/**
	 * Dismisses any progress dialog still showing when the screen leaves the foreground; pd is
	 * null until the first request.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (pd != null) {
			pd.dismiss();
		}
	}

}
