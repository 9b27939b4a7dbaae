/*
 * Screen for posting a job-seeking entry, or for editing one when started with comeFrom equal to
 * 招聘信息管理, in which case onCreate fetches the entry by jobId and showData fills the form. Each
 * network call runs on a new Thread and reports back through handler with a what code, and every
 * sender shows a progress dialog before the call. Photos go from onTouch to ShowPicDialog to
 * onActivityResult, then setImageToView encodes them to Base64 and upLoadPic posts them; the
 * returned file URL lands in images1 to images4 according to the shared flag. The category popup
 * and showData agree on ids, category n being list entry n-1. submit validates the form and sends
 * every field plus the image URLs to the create or update endpoint.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShaiXuanPAdapter;
import com.selnolin.clcw.hnyc.model.QiuZhiM;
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
 * The activity is its own touch and checked-change listener, so one onTouch serves the category
 * row, the four photo rows and the popup buttons, and one onCheckedChanged serves both sex
 * buttons.
 */
public class FaBuQiuZhiActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout ll_fabuqiuzhi_fenlei;
	private TextView tv_fabuqiuzhi_fenlei;
	private EditText et_fabuqiuzhi_title;
	private EditText et_fabuqiuzhi_zhiwei;
	private EditText et_fabuqiuzhi_salary;
	private EditText et_fabuqiuzhi_men;
	private EditText et_fabuqiuzhi_tel;
	private RadioButton rb_fabuqiuzhi_women;
	private RadioButton rb_fabuqiuzhi_nan;
	private EditText et_fabuqiuzhi_nianling;
	private EditText et_fabuqiuzhi_xueli;
	private EditText et_fabuqiuzhi_addr;
	private EditText et_fabuqiuzhi_jingyan;
	private EditText et_fabuqiuzhi_miaoshu;
	private Button btn_fabu;
	private ImageView iv_fabuqiuzhi_pic1;
	private ImageView iv_fabuqiuzhi_pic2;
	private ImageView iv_fabuqiuzhi_pic3;
	private ImageView iv_fabuqiuzhi_pic4;
	private LinearLayout ll_fabuqiuzhi_pic1;
	private LinearLayout ll_fabuqiuzhi_pic2;
	private LinearLayout ll_fabuqiuzhi_pic3;
	private LinearLayout ll_fabuqiuzhi_pic4;
	/**
	 * Last bitmap decoded in onActivityResult, handed straight on to setImageToView.
	 */
	private Bitmap myBitmap;
	private int flag;  // 用于判断上传的是哪一张图片

	/**
	 * Category popup, built anew by each showPopWindow and dismissed from onTouch or from a list
	 * item click.
	 */
	private PopupWindow mPopWin;
	private TextView tv_sxp_cancle;
	private TextView tv_sxp_title;
	private TextView tv_sxp_ok;
	private ListView lv_sxp;
	/**
	 * Title passed to initPopWindow; set to 选择类别 just before showPopWindow.
	 */
	private String pTitle;
	
	/**
	 * Snapshot of the form taken by submit on the main thread before its worker thread reads these
	 * fields.
	 */
	private String titleString;
	private String positionName;
	private String salary;
	private String contacts;
	private String phone;

	/**
	 * Intent extra that selects the mode; onCreate, submit and the publish reply all call equals
	 * on it directly, so the starting intent must carry it.
	 */
	private String comeFrom;
	/**
	 * Stays -1 when the extra is absent; sent with the detail fetch and with the update request.
	 */
	private int jobId;
	private QiuZhiM qiuZhiM;

	/**
	 * 0 for the women button, 1 for nan, kept current by onCheckedChanged and sent by submit.
	 */
	private int sex;
	/**
	 * Raw reply of the publish request, written on the submit worker thread.
	 */
	protected String jsonStr;
	/**
	 * Category id from 1 to 24; stays 0 until showData or a popup pick sets it.
	 */
	protected int positionCategoryId;
	/**
	 * Set when the camera is launched and reused in onActivityResult to rebuild the same file
	 * path.
	 */
	protected String timeStamp;

	/**
	 * Base64 JPEG of the last picture chosen for each slot; it is the body of upLoadPic and is not
	 * sent by submit.
	 */
	private String base64Img1 = "";
	private String base64Img2 = "";
	private String base64Img3 = "";
	private String base64Img4 = "";

	/**
	 * Server file URL per slot, from showData or an upload reply; the empty string means no
	 * picture, which onTouch uses to gate the next slot and submit sends as is.
	 */
	private String images1 = "";
	private String images2 = "";
	private String images3 = "";
	private String images4 = "";
	/**
	 * Category labels for the popup; index i stands for category id i+1.
	 */
	private String[] list;

	/**
	 * Created as a field while the activity is built, so its messages are handled on the main
	 * thread and worker threads can update views through it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code below is sent after a progress dialog was shown, so dismissing first
			// covers all of them.
			CommonUtil.dismissDialog();

			switch (msg.what) {
			// 网络请求出错
			case 0:
				Toast(FaBuQiuZhiActivity.this, Params.Error);
				break;
			// 获取详情返回数据
			case 1:
				showData();
				break;

			// 获取详情失败
			case 2:
				Toast(FaBuQiuZhiActivity.this, qiuZhiM.getMsg());
				break;

			// Publish or update reply; msg.obj is the server's msg text and is shown whatever it
			// says.
			case 4:
				Toast(FaBuQiuZhiActivity.this, (String) msg.obj);
				
				// Only a text containing 成功 closes the screen; in edit mode result code 1 is set
				// first so the caller sees the change.
				if(((String) msg.obj).contains("成功")){
					if (comeFrom.equals("招聘信息管理")) {
						setResult(1);
					}		
					
					finish();
				}
				
				break;

			// Upload succeeded. flag is read now, not when the upload began, so the URL goes to
			// the slot tapped last.
			case 11:
				Toast(FaBuQiuZhiActivity.this, "图片上传成功");
				String imgUrl = (String) msg.obj;
				if (flag == 1) {
					images1 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl, iv_fabuqiuzhi_pic1);
				}
				if (flag == 2) {
					images2 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl, iv_fabuqiuzhi_pic2);
				}
				if (flag == 3) {
					images3 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl, iv_fabuqiuzhi_pic3);
				}
				if (flag == 4) {
					images4 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl, iv_fabuqiuzhi_pic4);
				}
				
				break;
				
			// Upload refused with status 0; msg.obj holds the server's msg.
			case 12:
				Toast(FaBuQiuZhiActivity.this, (String) msg.obj);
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
		setContentView(R.layout.activity_fa_bu_qiu_zhi);
		changeMainTitle("发布求职");

		comeFrom = getIntent().getStringExtra("comeFrom");

		initViews();

		// Edit mode: retitle the screen, read jobId and load the existing entry.
		if (comeFrom.equals("招聘信息管理")) {
			changeMainTitle("求职信息编辑");
			jobId = getIntent().getIntExtra("jobId", -1);
			qiuZhiM = new QiuZhiM();

			getData();
		}
	}

	private void initViews() {
		ll_fabuqiuzhi_fenlei = (LinearLayout) findViewById(R.id.ll_fabuqiuzhi_fenlei);
		et_fabuqiuzhi_title = (EditText) findViewById(R.id.et_fabuqiuzhi_title);
		tv_fabuqiuzhi_fenlei = (TextView) findViewById(R.id.tv_fabuqiuzhi_fenlei);

		et_fabuqiuzhi_zhiwei = (EditText) findViewById(R.id.et_fabuqiuzhi_zhiwei);
		et_fabuqiuzhi_salary = (EditText) findViewById(R.id.et_fabuqiuzhi_salary);
		et_fabuqiuzhi_men = (EditText) findViewById(R.id.et_fabuqiuzhi_men);
		et_fabuqiuzhi_tel = (EditText) findViewById(R.id.et_fabuqiuzhi_tel);
		rb_fabuqiuzhi_nan = (RadioButton) findViewById(R.id.rb_fabuqiuzhi_nan);
		rb_fabuqiuzhi_women = (RadioButton) findViewById(R.id.rb_fabuqiuzhi_women);

		et_fabuqiuzhi_nianling = (EditText) findViewById(R.id.et_fabuqiuzhi_nianling);
		et_fabuqiuzhi_xueli = (EditText) findViewById(R.id.et_fabuqiuzhi_xueli);
		et_fabuqiuzhi_addr = (EditText) findViewById(R.id.et_fabuqiuzhi_addr);
		et_fabuqiuzhi_jingyan = (EditText) findViewById(R.id.et_fabuqiuzhi_jingyan);
		et_fabuqiuzhi_miaoshu = (EditText) findViewById(R.id.et_fabuqiuzhi_miaoshu);
		btn_fabu = (Button) findViewById(R.id.btn_fabu);

		iv_fabuqiuzhi_pic1 = (ImageView) findViewById(R.id.iv_fabuqiuzhi_pic1);
		iv_fabuqiuzhi_pic2 = (ImageView) findViewById(R.id.iv_fabuqiuzhi_pic2);
		iv_fabuqiuzhi_pic3 = (ImageView) findViewById(R.id.iv_fabuqiuzhi_pic3);
		iv_fabuqiuzhi_pic4 = (ImageView) findViewById(R.id.iv_fabuqiuzhi_pic4);

		ll_fabuqiuzhi_pic1 = (LinearLayout) findViewById(R.id.ll_fabuqiuzhi_pic1);
		ll_fabuqiuzhi_pic1.setOnTouchListener(this);
		ll_fabuqiuzhi_pic2 = (LinearLayout) findViewById(R.id.ll_fabuqiuzhi_pic2);
		ll_fabuqiuzhi_pic2.setOnTouchListener(this);
		ll_fabuqiuzhi_pic3 = (LinearLayout) findViewById(R.id.ll_fabuqiuzhi_pic3);
		ll_fabuqiuzhi_pic3.setOnTouchListener(this);
		ll_fabuqiuzhi_pic4 = (LinearLayout) findViewById(R.id.ll_fabuqiuzhi_pic4);
		ll_fabuqiuzhi_pic4.setOnTouchListener(this);

		rb_fabuqiuzhi_women.setOnCheckedChangeListener(this);
		rb_fabuqiuzhi_nan.setOnCheckedChangeListener(this);

		ll_fabuqiuzhi_fenlei.setOnTouchListener(this);

		// The listeners are attached above first, so this click reaches onCheckedChanged and sex
		// starts at 0 with the women button checked.
		rb_fabuqiuzhi_women.performClick();

		btn_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Fetches the entry for jobId and areaId off the main thread. An empty reply or any exception,
	 * parse errors included, posts 0; status 1 posts 1 so showData runs on the main thread; any
	 * other status posts 2, and qiuZhiM keeps the reply for its msg.
	 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(FaBuQiuZhiActivity.this, "areaId"));
					map.put("jobId", jobId);

					String jsonStr = NetUtils.sendByGet(HttpIp.QiuZhiDetail, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						qiuZhiM = gson.fromJson(jsonStr, QiuZhiM.class);

						if (qiuZhiM.getStatus() == 1) {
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
	 * Copies the loaded entry into the form; it must run only after getData stored a status-1
	 * reply.
	 */
	private void showData() {
		et_fabuqiuzhi_title.setText(qiuZhiM.getData().getTitle());
		
		positionCategoryId = qiuZhiM.getData().getPositionCategoryId();
		// Ids outside 1 to 24 leave 全部. For example id 10 shows 销售, the same label the popup gives
		// position 9.
		String category = "全部";
		if (positionCategoryId == 1)		category = "营销|公关";
		if (positionCategoryId == 2)		category = "广告|设计";
		if (positionCategoryId == 3)		category = "法律|策划";
		if (positionCategoryId == 4)		category = "行政|文员";
		if (positionCategoryId == 5)		category = "采购|外贸";
		if (positionCategoryId == 6)		category = "物业|保安";
		if (positionCategoryId == 7)		category = "家政|服务";
		if (positionCategoryId == 8)		category = "促销|收银";
		if (positionCategoryId == 9)		category = "经理|管理";
		if (positionCategoryId == 10)	category = "销售";
		if (positionCategoryId == 11)	category = "保健|医药";
		if (positionCategoryId == 12)	category = "客服|前台";
		if (positionCategoryId == 13)	category = "计算机|通信";
		if (positionCategoryId == 14)	category = "餐饮|食品";
		if (positionCategoryId == 15)	category = "教育|培训";
		if (positionCategoryId == 16)	category = "旅游|酒店";
		if (positionCategoryId == 17)	category = "技工|普工";
		if (positionCategoryId == 18)	category = "金融";
		if (positionCategoryId == 19)	category = "物流|仓储";
		if (positionCategoryId == 20)	category = "财务";
		if (positionCategoryId == 21)	category = "房产|建筑";
		if (positionCategoryId == 22)	category = "司机";
		if (positionCategoryId == 23)	category = "娱乐|影视";
		if (positionCategoryId == 24)	category = "其他职位";
		tv_fabuqiuzhi_fenlei.setText(category);
		
		et_fabuqiuzhi_zhiwei.setText(qiuZhiM.getData().getPositionName());
		// Salary and age are joined with an empty string to turn them into text.
		et_fabuqiuzhi_salary.setText(qiuZhiM.getData().getSalary() + "");
		et_fabuqiuzhi_men.setText(qiuZhiM.getData().getContacts());
		et_fabuqiuzhi_tel.setText(qiuZhiM.getData().getPhone());
		et_fabuqiuzhi_nianling.setText(qiuZhiM.getData().getAge() + "");
		et_fabuqiuzhi_xueli.setText(qiuZhiM.getData().getEducation());
		et_fabuqiuzhi_addr.setText(qiuZhiM.getData().getWorkplace());
		et_fabuqiuzhi_jingyan.setText(qiuZhiM.getData().getExperience());
		et_fabuqiuzhi_miaoshu.setText(qiuZhiM.getData().getDescription());

		// Sex 0 checks women and any other value checks nan; onCheckedChanged then sets sex to
		// match.
		if (qiuZhiM.getData().getSex() == 0) {
			rb_fabuqiuzhi_women.setChecked(true);
		} else {
			rb_fabuqiuzhi_nan.setChecked(true);
		}

		// Only non-empty paths are copied, so empty slots keep the empty string that onTouch and
		// submit treat as no picture.
		if (!TextUtils.isEmpty(qiuZhiM.getData().getImage1())) {
			images1 = qiuZhiM.getData().getImage1();
			UniversalImageloader.showImage(HttpIp.ImageIP + images1, iv_fabuqiuzhi_pic1, R.drawable.fabu_tj);
		}

		if (!TextUtils.isEmpty(qiuZhiM.getData().getImage2())) {
			images2 = qiuZhiM.getData().getImage2();
			UniversalImageloader.showImage(HttpIp.ImageIP + images2, iv_fabuqiuzhi_pic2, R.drawable.fabu_tj);
		}

		if (!TextUtils.isEmpty(qiuZhiM.getData().getImage3())) {
			images3 = qiuZhiM.getData().getImage3();
			UniversalImageloader.showImage(HttpIp.ImageIP + images3, iv_fabuqiuzhi_pic3, R.drawable.fabu_tj);
		}

		if (!TextUtils.isEmpty(qiuZhiM.getData().getImage4())) {
			images4 = qiuZhiM.getData().getImage4();
			UniversalImageloader.showImage(HttpIp.ImageIP + images4, iv_fabuqiuzhi_pic4, R.drawable.fabu_tj);
		}

	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast; only when all pass
	 * does it show a dialog and send the request.
	 */
	protected void submit() {
		titleString = et_fabuqiuzhi_title.getText().toString().trim();
		positionName = et_fabuqiuzhi_zhiwei.getText().toString().trim();
		salary = et_fabuqiuzhi_salary.getText().toString().trim();
		contacts = et_fabuqiuzhi_men.getText().toString().trim();
		phone = et_fabuqiuzhi_tel.getText().toString().trim();

		if (TextUtils.isEmpty(titleString)) {
			Toast(FaBuQiuZhiActivity.this, "请填写标题 !");
		} else if (TextUtils.isEmpty(tv_fabuqiuzhi_fenlei.getText().toString().trim())) {
			Toast(FaBuQiuZhiActivity.this, "请选择求职类别 !");
		} else if (TextUtils.isEmpty(positionName)) {
			Toast(FaBuQiuZhiActivity.this, "请填写职位名称 !");
		} else if (TextUtils.isEmpty(contacts)) {
			Toast(FaBuQiuZhiActivity.this, "请填写联系人 !");
		} else if (TextUtils.isEmpty(phone)) {
			Toast(FaBuQiuZhiActivity.this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(FaBuQiuZhiActivity.this, "手机号码格式错误!");
		} else if (TextUtils.isEmpty(salary)) {
			Toast(FaBuQiuZhiActivity.this, "请填写薪水 !");
		} else {
			CommonUtil.showDialog(FaBuQiuZhiActivity.this, "正在发布,请稍候");

			// Runs off the main thread; the edit texts not snapshotted above are read here, and
			// the image URLs go along as plain parameters of a GET.
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<>();
						map.put("areaId", PreferencesUtils.getInt(FaBuQiuZhiActivity.this, "areaId"));
						map.put("membersId", PreferencesUtils.getInt(FaBuQiuZhiActivity.this, "id"));
						map.put("title", titleString);
						map.put("positionCategoryId", positionCategoryId);
						map.put("positionName", positionName);
						map.put("salary", salary);
						map.put("contacts", contacts);
						map.put("phone", phone);
						map.put("sex", sex);
						map.put("education", et_fabuqiuzhi_xueli.getText().toString().trim());
						map.put("experience", et_fabuqiuzhi_jingyan.getText().toString().trim());
						map.put("age", et_fabuqiuzhi_nianling.getText().toString().trim());
						map.put("workplace", et_fabuqiuzhi_addr.getText().toString().trim());
						map.put("description", et_fabuqiuzhi_miaoshu.getText().toString().trim());
						
						map.put("images1", images1);
						map.put("images2", images2);
						map.put("images3", images3);
						map.put("images4", images4);

						// Edit mode adds jobId and uses the update endpoint; otherwise the create
						// endpoint is used.
						if (comeFrom.equals("招聘信息管理")) {
							map.put("jobId", jobId);
							jsonStr = NetUtils.sendByGet(HttpIp.QiuZhiListUpdate, map);
						} else {
							jsonStr = NetUtils.sendByGet(HttpIp.FaBu_QiuZhi, map);
						}

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());

							// Only msg is read; handler case 4 judges success from its text. A
							// reply that is not JSON or lacks msg throws and posts 0.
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

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_fabuqiuzhi_nan:
				sex = 1;
				break;

			case R.id.rb_fabuqiuzhi_women:
				sex = 0;
				break;

			default:
				break;
			}
		}
	}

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

			switch (v.getId()) {
			case R.id.ll_fabuqiuzhi_fenlei:
				pTitle = "选择类别";
				showPopWindow();
				break;

			// Slot 1 always opens the chooser; slots 2 to 4 open only when the slot before holds
			// an uploaded URL, so pictures fill in order. flag is set even when the chooser stays
			// closed.
			case R.id.ll_fabuqiuzhi_pic1:
				flag = 1;
				ShowPicDialog();
				break;

			case R.id.ll_fabuqiuzhi_pic2:
				flag = 2;
				if (!TextUtils.isEmpty(images1)) {
					ShowPicDialog();
				}
				break;

			case R.id.ll_fabuqiuzhi_pic3:
				flag = 3;
				if (!TextUtils.isEmpty(images2)) {
					ShowPicDialog();
				}
				break;

			case R.id.ll_fabuqiuzhi_pic4:
				flag = 4;
				if (!TextUtils.isEmpty(images3)) {
					ShowPicDialog();
				}
				break;
				
			// Cancel and ok both only close the popup; the pick itself happens in the list item
			// click.
			case R.id.tv_sxp_cancle:
				mPopWin.dismiss();
				break;

			case R.id.tv_sxp_ok:
				mPopWin.dismiss();
				break;
				
			default:
				break;
			}

		// Reached by falling through from ACTION_UP and does nothing more.
		default:
			break;
		}

		return true;
	}

	/**
	 * onSure launches the camera, writing to /clcw plus timeStamp plus .jpg in external storage
	 * under request 102; onExit opens the gallery picker under request 101. Both results come back
	 * to onActivityResult.
	 */
	private void ShowPicDialog() {
		new ShowAlertDialog2(FaBuQiuZhiActivity.this, new ShowAlertDialog2.onBtnClickListener() {
			@Override
			public void onSure() {
				Intent getImageByCamera;
				timeStamp = RandomLength.getCurrentTime();
				getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
								"/clcw" + timeStamp + ".jpg")));
				startActivityForResult(getImageByCamera, 102);
			}

			@Override
			public void onExit() {
				Intent getImage = new Intent(Intent.ACTION_PICK, null);
				getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(getImage, 101);
			}
		}, "选择您要上传的照片", "拍照", "从相册选择").show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			case 101:
				// Gallery result: the uri is resolved to a path through BitmapHelper, decoded and
				// passed to setImageToView. A null intent does nothing and errors are only
				// printed.
				if (null != intent) {
					try {
						Uri originalUri = intent.getData();// 获得图片的uri
						if (originalUri != null) {
							String filePath = BitmapHelper.getRealFilePath(this, originalUri);
							myBitmap = BitmapHelper.getImage(filePath);// 显得到bitmap图片
							if (null != myBitmap) {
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
					// Camera result: the photo is found by rebuilding the path from timeStamp; if
					// that file does not exist nothing happens.
					if (null == intent || resultCode == RESULT_OK) {
						File picture = new File(Environment.getExternalStorageDirectory(), "/clcw" + timeStamp + ".jpg");
						if (picture.exists()) {
							myBitmap = BitmapHelper.getImage(picture.getAbsolutePath());
							setImageToView(myBitmap);
						}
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
	 * Encodes into the Base64 field of the slot chosen by flag and starts its upload; a flag
	 * outside 1 to 4 does nothing.
	 */
	private void setImageToView(Bitmap bitmap) {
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
	 * Posts the Base64 string with areaId and membersId. Status 1 posts 11 with data.fileUrl,
	 * status 0 posts 12 with msg, and an empty reply or any exception posts 0.
	 */
	private void upLoadPic(final String imgStr) {
		CommonUtil.showDialog(FaBuQiuZhiActivity.this, "正在上传图片");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(FaBuQiuZhiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FaBuQiuZhiActivity.this, "id"));
					map.put("base64ImgStr", imgStr);

					String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);

						Message msg = null;
						if (jsonObject.getInt("status") == 1) {
							msg = handler.obtainMessage(11);
							msg.obj = jsonObject.getJSONObject("data").getString("fileUrl");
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
	 * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks lines every 76
	 * characters. Returns null for a null bitmap or an IOException. Closing a
	 * ByteArrayOutputStream has no effect, so reading its bytes after close still works.
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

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

	/**
	 * Inflates a fresh layout each time, fills it through initPopWindow and shows it as a
	 * full-size focusable popup at the window origin; ll_fabuqiuzhi_fenlei only supplies the
	 * window to attach to.
	 */
	private void showPopWindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.shaixuanpopu, null);
		initPopWindow(layout, pTitle);
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();

		mPopWin.showAtLocation(ll_fabuqiuzhi_fenlei, Gravity.NO_GRAVITY, 0, 0);
	}

	/** 初始化PopupWindow内容 **/
	private void initPopWindow(View view, String titleString) {
		list = new String[] {  "营销|公关", 	"广告|设计",
				"法律|策划", 	"行政|文员",	"采购|外贸", "物业|保安",  "家政|服务", "促销|收银",
				"经理|管理", 	"销售", 			"保健|医药",		"客服|前台", "计算机|通信", "餐饮|食品", 
				"教育|培训",	"旅游|酒店",		"技工|普工",	"金融", 		"物流|仓储", 
				"财务",			"房产|建筑",		"司机",			"娱乐|影视",
				"其他职位" };

		tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
		tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
		tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);
		lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);

		tv_sxp_title.setText(titleString);

		// Registering the activity lets onTouch close the popup for cancel and ok; the title falls
		// to default there.
		tv_sxp_cancle.setOnTouchListener(this);
		tv_sxp_title.setOnTouchListener(this);
		tv_sxp_ok.setOnTouchListener(this);

		// The adapter is given the category text shown at this moment.
		lv_sxp.setAdapter(new ShaiXuanPAdapter(this, list, tv_fabuqiuzhi_fenlei.getText().toString().trim()));
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_fabuqiuzhi_fenlei.setText(list[position]);
				// Maps position to id: position 0 gives 1 and position 23, 其他职位, gives 24, the
				// same table showData reads back.
				positionCategoryId = position + 1;
				mPopWin.dismiss();
			}
		});
	}

}
