/*
 * Lets a signed-in user publish a property-for-sale listing, or edit an existing one when the
 * launching intent marks it as coming from property management. In edit mode the listing is
 * fetched on a background thread, parsed with Gson and copied into the form. Picker fields open a
 * full-screen popup list, and up to four photos are taken or picked, Base64-encoded and uploaded
 * one at a time. Every network call runs on a plain Thread and reports back through one Handler by
 * message code, and each call shows the progress dialog first, which the Handler then dismisses.
 * Uploaded image paths and picker choices are kept in fields and read by submit.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShaiXuanPAdapter;
import com.selnolin.clcw.hnyc.model.ChuShouDetailM;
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
 * Acts as its own touch listener for the picker rows, photo slots and popup buttons, so all tap
 * handling is routed through onTouch by view id.
 */
public class FaBuChuShouActivity extends BaseActivity implements View.OnTouchListener {
	private LinearLayout ll_fabuchushou_wuye, ll_fabuchushou_zhuangxiu,
			ll_fabuchushou_chaoyang, ll_fabuchushou_huxing,
			ll_fabuchushou_chanquan;
	private EditText et_fabuchushou_title, et_fabuchushou_xiaoqu,
			et_fabuchushou_addr;
	private EditText et_fabuchushou_louceng, et_fabuchushou_mianji,
			et_fabuchushou_zujin, et_fabuchushou_tel, et_fabuchushou_buildtime;
	private EditText et_fabuchushou_men, et_fabuchushou_miaoshu;
	private TextView tv_fabuchushou_wuye, tv_fabuchushou_zhuangxiu,
			tv_fabuchushou_chaoyang, tv_fabuchushou_huxing,
			tv_fabuchushou_chanquan;
	private ImageView iv_fabuchushou_pic1, iv_fabuchushou_pic2,
			iv_fabuchushou_pic3, iv_fabuchushou_pic4;
	private LinearLayout ll_fabuchushou_pic1, ll_fabuchushou_pic2,
			ll_fabuchushou_pic3, ll_fabuchushou_pic4;
	private TextView et_fabuchushou_shenfen;
	private Button btn_fabuchushou;
	/**
	 * Read from preferences in onCreate and replaced by the list position when the identity picker
	 * is used, so position 0 and 1 line up with the two codes.
	 */
	private int idtype;// 发布身份类型（0-个人，1-中介）
	private PopupWindow mPopWin;
	private TextView tv_sxp_cancle, tv_sxp_title, tv_sxp_ok;
	private String pTitle;
	private ListView lv_sxp;
	private String title = "", address = "";// 标题 地址
	private String floors = "";// 楼层
	private int propertyType;// 物业类型 0-全部，1-住宅，2-公寓，3-平房，4-商铺/店面/摊位，5-写字楼，6-别墅，7-仓库，8-厂房，9-其他
	private String propertyRight = "";// 产权
	private String buildingYear = "";// 建楼年份
	private int apartment;// 户型 0-全部，1-一室，2-两室，3-三室，4-四室，5-五室以上
	private String renovation = "";// 装修情况
	private String direction = "";// 朝向
	private String area = "";// 面积
	private String totalMoney = "";// 总价
	private String contacts = "";// 联系人
	private String phone = "";// 电话
	/**
	 * Hold server-relative paths, which are prefixed with HttpIp.ImageIP for display and sent back
	 * unchanged on submit; an empty string means the slot has no photo.
	 */
	private String images1 = "", images2 = "", images3 = "", images4 = "";// 图片上传后返回path
	private String base64Img1 = "", base64Img2 = "", base64Img3 = "",
			base64Img4 = "";// 图片转码后
	/**
	 * Options of the picker currently open; item clicks index into it by list position.
	 */
	private String[] list;
	private String comeFrom;
	/**
	 * Defaults to -1 when the intent carries no houseId extra; it is used only in edit mode.
	 */
	private int houseId;
	private CustomProgressDialog pd;
	private String jsonStr;
	private ChuShouDetailM detailM;
	private Bitmap myBitmap;
	/**
	 * timeStamp names the camera output file; it must survive until onActivityResult so the same
	 * path can be rebuilt there.
	 */
	protected String timeStamp, filePath;
	/**
	 * Photo slot (1 to 4) chosen by the last tap; setImageToView and the upload-success message
	 * both use it to decide which slot receives the result.
	 */
	private int flag;

	/**
	 * Preferences must hold idtype before the form is built, and the launching intent must carry a
	 * comeFrom extra, since equals is called on it directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fa_bu_chu_shou);
		changeMainTitle("发布出售信息");
		idtype = PreferencesUtils.getInt(this, "idtype");
		initViews();
		comeFrom = getIntent().getStringExtra("comeFrom");
		// Only this exact value switches to edit mode; any other value leaves a blank publish
		// form.
		if (comeFrom.equals("房产信息管理")) {
			changeMainTitle("出售信息编辑");
			houseId = getIntent().getIntExtra("houseId", -1);
			detailM = new ChuShouDetailM();
			getData();
		}
	}


	/**
	 * 控件 初始化
	 */
	private void initViews() {
		ll_fabuchushou_wuye = (LinearLayout) findViewById(R.id.ll_fabuchushou_wuye);
		ll_fabuchushou_zhuangxiu = (LinearLayout) findViewById(R.id.ll_fabuchushou_zhuangxiu);
		ll_fabuchushou_chaoyang = (LinearLayout) findViewById(R.id.ll_fabuchushou_chaoyang);
		ll_fabuchushou_huxing = (LinearLayout) findViewById(R.id.ll_fabuchushou_huxing);
		ll_fabuchushou_chanquan = (LinearLayout) findViewById(R.id.ll_fabuchushou_chanquan);
		ll_fabuchushou_pic1 = (LinearLayout) findViewById(R.id.ll_fabuchushou_pic1);
		ll_fabuchushou_pic2 = (LinearLayout) findViewById(R.id.ll_fabuchushou_pic2);
		ll_fabuchushou_pic3 = (LinearLayout) findViewById(R.id.ll_fabuchushou_pic3);
		ll_fabuchushou_pic4 = (LinearLayout) findViewById(R.id.ll_fabuchushou_pic4);
		ll_fabuchushou_wuye.setOnTouchListener(this);
		ll_fabuchushou_zhuangxiu.setOnTouchListener(this);
		ll_fabuchushou_chaoyang.setOnTouchListener(this);
		ll_fabuchushou_huxing.setOnTouchListener(this);
		ll_fabuchushou_chanquan.setOnTouchListener(this);
		ll_fabuchushou_pic1.setOnTouchListener(this);
		ll_fabuchushou_pic2.setOnTouchListener(this);
		ll_fabuchushou_pic3.setOnTouchListener(this);
		ll_fabuchushou_pic4.setOnTouchListener(this);
		et_fabuchushou_shenfen = (TextView) findViewById(R.id.et_fabuchushou_shenfen);
		// The identity label is set only for codes 0 and 1; any other stored value leaves the
		// layout's default text.
		if (PreferencesUtils.getInt(FaBuChuShouActivity.this, "idtype") == 0) {
			et_fabuchushou_shenfen.setText("个人");
		}
		if (PreferencesUtils.getInt(FaBuChuShouActivity.this, "idtype") == 1) {
			et_fabuchushou_shenfen.setText("中介及经纪人");
		}
		et_fabuchushou_title = (EditText) findViewById(R.id.et_fabuchushou_title);
		et_fabuchushou_xiaoqu = (EditText) findViewById(R.id.et_fabuchushou_xiaoqu);
		et_fabuchushou_addr = (EditText) findViewById(R.id.et_fabuchushou_addr);
		// 房产信息
		tv_fabuchushou_wuye = (TextView) findViewById(R.id.tv_fabuchushou_wuye);
		tv_fabuchushou_zhuangxiu = (TextView) findViewById(R.id.tv_fabuchushou_zhuangxiu);
		tv_fabuchushou_chaoyang = (TextView) findViewById(R.id.tv_fabuchushou_chaoyang);
		tv_fabuchushou_huxing = (TextView) findViewById(R.id.tv_fabuchushou_huxing);
		tv_fabuchushou_chanquan = (TextView) findViewById(R.id.tv_fabuchushou_chanquan);
		et_fabuchushou_louceng = (EditText) findViewById(R.id.et_fabuchushou_louceng);
		et_fabuchushou_buildtime = (EditText) findViewById(R.id.et_fabuchushou_buildtime);
		et_fabuchushou_mianji = (EditText) findViewById(R.id.et_fabuchushou_mianji);
		et_fabuchushou_zujin = (EditText) findViewById(R.id.et_fabuchushou_zujin);
		// 联系方式
		et_fabuchushou_men = (EditText) findViewById(R.id.et_fabuchushou_men);
		et_fabuchushou_tel = (EditText) findViewById(R.id.et_fabuchushou_tel);
		et_fabuchushou_miaoshu = (EditText) findViewById(R.id.et_fabuchushou_miaoshu);

		btn_fabuchushou = (Button) findViewById(R.id.btn_fabuchushou);

		iv_fabuchushou_pic1 = (ImageView) findViewById(R.id.iv_fabuchushou_pic1);
		iv_fabuchushou_pic2 = (ImageView) findViewById(R.id.iv_fabuchushou_pic2);
		iv_fabuchushou_pic3 = (ImageView) findViewById(R.id.iv_fabuchushou_pic3);
		iv_fabuchushou_pic4 = (ImageView) findViewById(R.id.iv_fabuchushou_pic4);

		btn_fabuchushou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});

	}
	
	/**
	 * Creates a new dialog on every call and overwrites pd, so the Handler dismisses the most
	 * recently shown one; every background call runs this first because handleMessage dereferences
	 * pd.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(FaBuChuShouActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * 编辑时 获取数据
	 */
	private void getData() {
		// Sends message 0 on an empty reply or any exception, 1 when the parsed status is 1, and 2
		// otherwise, in which case the server's msg is shown.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(
									FaBuChuShouActivity.this, "areaId"));
					map.put("houseId", houseId);
					String jsonStr = NetUtils
							.sendByGet(HttpIp.ChuShouDetail, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// Assigned from the worker thread; the Handler reads detailM only after
						// receiving message 1 or 2, which are sent after this assignment.
						detailM = gson.fromJson(jsonStr, ChuShouDetailM.class);
						if (detailM.getStatus() == 1) {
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

	/**
	 * 显示数据
	 */
	private void showData() {
		// Codes other than 0 and 1 leave the identity label unchanged.
		if (detailM.getData().getIdtype() == 0) {
			et_fabuchushou_shenfen.setText("个人");
		}
		if (detailM.getData().getIdtype() == 1) {
			et_fabuchushou_shenfen.setText("中介");
		}
		et_fabuchushou_title.setText(detailM.getData().getTitle());
		et_fabuchushou_xiaoqu.setText(detailM.getData().getCommunityName());
		et_fabuchushou_addr.setText(detailM.getData().getAddress());
		// Stores the numeric code as well as the label, because submit sends the field and not the
		// text; for example code 4 shows 商铺/店面/摊位 and is sent back as 4 if the user does not
		// change it.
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
		tv_fabuchushou_wuye.setText(propertyTypeStr);
		// renovation and direction are copied into fields as well as shown, because submit sends
		// these fields rather than reading the text views.
		renovation = detailM.getData().getRenovation();
		direction = detailM.getData().getDirection();
		tv_fabuchushou_zhuangxiu.setText(detailM.getData().getRenovation());
		tv_fabuchushou_chaoyang.setText(detailM.getData().getDirection());
		// Codes 0 to 5 map to labels; any other value leaves the 户型 text empty while the code
		// itself is still sent on submit.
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
		tv_fabuchushou_huxing.setText(apartmentStr);
		tv_fabuchushou_chanquan.setText(detailM.getData().getPropertyRight());
		et_fabuchushou_louceng.setText(detailM.getData().getFloors());
		// Concatenating an empty string turns the values into text whatever their type, so a
		// numeric area of 85.5 would display as "85.5".
		et_fabuchushou_buildtime.setText(detailM.getData().getBuildingYear()
				+ "");
		et_fabuchushou_mianji.setText(detailM.getData().getArea() + "");
		et_fabuchushou_zujin.setText(detailM.getData().getTotalMoney() + "");
		et_fabuchushou_men.setText(detailM.getData().getContacts());
		et_fabuchushou_tel.setText(detailM.getData().getPhone());
		et_fabuchushou_miaoshu.setText(detailM.getData().getDescription());
		// Keeping the server paths means an edited listing keeps its photos unless a slot is
		// re-uploaded, and it also unlocks the next photo slot in onTouch.
		images1 = detailM.getData().getImage1();
		images2 = detailM.getData().getImage2();
		images3 = detailM.getData().getImage3();
		images4 = detailM.getData().getImage4();
		if (!TextUtils.isEmpty(images1)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images1,
					iv_fabuchushou_pic1);
		}
		if (!TextUtils.isEmpty(images2)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images2,
					iv_fabuchushou_pic2);
		}
		if (!TextUtils.isEmpty(images3)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images3,
					iv_fabuchushou_pic3);
		}
		if (!TextUtils.isEmpty(images4)) {
			UniversalImageloader.showImage(HttpIp.ImageIP + images4,
					iv_fabuchushou_pic4);
		}
	}
	/**
	 * Validates in a fixed order and stops at the first empty or malformed field with a toast;
	 * only when all pass does it post the form on a background thread.
	 */
	protected void submit() {
		title = et_fabuchushou_title.getText().toString().trim();
		address = et_fabuchushou_addr.getText().toString().trim();
		floors = et_fabuchushou_louceng.getText().toString().trim();
		area = et_fabuchushou_mianji.getText().toString().trim();
		totalMoney = et_fabuchushou_zujin.getText().toString().trim();
		contacts = et_fabuchushou_men.getText().toString().trim();
		phone = et_fabuchushou_tel.getText().toString().trim();
		propertyRight = tv_fabuchushou_chanquan.getText().toString().trim();
		buildingYear = et_fabuchushou_buildtime.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast(FaBuChuShouActivity.this, "请填写标题 !");
		} else if (TextUtils.isEmpty(address)) {
			Toast(FaBuChuShouActivity.this, "请填写地址 !");
		} else if (TextUtils.isEmpty(floors)) {
			Toast(FaBuChuShouActivity.this, "请填写楼层 !");
		} else if (TextUtils.isEmpty(area)) {
			Toast(FaBuChuShouActivity.this, "请填写面积 !");
		} else if (TextUtils.isEmpty(contacts)) {
			Toast(FaBuChuShouActivity.this, "请填写联系人 !");
		} else if (TextUtils.isEmpty(phone)) {
			Toast(FaBuChuShouActivity.this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(FaBuChuShouActivity.this, "手机号码格式错误!");
		} else if (TextUtils.isEmpty(totalMoney)) {
			Toast(FaBuChuShouActivity.this, "请填写价格 !");
		} else if (TextUtils.isEmpty(propertyRight)) {
			Toast(FaBuChuShouActivity.this, "请填写产权 !");
		} else if (TextUtils.isEmpty(buildingYear)) {
			Toast(FaBuChuShouActivity.this, "请填写建楼时间 !");
		} else {
			// Community name and description are optional and read inside the thread, while the
			// validated values come from the fields set above.
			showDialog();
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",
								PreferencesUtils.getInt(
										FaBuChuShouActivity.this, "areaId"));
						map.put("membersId",
								PreferencesUtils.getInt(
										FaBuChuShouActivity.this, "id"));
						map.put("title", title);
						map.put("idtype", idtype);
						map.put("communityName", et_fabuchushou_xiaoqu.getText()
								.toString().trim());
						map.put("address", address);
						map.put("propertyType", propertyType);
						map.put("propertyRight", propertyRight);
						map.put("buildingYear", buildingYear);
						map.put("renovation", renovation);
						map.put("direction", direction);
						map.put("apartment", apartment);
						map.put("floors", floors);
						// Area and price must parse as numbers; input such as "12a" makes
						// parseDouble throw, and the catch reports it as message 0, the generic
						// error.
						map.put("areaSize", Double.parseDouble(area));
						map.put("totalPrice", Double.parseDouble(totalMoney));
						map.put("contacts", contacts);
						map.put("phone", phone);
						map.put("description", et_fabuchushou_miaoshu.getText()
								.toString().trim());
						map.put("images1", images1);
						map.put("images2", images2);
						map.put("images3", images3);
						map.put("images4", images4);
						// Edit mode adds houseId and calls the update endpoint; otherwise a new
						// listing is published, and both replies are handled the same way.
						if (comeFrom.equals("房产信息管理")) {
							map.put("houseId", houseId);
							jsonStr = NetUtils.sendByGet(
									HttpIp.FangChanManager_ChuShouUpdate, map);
						} else {
							jsonStr = NetUtils
									.sendByGet(HttpIp.FaBu_ChuShou, map);
						}
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							// The reply's msg text goes to the Handler as message 4, where its
							// wording decides whether the screen closes.
							JSONObject jsonObject = new JSONObject(jsonStr);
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

	/**
	 * Created when the activity is constructed, so it binds to the main thread's looper and every
	 * case below runs on the UI thread. Codes: 0 network failure, 1 detail loaded, 2 detail
	 * refused, 4 submit reply, 11 upload succeeded, 12 upload refused.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message first hides the progress dialog, which requires showDialog to have run
			// before the message was sent.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast(FaBuChuShouActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(FaBuChuShouActivity.this, detailM.getMsg());
				break;
			case 4:
				Toast(FaBuChuShouActivity.this, (String) msg.obj);
				// Success is judged only by the reply text containing 成功; in edit mode result code
				// 1 is set for the caller before closing, and on any other reply the form stays
				// open for correction.
				if (((String) msg.obj).contains("成功")) {
					if (comeFrom.equals("房产信息管理")) {
						setResult(1);
					}
					finish();
				}
				break;
			// The returned path is stored in the slot given by flag, so flag must still hold the
			// slot that started the upload when this message arrives.
			case 11:
				Toast(FaBuChuShouActivity.this, "图片上传成功");
				String imgUrl = (String) msg.obj;
				if (flag == 1) {
					images1 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
							iv_fabuchushou_pic1);
				}
				if (flag == 2) {
					images2 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
							iv_fabuchushou_pic2);
				}
				if (flag == 3) {
					images3 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
							iv_fabuchushou_pic3);
				}
				if (flag == 4) {
					images4 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
							iv_fabuchushou_pic4);
				}
				break;
			case 12:
				Toast(FaBuChuShouActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns true for every event so the view keeps receiving the stream up to ACTION_UP; the
	 * highlight set on DOWN is cleared on UP or CANCEL, and the action runs only on UP.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			// Each picker row sets the popup title and option list before opening it; the title
			// also serves as the key initPopWindow uses to decide which field a choice updates.
			switch (v.getId()) {
			case R.id.ll_fabuchushou_shenfen:
				pTitle = "选择发布身份";
				list = new String[] { "个人", "中介及经纪人" };
				showPopWindow();
				break;
			case R.id.ll_fabuchushou_wuye:
				pTitle = "选择物业类型";
				list = new String[] { "住宅", "公寓", "平房", "商铺/店面/摊位",
						"写字楼", "别墅", "仓库", "厂房", "其他" };
				showPopWindow();
				break;
			case R.id.ll_fabuchushou_chanquan:
				pTitle = "选择产权年限";
				list = new String[] { "70年", "50年", "40年", "其他" };
				showPopWindow();
				break;
			case R.id.ll_fabuchushou_zhuangxiu:
				pTitle = "选择装修情况";
				list = new String[] { "毛坯", "普通装修", "精装修", "豪华装修" };
				showPopWindow();
				break;
			case R.id.ll_fabuchushou_chaoyang:
				pTitle = "选择朝阳情况";
				list = new String[] { "朝向东", "朝向南", "朝向西", "朝向北", "朝向东北",
						"朝向东南", "朝向西北", "朝向西南", "不知道朝向" };
				showPopWindow();
				break;
			case R.id.ll_fabuchushou_huxing:
				pTitle = "选择户型";
				list = new String[] { "一室", "二室", "三室", "四室", "五室以上" };
				showPopWindow();
				break;
			// Both popup buttons only close the window, because a choice is applied as soon as a
			// list item is tapped.
			case R.id.tv_sxp_cancle:
				mPopWin.dismiss();
				break;
			case R.id.tv_sxp_ok:
				mPopWin.dismiss();
				break;
			// Slot 1 is always open; slots 2 to 4 open only when the previous slot already has an
			// uploaded path, so photos fill the slots in order. flag is set before the check even
			// when no dialog opens.
			case R.id.ll_fabuchushou_pic1:
				flag = 1;
				ShowPicDialog();
				break;
			case R.id.ll_fabuchushou_pic2:
				flag = 2;
				if (!TextUtils.isEmpty(images1)) {
					ShowPicDialog();
				}
				break;
			case R.id.ll_fabuchushou_pic3:
				flag = 3;
				if (!TextUtils.isEmpty(images2)) {
					ShowPicDialog();
				}
				break;
			case R.id.ll_fabuchushou_pic4:
				flag = 4;
				if (!TextUtils.isEmpty(images3)) {
					ShowPicDialog();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Offers camera (request 102) or gallery (request 101); the camera writes to a file in
	 * external storage named from a fresh timestamp, which onActivityResult rebuilds from the same
	 * field.
	 */
	@SuppressLint("SimpleDateFormat")
	private void ShowPicDialog() {
		new ShowAlertDialog2(FaBuChuShouActivity.this,
				new ShowAlertDialog2.onBtnClickListener() {
					@Override
					public void onSure() {
						timeStamp = RandomLength.getCurrentTime();
						Intent getImageByCamera = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						getImageByCamera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"/clcw" + timeStamp + ".jpg")));
						startActivityForResult(getImageByCamera, 102);
					}

					@Override
					public void onExit() {
						Intent getImage = new Intent(Intent.ACTION_PICK, null);
						getImage.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(getImage, 101);
					}
				}, "选择您要上传的照片", "拍照", "从相册选择").show();
	}

	/**
	 * Both branches decode the image through BitmapHelper and pass it to setImageToView; errors
	 * are caught and only logged, so a failed pick leaves the slot unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// The gallery branch does not check resultCode; it relies on a cancelled pick
			// returning no data or no URI.
			if (data != null) {
				try {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						myBitmap = BitmapHelper.getImage(BitmapHelper
								.getRealFilePath(FaBuChuShouActivity.this,
										originalUri));
						if (myBitmap != null) {
							setImageToView(myBitmap);// 转码并上传
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			break;
		case 102:
			try {
				// The camera branch needs RESULT_OK and an existing output file, since the photo
				// arrives only as that file, not in the result intent.
				if (resultCode == RESULT_OK) {
					if (new File(Environment.getExternalStorageDirectory(),
							"/clcw" + timeStamp + ".jpg").exists()) {
						myBitmap = BitmapHelper.getImage(new File(Environment
								.getExternalStorageDirectory(), "/clcw"
								+ timeStamp + ".jpg").getAbsolutePath());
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
	 * 设置图片 把图片转换为String
	 * 
	 * @param bitmap
	 */
	private void setImageToView(Bitmap bitmap) {
		// flag selects the slot whose Base64 string is built and uploaded; a flag outside 1 to 4
		// does nothing.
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
	 * bitmap 转string
	 * 
	 * @param bitmap
	 * @return string
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		// Returns null when the bitmap is null or writing fails, otherwise the JPEG bytes as
		// Base64.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 keeps full JPEG quality, so the upload size grows with the decoded
				// bitmap's resolution.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				// Base64.DEFAULT breaks the output into lines, so the string sent contains newline
				// characters.
				result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing a ByteArrayOutputStream has no effect on its buffer, so the repeated flush
			// and close here do not alter the already encoded result.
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

	/**
	 * 上传图片
	 */
	private void upLoadPic(final String imgStr) {
		// The image is posted with the same areaId and membersId as the form; the reply's status
		// picks the message: 1 carries data.fileUrl as message 11, 0 carries msg as message 12.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(
									FaBuChuShouActivity.this, "areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(
									FaBuChuShouActivity.this, "id"));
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
			}

		}.start();
	}

	/**
	 * Builds a fresh full-screen popup each time from the picker layout; initPopWindow must run
	 * before it is shown so list and title are in place.
	 */
	@SuppressLint("InflateParams")
	private void showPopWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.shaixuanpopu, null);
		initPopWindow(layout, pTitle);
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// A background drawable, even an empty one, is set so the popup handles outside touches
		// and back presses on older Android releases.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		// The anchor view only supplies the window token; with NO_GRAVITY at 0,0 the full-screen
		// popup covers the whole window.
		mPopWin.showAtLocation(ll_fabuchushou_wuye, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Passes the list and the current text of the matching field to the adapter, and installs one
	 * item-click handler that uses pTitle to decide which field to update.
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
		if (titleString.equals("选择发布身份")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, et_fabuchushou_shenfen.getText().toString().trim()));
		}
		if (titleString.equals("选择物业类型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, tv_fabuchushou_wuye.getText().toString().trim()));
		}
		if (titleString.equals("选择户型")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, tv_fabuchushou_huxing.getText().toString().trim()));
		}
		if (titleString.equals("选择装修情况")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, tv_fabuchushou_zhuangxiu.getText().toString().trim()));
		}
		if (titleString.equals("选择朝阳情况")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, tv_fabuchushou_chaoyang.getText().toString().trim()));
		}
		if (titleString.equals("选择产权年限")) {
			lv_sxp.setAdapter(new ShaiXuanPAdapter(FaBuChuShouActivity.this,
					list, tv_fabuchushou_chanquan.getText().toString().trim()));
		}
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (pTitle.equals("选择发布身份")) {
					// Identity uses the raw position, so 0 and 1 match the codes described on
					// idtype.
					idtype = arg2;
					et_fabuchushou_shenfen.setText(list[arg2]);
				}
				if (pTitle.equals("选择物业类型")) {
					// Picker positions start one above the stored codes because 全部 (code 0) is not
					// offered; for example tapping 公寓 at position 1 stores propertyType 2.
					propertyType = arg2 + 1;
					tv_fabuchushou_wuye.setText(list[arg2]);
				}
				if (pTitle.equals("选择户型")) {
					apartment = arg2 + 1;
					tv_fabuchushou_huxing.setText(list[arg2]);
				}
				if (pTitle.equals("选择装修情况")) {
					// Renovation, direction and property right store the chosen label itself, and
					// that text is what submit sends.
					renovation = list[arg2];
					tv_fabuchushou_zhuangxiu.setText(list[arg2]);
				}
				if (pTitle.equals("选择朝阳情况")) {
					direction = list[arg2];
					tv_fabuchushou_chaoyang.setText(list[arg2]);
				}
				if (pTitle.equals("选择产权年限")) {
					propertyRight = list[arg2];
					tv_fabuchushou_chanquan.setText(list[arg2]);
				}
				// The popup closes right after any item is chosen, so each opening records at most
				// one choice.
				mPopWin.dismiss();
			}
		});
	}
}
