/*
 * Lets a member fill in a job posting, either new or as an edit of an existing one, and sends it
 * to the server. When the intent extra comeFrom equals "招聘信息管理", onCreate loads the posting by
 * hiringId on a worker thread and showData fills the form; submit then calls the update endpoint
 * instead of the publish endpoint. Up to four pictures come from the camera or gallery, are
 * Base64-encoded and uploaded one by one, and the returned paths are kept in images1 to images4
 * for the final request. Every worker thread reports through the shared handler, whose message
 * codes pick the toast or UI update that runs on the main thread.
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
import com.selnolin.clcw.hnyc.model.ZhiWeiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.BitmapHelper;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog2;
import com.selnolin.utils.RandomLength;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：发布职位
 */
public class FaBuZhiWeiActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Category labels for the popup list; an item at index i stands for category id i + 1, the
	 * same numbering showData decodes.
	 */
	private String[] list;// 筛选条件列表数据
	// 发布职位
	private EditText et_fabuzhiwei_title, et_fabuzhiwei_name, et_fabuzhiwei_salary,
		et_fabuzhiwei_men, et_fabuzhiwei_tel, et_fabuzhiwei_renshu,
		et_fabuzhiwei_xueli, et_fabuzhiwei_jingyan, et_fabuzhiwei_nianling,
		et_fabuzhiwei_addr, et_fabuzhiwei_danwei, et_fabuzhiwei_miaoshu,
		et_fabuzhiwei_jianjie;
	private TextView tv_fabuzhiwei_fenlei, tv_fabuzhiwei_zuobiao;
	private Button btn_fabuzhiwei;
	private LinearLayout ll_fabuzhiwei_fenlei, ll_fabuzhiwei_zuobiao, ll_fabuzhiwei_pic1, ll_fabuzhiwei_pic2, ll_fabuzhiwei_pic3, ll_fabuzhiwei_pic4;
	private ImageView iv_fabuzhiwei_zuobiao, iv_fabuzhiwei_pic1, iv_fabuzhiwei_pic2, iv_fabuzhiwei_pic3, iv_fabuzhiwei_pic4;

	/**
	 * Last bitmap decoded from the gallery or camera, handed straight to setImageToView.
	 */
	private Bitmap myBitmap;
	/**
	 * Set just before the camera is launched and read again in onActivityResult case 102 to
	 * rebuild the same file name, so it must not change between those two calls.
	 */
	protected String timeStamp;
	/**
	 * The base64Img fields hold what was last encoded for each slot; the images fields hold the
	 * server path of each slot, from an upload reply or from the loaded posting. An empty string
	 * marks an empty slot, is sent unchanged by submit, and keeps the next slot's picker closed in
	 * onTouch.
	 */
	private String base64Img1 = "", base64Img2 = "", base64Img3 = "", base64Img4 = "", images1 = "", images2 = "", images3 = "", images4 = "";
	/**
	 * Reply text of the submit request, written on the worker thread and read only there.
	 */
	private String jsonStr;
	/**
	 * Set by onTouch before the picture dialog opens and read both in setImageToView and when the
	 * upload reply reaches the handler, so the slot that receives a returned path is whatever flag
	 * holds at that moment.
	 */
	private int flag; //1:第一张图片，2:第二张图片，3:第三张图片，4:第四张图片

	// 将分类显示在popWin
	protected int positionCategoryId; // 岗位_分类Id
	/**
	 * Views of the category popup, looked up again on each showPopWindow because the layout is
	 * inflated fresh each time.
	 */
	private TextView tv_sxp_cancle, tv_sxp_title, tv_sxp_ok;
	private ListView lv_sxp;
	private PopupWindow mPopWin;
	private String pTitle;// popWin的标题名称

	private ZhiWeiM zhiWeiM;
	/**
	 * Id of the posting being edited; stays 0 in publish mode and is only sent in edit mode.
	 */
	private int hiringId;
	private String comeFrom;
	/**
	 * Snapshot of the required fields taken on the main thread in submit, so the worker thread
	 * reads these strings rather than the views.
	 */
	private String titleString, positionName, salary, contacts, phone, company, zuobiao;
	/**
	 * Set by showData or by the map result, sent as glat and glng, and used to reopen the map at
	 * the saved point.
	 */
	private String glat, glng;// 职位的经纬度

	/**
	 * Receives results from every worker thread in this class; codes 0, 1, 2 come from getData, 0
	 * and 4 from submit, 0, 11 and 12 from upLoadPic.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each worker starts after a progress dialog is shown, so every reply, success or
			// failure, closes it first.
			CommonUtil.dismissDialog();
			switch (msg.what) {
				case 0:
					Toast(FaBuZhiWeiActivity.this, Params.Error);
					break;
	
				case 1:
					showData();
					break;
	
				// Server answered but status was not 1; its own message is shown and the form
				// stays as it is.
				case 2:
					Toast(FaBuZhiWeiActivity.this, zhiWeiM.getMsg());
					break;
	
				// Submit result: success is detected only by the reply message containing "成功". In
				// edit mode setResult(1) lets the caller know to refresh, and the screen closes;
				// any other message keeps the form open for another try.
				case 4:
					Toast(FaBuZhiWeiActivity.this, (String) msg.obj);
					if (((String) msg.obj).contains("成功")) {
						if (comeFrom.equals("招聘信息管理")) {
							setResult(1);
						}
						finish();
					}
					break;
					
				// The returned path is stored in the slot chosen by flag and the image is loaded
				// from HttpIp.ImageIP plus that path.
				case 11:// 图片上传成功
					Toast(FaBuZhiWeiActivity.this, "图片上传成功");
					String imgUrl = (String) msg.obj;
					if (flag == 1) {
						images1 = imgUrl;
						UniversalImageloader.showImage(HttpIp.ImageIP + images1,iv_fabuzhiwei_pic1);
					}
					if (flag == 2) {
						images2 = imgUrl;
						UniversalImageloader.showImage(HttpIp.ImageIP + images2,iv_fabuzhiwei_pic2);
					}
					if (flag == 3) {
						images3 = imgUrl;
						UniversalImageloader.showImage(HttpIp.ImageIP + images3,iv_fabuzhiwei_pic3);
					}
					if (flag == 4) {
						images4 = imgUrl;
						UniversalImageloader.showImage(HttpIp.ImageIP + images4,iv_fabuzhiwei_pic4);
					}
					break;
					
				// Upload rejected with status 0; the server message is shown and the slot keeps
				// its old path.
				case 12:// 图片上传失败
					Toast(FaBuZhiWeiActivity.this, (String) msg.obj);
					break;
	
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app's activity stack; the matching removal is outside this class.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fa_bu_zhi_wei);
		changeMainTitle("发布职位");
		// Read before the edit-mode check and again in the handler and submit; this activity
		// expects the extra to be present.
		comeFrom = getIntent().getStringExtra("comeFrom");
		initViews();
		if (comeFrom.equals("招聘信息管理")) {
			changeMainTitle("职位信息编辑");
			// -1 is used when the caller passes no hiringId.
			hiringId = getIntent().getIntExtra("hiringId", -1);
			// Placeholder until the worker thread replaces it with the parsed reply.
			zhiWeiM = new ZhiWeiM();
			getData();
		}
	}

	private void initViews() {
		// Each touchable row uses this activity as its OnTouchListener, which gives the press
		// highlight and dispatches the action on release.
		et_fabuzhiwei_title = (EditText) findViewById(R.id.et_fabuzhiwei_title);
		tv_fabuzhiwei_fenlei = (TextView) findViewById(R.id.tv_fabuzhiwei_fenlei);
		et_fabuzhiwei_name = (EditText) findViewById(R.id.et_fabuzhiwei_name);
		et_fabuzhiwei_salary = (EditText) findViewById(R.id.et_fabuzhiwei_salary);
		et_fabuzhiwei_men = (EditText) findViewById(R.id.et_fabuzhiwei_men);
		et_fabuzhiwei_tel = (EditText) findViewById(R.id.et_fabuzhiwei_tel);
		et_fabuzhiwei_renshu = (EditText) findViewById(R.id.et_fabuzhiwei_renshu);
		et_fabuzhiwei_xueli = (EditText) findViewById(R.id.et_fabuzhiwei_xueli);
		et_fabuzhiwei_jingyan = (EditText) findViewById(R.id.et_fabuzhiwei_jingyan);
		et_fabuzhiwei_nianling = (EditText) findViewById(R.id.et_fabuzhiwei_nianling);
		et_fabuzhiwei_addr = (EditText) findViewById(R.id.et_fabuzhiwei_addr);
		et_fabuzhiwei_danwei = (EditText) findViewById(R.id.et_fabuzhiwei_danwei);
		tv_fabuzhiwei_zuobiao = (TextView) findViewById(R.id.tv_fabuzhiwei_zuobiao);
		et_fabuzhiwei_miaoshu = (EditText) findViewById(R.id.et_fabuzhiwei_miaoshu);
		et_fabuzhiwei_jianjie = (EditText) findViewById(R.id.et_fabuzhiwei_jianjie);
		btn_fabuzhiwei = (Button) findViewById(R.id.btn_fabuzhiwei);

		ll_fabuzhiwei_fenlei = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_fenlei);
		iv_fabuzhiwei_zuobiao = (ImageView) findViewById(R.id.iv_fabuzhiwei_zuobiao);
		ll_fabuzhiwei_zuobiao = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_zuobiao);
		iv_fabuzhiwei_pic1 = (ImageView) findViewById(R.id.iv_fabuzhiwei_pic1);
		iv_fabuzhiwei_pic2 = (ImageView) findViewById(R.id.iv_fabuzhiwei_pic2);
		iv_fabuzhiwei_pic3 = (ImageView) findViewById(R.id.iv_fabuzhiwei_pic3);
		iv_fabuzhiwei_pic4 = (ImageView) findViewById(R.id.iv_fabuzhiwei_pic4);
		ll_fabuzhiwei_fenlei.setOnTouchListener(this);
		ll_fabuzhiwei_zuobiao.setOnTouchListener(this);
		ll_fabuzhiwei_pic1 = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_pic1);
		ll_fabuzhiwei_pic1.setOnTouchListener(this);
		ll_fabuzhiwei_pic2 = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_pic2);
		ll_fabuzhiwei_pic2.setOnTouchListener(this);
		ll_fabuzhiwei_pic3 = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_pic3);
		ll_fabuzhiwei_pic3.setOnTouchListener(this);
		ll_fabuzhiwei_pic4 = (LinearLayout) findViewById(R.id.ll_fabuzhiwei_pic4);
		ll_fabuzhiwei_pic4.setOnTouchListener(this);
		btn_fabuzhiwei.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * @TODO:加载数据
	 */
	private void getData() {
		// The dialog opened here is closed by the handler whatever code the thread sends.
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {

			public void run() {
				try {
					// 组拼凑数据
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Area and posting id are sent as query parameters of a GET request.
					map.put("areaId",PreferencesUtils.getInt(FaBuZhiWeiActivity.this, "areaId"));
					map.put("hiringId", hiringId);
					String jsonStr = NetUtils.sendByGet(HttpIp.ZhiWeiDetail, map);
					// An empty reply is treated like a network error (code 0).
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						zhiWeiM = gson.fromJson(jsonStr, ZhiWeiM.class);
						// Status 1 means the posting loaded; anything else shows the server
						// message through code 2.
						if (zhiWeiM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// JSON that Gson cannot parse, or a thrown network error, also ends in code 0.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * @TODO:展示数据到界面上
	 */
	private void showData() {
		// Runs on the main thread from handler code 1, after zhiWeiM has been replaced by the
		// parsed reply.
		et_fabuzhiwei_title.setText(zhiWeiM.getData().getTitle());
		positionCategoryId = zhiWeiM.getData().getPositionCategoryId();
		// Shown for any id outside 1 to 24; submit accepts it because it only checks that the
		// label is not empty.
		String category = "全部";
		// This id-to-label chain must keep the same order as the list in initPopWindow; for
		// example id 3 maps to "法律|策划", which is list[2].
		if (positionCategoryId == 1) {
			category = "营销|公关";
		}
		if (positionCategoryId == 2) {
			category = "广告|设计";
		}
		if (positionCategoryId == 3) {
			category = "法律|策划";
		}
		if (positionCategoryId == 4) {
			category = "行政|文员";
		}
		if (positionCategoryId == 5) {
			category = "采购|外贸";
		}
		if (positionCategoryId == 6) {
			category = "物业|保安";
		}
		if (positionCategoryId == 7) {
			category = "家政|服务";
		}
		if (positionCategoryId == 8) {
			category = "促销|收银";
		}
		if (positionCategoryId == 9) {
			category = "经理|管理";
		}
		if (positionCategoryId == 10) {
			category = "销售";
		}
		if (positionCategoryId == 11) {
			category = "保健|医药";
		}
		if (positionCategoryId == 12) {
			category = "客服|前台";
		}
		if (positionCategoryId == 13) {
			category = "计算机|通信";
		}
		if (positionCategoryId == 14) {
			category = "餐饮|食品";
		}
		if (positionCategoryId == 15) {
			category = "教育|培训";
		}
		if (positionCategoryId == 16) {
			category = "旅游|酒店";
		}
		if (positionCategoryId == 17) {
			category = "技工|普工";
		}
		if (positionCategoryId == 18) {
			category = "金融";
		}
		if (positionCategoryId == 19) {
			category = "物流|仓储";
		}
		if (positionCategoryId == 20) {
			category = "财务";
		}
		if (positionCategoryId == 21) {
			category = "房产|建筑";
		}
		if (positionCategoryId == 22) {
			category = "司机";
		}
		if (positionCategoryId == 23) {
			category = "娱乐|影视";
		}
		if (positionCategoryId == 24) {
			category = "其他职位";
		}
		tv_fabuzhiwei_fenlei.setText(category);
		et_fabuzhiwei_name.setText(zhiWeiM.getData().getPositionName());
		et_fabuzhiwei_salary.setText(zhiWeiM.getData().getSalary());
		et_fabuzhiwei_men.setText(zhiWeiM.getData().getContacts());
		et_fabuzhiwei_tel.setText(zhiWeiM.getData().getPhone());
		// num is turned into text by concatenation; an int of 0 shows as "0".
		et_fabuzhiwei_renshu.setText(zhiWeiM.getData().getNum() + "");
		et_fabuzhiwei_xueli.setText(zhiWeiM.getData().getEducation());
		et_fabuzhiwei_jingyan.setText(zhiWeiM.getData().getExperience());
		et_fabuzhiwei_nianling.setText(zhiWeiM.getData().getAge());
		et_fabuzhiwei_addr.setText(zhiWeiM.getData().getWorkplace());
		et_fabuzhiwei_danwei.setText(zhiWeiM.getData().getCompany());
		glat = zhiWeiM.getData().getGlat();
		glng = zhiWeiM.getData().getGlng();
		// Latitude and longitude are shown with four spaces between them; submit only checks that
		// this text is not empty and sends glat and glng separately.
		tv_fabuzhiwei_zuobiao.setText(glat + "    " + glng);
		et_fabuzhiwei_miaoshu.setText(zhiWeiM.getData().getDescription());
		et_fabuzhiwei_jianjie.setText(zhiWeiM.getData().getIntroduction());
		// A slot's path is only replaced when the posting has an image, so earlier empty slots
		// stay empty; fabu_tj is the image shown while loading or on failure.
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage1())) {
			images1 = zhiWeiM.getData().getImage1();
			UniversalImageloader.showImage(HttpIp.ImageIP + images1,iv_fabuzhiwei_pic1,R.drawable.fabu_tj);
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage2())) {
			images2 = zhiWeiM.getData().getImage2();
			UniversalImageloader.showImage(HttpIp.ImageIP + images2,iv_fabuzhiwei_pic2,R.drawable.fabu_tj);
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage3())) {
			images3 = zhiWeiM.getData().getImage3();
			UniversalImageloader.showImage(HttpIp.ImageIP + images3,iv_fabuzhiwei_pic3,R.drawable.fabu_tj);
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage4())) {
			images4 = zhiWeiM.getData().getImage4();
			UniversalImageloader.showImage(HttpIp.ImageIP + images4,iv_fabuzhiwei_pic4,R.drawable.fabu_tj);
		}
	}

	/**
	 * @TODO:发布
	 */
	protected void submit() {
		// 校验
		titleString = et_fabuzhiwei_title.getText().toString().trim();
		// The required fields are read and trimmed on the main thread before validation.
		positionName = et_fabuzhiwei_name.getText().toString().trim();
		salary = et_fabuzhiwei_salary.getText().toString().trim();
		contacts = et_fabuzhiwei_men.getText().toString().trim();
		phone = et_fabuzhiwei_tel.getText().toString().trim();
		company = et_fabuzhiwei_danwei.getText().toString().trim();
		zuobiao = tv_fabuzhiwei_zuobiao.getText().toString().trim();
		// Checks run in this order and the first failure shows its toast and stops; number,
		// education, experience, age, address, description and introduction are optional.
		if (TextUtils.isEmpty(titleString)) {
			Toast(this, "请填写标题!");
		} else if (TextUtils.isEmpty(tv_fabuzhiwei_fenlei.getText().toString().trim())) {
			Toast(this, "请选择职位类别!");
		} else if (TextUtils.isEmpty(positionName)) {
			Toast(this, "请填写职位名称!");
		} else if (TextUtils.isEmpty(contacts)) {
			Toast(this, "请填写联系人!");
		} else if (TextUtils.isEmpty(phone)) {
			Toast(this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) { // 手机号码校验规则
			Toast(this, "手机号码格式错误!");
		} else if (TextUtils.isEmpty(salary)) {
			Toast(this, "请填写薪水!");
		} else if (TextUtils.isEmpty(company)) {
			Toast(this, "请填写招聘单位!");
		} else if (TextUtils.isEmpty(zuobiao)) {
			Toast(this, "请选择公司坐标!");
		} else {
			// Reached only when every check passed; the handler closes this dialog.
			CommonUtil.showDialog(this, "正在发布,请稍候");
			new Thread() {

				public void run() {
					try {
						// 组拼凑数据
						HashMap<String, Object> map = new HashMap<String, Object>();
						// areaId and membersId come from saved preferences and identify the poster
						// to the server.
						map.put("areaId",
								PreferencesUtils.getInt(FaBuZhiWeiActivity.this,
										"areaId"));
						map.put("membersId",
								PreferencesUtils.getInt(
										FaBuZhiWeiActivity.this, "id"));
						map.put("title", titleString);
						// Either the loaded category id or the one set by the popup, where item
						// position p gives id p + 1.
						map.put("positionCategoryId", positionCategoryId);
						map.put("positionName", positionName);
						map.put("salary", salary);
						map.put("contacts", contacts);
						map.put("phone", phone);
						// Number of hires is sent as trimmed text and is not checked or parsed
						// here.
						map.put("num",
								et_fabuzhiwei_renshu.getText().toString()
										.trim());
						map.put("education",
								et_fabuzhiwei_xueli.getText().toString().trim());
						map.put("experience",
								et_fabuzhiwei_jingyan.getText().toString()
										.trim());
						map.put("age", et_fabuzhiwei_nianling.getText()
								.toString().trim());
						map.put("workplace", et_fabuzhiwei_addr.getText()
								.toString().trim());
						map.put("glng", glng);
						map.put("glat", glat);
						map.put("company", company);
						map.put("description", et_fabuzhiwei_miaoshu.getText()
								.toString().trim());
						map.put("introduction", et_fabuzhiwei_jianjie.getText()
								.toString().trim());
						// Paths returned by earlier uploads or loaded from the posting; empty
						// strings are sent for unused slots.
						map.put("images1", images1);
						map.put("images2", images2);
						map.put("images3", images3);
						map.put("images4", images4);
	
						// Edit mode adds hiringId and calls the update endpoint; otherwise the
						// publish endpoint is used.
						if (comeFrom.equals("招聘信息管理")) {
							map.put("hiringId", hiringId);
							jsonStr = NetUtils.sendByGet(HttpIp.ZhiWeiListUpdate,map);
						} else {
							jsonStr = NetUtils.sendByGet(HttpIp.FaBu_ZhiWei, map);
						}
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							// The reply must hold a "msg" key; if it does not, getString throws
							// and the catch sends code 0.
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
	 * @TODO:监听事件
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every action so the view keeps getting events after ACTION_DOWN; the
		// work itself runs on ACTION_UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Press highlight; ACTION_UP and ACTION_CANCEL both turn the background back to white.
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_fabuzhiwei_fenlei: // 选择发布职位的分类
				pTitle = "选择类别";
				showPopWindow();
				break;

			// The map opens at the saved glat and glng if both exist, else at the address text
			// shown in the row, else at the Params.LAT and Params.LNG defaults; the choice comes
			// back as request code 1.
			case R.id.ll_fabuzhiwei_zuobiao:// 公司坐标
				Intent intent = new Intent(this, MapActivity.class);
				if (!TextUtils.isEmpty(glat) && !TextUtils.isEmpty(glng)) {
					intent.putExtra("lat", glat);
					intent.putExtra("lng", glng);
				} else if (!TextUtils.isEmpty(tv_fabuzhiwei_zuobiao.getText()
						.toString().trim())) {
					intent.putExtra("address",
							tv_fabuzhiwei_zuobiao.getText().toString()
									.trim());
				} else {
					intent.putExtra("lat", Params.LAT + "");
					intent.putExtra("lng", Params.LNG + "");
				}
				intent.putExtra("comeFrom", "发布");
				startActivityForResult(intent, 1);
				break;

			case R.id.ll_fabuzhiwei_pic1:
				// flag is set before the dialog so the later upload knows which slot it fills.
				flag = 1;
				ShowPicDialog();
				break;

			case R.id.ll_fabuzhiwei_pic2:
				// Slots fill in order: slot 2 opens only after slot 1 has a path, slot 3 after
				// slot 2, slot 4 after slot 3.
				flag = 2;
				if (!TextUtils.isEmpty(images1)) {
					ShowPicDialog();
				}
				break;

			case R.id.ll_fabuzhiwei_pic3:
				flag = 3;
				if (!TextUtils.isEmpty(images2)) {
					ShowPicDialog();
				}
				break;

			case R.id.ll_fabuzhiwei_pic4:
				flag = 4;
				if (!TextUtils.isEmpty(images3)) {
					ShowPicDialog();
				}
				break;

			// Both buttons only close the popup; the choice is already applied when a list item is
			// tapped.
			case R.id.tv_sxp_cancle:// PopWin
				mPopWin.dismiss();
				break;

			case R.id.tv_sxp_ok:// PopWin
				mPopWin.dismiss();
				break;

			default:
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		}
		return true;
	}

	/**
	 * 显示上传图片的对话框
	 */
	private void ShowPicDialog() {
		// The dialog's first button takes a photo (request 102) and its second picks from the
		// gallery (request 101).
		new ShowAlertDialog2(this, new ShowAlertDialog2.onBtnClickListener() {

			@Override
			public void onSure() { // 拍照
				// A fresh stamp gives each photo its own file name under external storage.
				timeStamp = RandomLength.getCurrentTime();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// With EXTRA_OUTPUT the camera writes the full picture to this file, so case 102
				// reads the file and ignores the returned intent.
				getImageByCamera.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "/clcw" + timeStamp + ".jpg")));
				startActivityForResult(getImageByCamera, 102);
			}

			@Override
			public void onExit() {
				// 本地相册
				Intent getImage = new Intent(Intent.ACTION_PICK, null);
				getImage.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(getImage, 101);
			}

		}, "选择您要上传的照片", "拍照", "从相册选择").show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Map result: resultCode 1 carries the location text and its latitude and longitude.
		case 1:
			if (resultCode == 1) {
				tv_fabuzhiwei_zuobiao.setText(intent.getStringExtra("Location"));
				glat = intent.getStringExtra("locationLat");
				glng = intent.getStringExtra("locationLng");
			}
			break;

		case 101:// 本地相册
			// A cancelled gallery pick can return no intent, so nothing is decoded then.
			if (intent != null) {
				try {
					Uri originalUri = intent.getData();
					if (originalUri != null) {						
						// The Uri is resolved to a file path and decoded; a null bitmap skips the
						// upload.
						myBitmap = BitmapHelper.getImage(BitmapHelper.getRealFilePath(FaBuZhiWeiActivity.this, originalUri));
						if (myBitmap != null) {
							setImageToView(myBitmap);
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			break;

		case 102:// 拍照
			try {
				// The result code is not checked; whether the file exists decides if a photo is
				// uploaded.
				if ((new File(Environment.getExternalStorageDirectory(),"/clcw" + timeStamp + ".jpg")).exists()) {
					myBitmap = BitmapHelper.getImage(new File(Environment.getExternalStorageDirectory(), "/clcw" + timeStamp + ".jpg").getAbsolutePath());
					setImageToView(myBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 将选中的图片转为base64并上传
	 * 
	 * @param bitmap
	 */
	private void setImageToView(Bitmap bitmap) {
		// flag picks the slot whose Base64 text is stored and uploaded.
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
	 * @TODO:上传图片
	 * @param imgStr
	 */
	private void upLoadPic(final String imgStr) {
		// Sent by POST with the Base64 text in the body; the handler closes this dialog.
		CommonUtil.showDialog(this,"正在上传图片...");
		new Thread() {

			public void run() {
				try {
					// 组拼凑数据
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FaBuZhiWeiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FaBuZhiWeiActivity.this, "id"));
					map.put("base64ImgStr", imgStr);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = null;
						// Status 1 carries the stored path in data.fileUrl (code 11); status 0
						// carries a message (code 12).
						if (jsonObject.getInt("status") == 1) {
							msg = handler.obtainMessage(11);
							msg.obj = jsonObject.getJSONObject("data").getString("fileUrl");// 返回的是图片的路径
						}
						if (jsonObject.getInt("status") == 0) {
							msg = handler.obtainMessage(12);
							msg.obj = jsonObject.getString("msg"); 
						}
						// Sends whichever message the status selected.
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
	 * 将bitmap转为base64 bitmapToBase64
	 * 
	 * @param bitmap
	 * @return base64 string
	 */
	public String bitmapToBase64(Bitmap bitmap) {

		// Returns null when bitmap is null, and also when compression throws.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100, so the upload keeps full quality at the cost of a longer
				// Base64 string.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes here.
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into the encoded text.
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

	/**
	 * @TODO:弹出窗口
	 */
	private void showPopWindow() {
		// A new popup is built from a freshly inflated layout each time the category row is
		// tapped.
		LinearLayout mLLPopWindow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.shaixuanpopu, null);
		initPopWindow(mLLPopWindow, pTitle);
		// Full screen and focusable, so it takes key and touch input while shown.
		mPopWin = new PopupWindow(mLLPopWindow, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
		// A background drawable is set so that touches outside the popup and the back key can
		// close it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);// 设置PopupWindow可触摸
		mPopWin.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		mPopWin.update();
		// Gravity 0 with a zero offset places the full-screen popup at the top-left of the window.
		mPopWin.showAtLocation(ll_fabuzhiwei_fenlei, 0, 0, 0);
	}

	private void initPopWindow(View view, String titleString) {
		// Order must match the id chain in showData: index 0 is id 1, index 23 is id 24.
		list = new String[] { "营销|公关", "广告|设计", "法律|策划", "行政|文员", "采购|外贸",
				"物业|保安", "家政|服务", "促销|收银", "经理|管理", "销售", "保健|医药", "客服|前台",
				"计算机|通信", "餐饮|食品", "教育|培训", "旅游|酒店", "技工|普工", "金融",
				"物流|仓储", "财务", "房产|建筑", "司机", "娱乐|影视", "其他职位" };
		tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
		tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
		tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);

		lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);
		tv_sxp_title.setText(titleString);
		// 设置PopWin监听
		tv_sxp_cancle.setOnTouchListener(this);
		tv_sxp_title.setOnTouchListener(this);
		tv_sxp_ok.setOnTouchListener(this);

		// The adapter receives the labels and the category text currently shown on the form.
		lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuzhiwei_fenlei
				.getText().toString().trim()));
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_fabuzhiwei_fenlei.setText(list[position]);
				// Position is 0-based while ids start at 1, so tapping the third item "法律|策划"
				// (position 2) sets id 3.
				positionCategoryId = position + 1;
				mPopWin.dismiss();
			}
		});

	}
}
