/*
 * Lets the user write a new posting with a title, category, contact, phone, description and up to
 * four photos, or edit an existing one, and sends it to the server. When the intent extra comeFrom
 * equals the management label, the screen loads the entry with the given convId, fills the form
 * and later submits to the update endpoint. Each photo slot opens a camera or gallery chooser, and
 * the chosen bitmap is encoded as JPEG Base64 and uploaded right away; the returned file URL is
 * kept for the final submit. Every network call runs on a plain background thread and reports back
 * through one Handler by message code, and the Handler also closes the progress dialog.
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
import com.selnolin.clcw.hnyc.model.BianMinDetailM;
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

public class FaBuActivity extends BaseActivity implements View.OnTouchListener {
	private LinearLayout ll_fabu_fenlei;
	private EditText et_fabu_title;
	private TextView tv_fabu_fenlei;
	private EditText et_fabu_men;
	private EditText et_fabu_tel;
	private EditText et_fabu_miaoshu;
	private Button btn_fabu;
	private LinearLayout ll_fabu_pic1;
	private LinearLayout ll_fabu_pic2;
	private LinearLayout ll_fabu_pic3;
	private LinearLayout ll_fabu_pic4;
	private ImageView iv_fabu_pic1;
	private ImageView iv_fabu_pic2;
	private ImageView iv_fabu_pic3;
	private ImageView iv_fabu_pic4;

	/**
	 * Base64 copies of each slot's picture, used only as upload payloads; the submit sends the
	 * server URLs in images1 to images4 instead.
	 */
	private String base64Img1 = "";
	private String base64Img2 = "";
	private String base64Img3 = "";
	private String base64Img4 = "";
	private String images1 = "";
	private String images2 = "";
	private String images3 = "";
	private String images4 = "";
	/**
	 * Slot number 1 to 4 of the photo being chosen; it is shared by the touch handler, the picker
	 * result and the upload reply, so it must still hold the same slot when the upload answer
	 * arrives.
	 */
	private int flag;

	private Bitmap myBitmap;
	private PopupWindow mPopWin;
	private TextView tv_sxp_cancle;
	private TextView tv_sxp_title;
	private TextView tv_sxp_ok;
	private ListView lv_sxp;
	private String[] selectStrings;
	private String pTitle;
	private String comeFrom;
	private int convId;
	/**
	 * Category code sent on submit: 1 to 8 from the popup (list position + 1), or the stored value
	 * in edit mode; it stays 0 if no category is picked.
	 */
	protected int type;
	private String titleString;
	private String contacts;
	private String phone;
	private String description;
	protected String jsonStr;
	/**
	 * Names the camera output file; the capture intent and onActivityResult both build the path
	 * from it, so it must not change between the two.
	 */
	protected String timeStamp;
	protected BianMinDetailM bianMinDetailM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fa_bu);

		// This extra selects the mode: the management label means edit, anything else means a new
		// posting.
		comeFrom=getIntent().getStringExtra("comeFrom");
		
		initViews();
		changeMainTitle("发布信息");
		if(comeFrom.equals("便民信息管理")){
			changeMainTitle("便民信息编辑");
			// Id of the entry being edited; it is sent again with the update request.
			convId=getIntent().getIntExtra("convId", -1);
			bianMinDetailM=new BianMinDetailM();
			getData();
		}
	}

	/**
	 * Fetches the entry by areaId and convId with a GET and parses it with Gson; status 1 posts
	 * message 1 so showData runs on the main thread, other statuses and exceptions post 2, and an
	 * empty reply posts 0.
	 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FaBuActivity.this, "areaId"));
					map.put("convId", getIntent().getIntExtra("convId", -1));
					String jsonStr = NetUtils.sendByGet(HttpIp.BianMinDetail, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// Written on the worker thread and read later by the Handler; the message
						// is only sent after this assignment.
						bianMinDetailM = gson.fromJson(jsonStr, BianMinDetailM.class);
						if (bianMinDetailM.getStatus()==1) {
							handler.sendEmptyMessage(1);
						}else{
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
	 * Copies the loaded entry into the form; type codes 1 to 8 match selectStrings shifted by one,
	 * e.g. type 3 is index 2, "车辆信息".
	 */
	private void showData() {
		et_fabu_title.setText(bianMinDetailM.getData().getTitle());
		type=bianMinDetailM.getData().getType();
		if(type==0){
			tv_fabu_fenlei.setText("全部");
		}if(type==1){
			tv_fabu_fenlei.setText("生活服务");
		}if(type==2){
			tv_fabu_fenlei.setText("二手市场");
		}if(type==3){
			tv_fabu_fenlei.setText("车辆信息");
		}if(type==4){
			tv_fabu_fenlei.setText("征婚交友");
		}if(type==5){
			tv_fabu_fenlei.setText("培训家教");
		}if(type==6){
			tv_fabu_fenlei.setText("旅游户外");
		}if(type==7){
			tv_fabu_fenlei.setText("办公/IT");
		}if(type==8){
			tv_fabu_fenlei.setText("其他信息");
		}
		
		et_fabu_men.setText(bianMinDetailM.getData().getContacts());
		et_fabu_tel.setText(bianMinDetailM.getData().getPhone());
		et_fabu_miaoshu.setText(bianMinDetailM.getData().getDescription());
		
		// Stored image paths are relative and get HttpIp.ImageIP prefixed for display; keeping
		// them in imagesN means photos the user leaves unchanged are sent again on submit.
		if(!TextUtils.isEmpty(bianMinDetailM.getData().getImage1())){
			images1=bianMinDetailM.getData().getImage1();
			UniversalImageloader.showImage(HttpIp.ImageIP+images1, iv_fabu_pic1,R.drawable.fabu_tj);
		}if(!TextUtils.isEmpty(bianMinDetailM.getData().getImage2())){
			images2=bianMinDetailM.getData().getImage2();
			UniversalImageloader.showImage(HttpIp.ImageIP+images2, iv_fabu_pic2,R.drawable.fabu_tj);
		}if(!TextUtils.isEmpty(bianMinDetailM.getData().getImage3())){
			images3=bianMinDetailM.getData().getImage3();
			UniversalImageloader.showImage(HttpIp.ImageIP+images3, iv_fabu_pic3,R.drawable.fabu_tj);
		}if(!TextUtils.isEmpty(bianMinDetailM.getData().getImage4())){
			images4=bianMinDetailM.getData().getImage4();
			UniversalImageloader.showImage(HttpIp.ImageIP+images4, iv_fabu_pic4,R.drawable.fabu_tj);
		}
	}

	/**
	 * The category row and the four photo slots use this activity's onTouch, which gives press
	 * feedback and acts on release.
	 */
	private void initViews() {
		ll_fabu_fenlei = (LinearLayout) findViewById(R.id.ll_fabu_fenlei);
		et_fabu_title = (EditText) findViewById(R.id.et_fabu_title);
		tv_fabu_fenlei = (TextView) findViewById(R.id.tv_fabu_fenlei);
		et_fabu_men = (EditText) findViewById(R.id.et_fabu_men);
		et_fabu_tel = (EditText) findViewById(R.id.et_fabu_tel);
		et_fabu_miaoshu = (EditText) findViewById(R.id.et_fabu_miaoshu);
		btn_fabu = (Button) findViewById(R.id.btn_fabu);
		
		iv_fabu_pic1 = (ImageView) findViewById(R.id.iv_fabu_pic1);
		iv_fabu_pic2 = (ImageView) findViewById(R.id.iv_fabu_pic2);
		iv_fabu_pic3 = (ImageView) findViewById(R.id.iv_fabu_pic3);
		iv_fabu_pic4 = (ImageView) findViewById(R.id.iv_fabu_pic4);

		ll_fabu_fenlei.setOnTouchListener(this);

		ll_fabu_pic1 = (LinearLayout) findViewById(R.id.ll_fabu_pic1);
		ll_fabu_pic1.setOnTouchListener(this);

		ll_fabu_pic2 = (LinearLayout) findViewById(R.id.ll_fabu_pic2);
		ll_fabu_pic2.setOnTouchListener(this);

		ll_fabu_pic3 = (LinearLayout) findViewById(R.id.ll_fabu_pic3);
		ll_fabu_pic3.setOnTouchListener(this);

		ll_fabu_pic4 = (LinearLayout) findViewById(R.id.ll_fabu_pic4);
		ll_fabu_pic4.setOnTouchListener(this);
		
		btn_fabu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					submit();
			}
		});

	}
	
	/**
	 * Checks the fields in order and shows a toast for the first failure only; the request starts
	 * only when all checks pass.
	 */
	protected void submit() {
		titleString = et_fabu_title.getText().toString().trim();
		contacts = et_fabu_men.getText().toString().trim();
		phone = et_fabu_tel.getText().toString().trim();
		description = et_fabu_miaoshu.getText().toString().trim();
		if (TextUtils.isEmpty(titleString)) {
			Toast(FaBuActivity.this, "请填写标题 !");
		} else if (TextUtils.isEmpty(tv_fabu_fenlei.getText().toString().trim())) {
			Toast(FaBuActivity.this, "请选择信息分类!");
		} else if (TextUtils.isEmpty(contacts)) {
			Toast(FaBuActivity.this, "请填写联系人 !");
		}else if (TextUtils.isEmpty(phone)) {
			Toast(FaBuActivity.this, "请填写您的手机号码!");
		}else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(FaBuActivity.this, "手机号码格式错误!");
		} else {

			CommonUtil.showDialog(this,"正在提交,请稍后");
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",PreferencesUtils.getInt(FaBuActivity.this, "areaId"));
						map.put("membersId", PreferencesUtils.getInt(FaBuActivity.this, "id"));
						map.put("title", titleString);
						map.put("type", type);
						map.put("contacts", contacts);
						map.put("phone", phone);
						map.put("description", description);
						map.put("images1", images1);
						map.put("images2", images2);
						map.put("images3", images3);
						map.put("images4", images4);
						
						// Edit mode adds convId and calls the update endpoint; otherwise the same
						// fields go to the create endpoint.
						if(comeFrom.equals("便民信息管理")){
							map.put("convId", convId);
							jsonStr = NetUtils.sendByGet(HttpIp.Update, map);
						}else{
							jsonStr = NetUtils.sendByGet(HttpIp.FaBu_BianMin, map);
						}

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							// Only the msg text is forwarded as message 4; the Handler treats the
							// submit as successful when that text contains "成功".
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

	
	/**
	 * Returns true for every event so the view keeps getting the gesture and ACTION_UP arrives;
	 * actions run on release, and ACTION_CANCEL only restores the white background.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;

		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_fabu_fenlei:
				pTitle = "信息分类";
				showPopWindow();
				break;
			case R.id.ll_fabu_pic1:
				flag=1;
				ShowPicDialog();
				break;
			case R.id.ll_fabu_pic2:
				flag=2;
				// Slot 2 opens the chooser only after slot 1 has an uploaded URL, and slots 3 and
				// 4 follow the same rule, so photos are filled in order.
				if(!TextUtils.isEmpty(images1)){
					ShowPicDialog();	
				}
				break;
			case R.id.ll_fabu_pic3:
				flag=3;
				if(!TextUtils.isEmpty(images2)){
					ShowPicDialog();	
				}
				break;
			case R.id.ll_fabu_pic4:
				flag=4;
				if(!TextUtils.isEmpty(images3)){
					ShowPicDialog();	
				}
				break;
				
			// The popup's cancel and confirm labels register this listener in initPopWindow, and
			// both just close the popup.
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
			
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * The confirm button takes a photo into a file named by timeStamp (request 102), and the other
	 * button picks from the gallery (request 101).
	 */
	private void ShowPicDialog() {
		new ShowAlertDialog2(FaBuActivity.this, new ShowAlertDialog2.onBtnClickListener() {
			@Override
			public void onSure() {
				timeStamp=RandomLength.getCurrentTime();
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/clcw"+timeStamp+".jpg")));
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

	/**
	 * Turns the picked or captured image into a bitmap and passes it to setImageToView for the
	 * slot in flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 super.onActivityResult(requestCode, resultCode, intent);
		    switch (requestCode) {
		    case 101:
		    	try {
					// A cancelled gallery pick usually returns a null intent, which this check
					// skips; exceptions are only printed.
					if (intent != null) {
						Uri originalUri = intent.getData(); // 获得图片的uri
						if (originalUri != null) {
							myBitmap = BitmapHelper.getImage(BitmapHelper.getRealFilePath(this, originalUri)); // 显得到bitmap图片
							if (myBitmap != null) {
								setImageToView(myBitmap);
							}
						}
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
		        break;
		    case 102:
		        try {
		            // The camera writes to the EXTRA_OUTPUT file and not to the intent, so the
		            // result is read back from the same timeStamp path.
		            if (resultCode == RESULT_OK) {
		                if (new File(Environment.getExternalStorageDirectory(), "/clcw"+timeStamp+".jpg").exists()) {
		                    myBitmap = BitmapHelper.getImage(new File(Environment.getExternalStorageDirectory(), "/clcw"+timeStamp+".jpg").getAbsolutePath());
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
	 * Encodes the bitmap and starts the upload for the slot named by flag; the matching base64ImgN
	 * field keeps the encoded string.
	 */
	private void setImageToView(Bitmap p_bitmap) {
		if(flag==1){
			base64Img1 = bitmapToBase64(p_bitmap);
			upLoadPic(base64Img1);
		}if(flag==2){
			base64Img2 = bitmapToBase64(p_bitmap);
			upLoadPic(base64Img2);
		}if(flag==3){
			base64Img3= bitmapToBase64(p_bitmap);
			upLoadPic(base64Img3);
		}if(flag==4){
			base64Img4 = bitmapToBase64(p_bitmap);
			upLoadPic(base64Img4);
		}
	}
	
	/**
	 * POSTs the Base64 string with areaId and membersId; status 1 posts message 11 with
	 * data.fileUrl, and status 0 posts 12 with the server's msg.
	 */
	private void upLoadPic(String imgStr) {
		CommonUtil.showDialog(this, "正在上传图片");
		// Copied into a final local so the anonymous Thread can read it.
		final String base64Img=imgStr;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FaBuActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FaBuActivity.this, "id"));
					map.put("base64ImgStr", base64Img);
					
					String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE,map);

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
			};
		}.start();
	}

	/**
	 * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which adds line breaks; a
	 * null bitmap returns null.
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				// ByteArrayOutputStream.close has no effect, so toByteArray still returns the full
				// data afterwards.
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
	 * Builds a new full-screen, focusable popup each time and shows it anchored to the category
	 * row.
	 */
	private void showPopWindow() {
		LinearLayout shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.shaixuanpopu, null);

		initPopWindow(shaixuanLayout, pTitle);

		mPopWin = new PopupWindow(shaixuanLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// An empty background drawable lets the popup respond to outside touches and the back key.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();

		mPopWin.showAtLocation(ll_fabu_fenlei, Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Fills the category list and passes the current label to the adapter, while the title, cancel
	 * and confirm views use this activity's touch handler.
	 */
	private void initPopWindow(View view, String titleString) {

		selectStrings = new String[] { "生活服务", "二手市场","车辆信息","征婚交友", 
				"培训家教","旅游户外","办公/IT","其他信息"};

		lv_sxp = (ListView) view.findViewById(R.id.lv_sxp);
		tv_sxp_cancle = (TextView) view.findViewById(R.id.tv_sxp_cancle);
		tv_sxp_title = (TextView) view.findViewById(R.id.tv_sxp_title);
		tv_sxp_ok = (TextView) view.findViewById(R.id.tv_sxp_ok);

		tv_sxp_title.setText(titleString);

		tv_sxp_cancle.setOnTouchListener(this);
		tv_sxp_title.setOnTouchListener(this);
		tv_sxp_ok.setOnTouchListener(this);

		lv_sxp.setAdapter(new ShaiXuanPAdapter(this, selectStrings,tv_fabu_fenlei.getText().toString().trim()));
		lv_sxp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				// Position maps to code by adding one, so position 0, "生活服务", becomes type 1,
				// matching showData's table.
				tv_fabu_fenlei.setText(selectStrings[arg2]);
				//分类type从1开始
				type=arg2+1;
				mPopWin.dismiss();
			}
		});
	}
	/**
	 * Created on the main thread, so every branch may touch views; each message first closes
	 * whatever progress dialog is open.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			// Code 0 means an empty reply or an exception from any request.
			case 0:
				Toast(FaBuActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				// Detail load failed; shows the server's msg from the parsed model.
				Toast(FaBuActivity.this, bianMinDetailM.getMsg());
				break;
				
			case 4:
				Toast(FaBuActivity.this, (String) msg.obj);
				// On success in edit mode, result code 1 goes back to the calling screen before
				// closing.
				if (((String) msg.obj).contains("成功")) {
					if(comeFrom.equals("便民信息管理")){
						setResult(1);
					}
					finish();
				}
				break;
				
			// Stores the returned URL in the slot that flag names and shows it through ImageIP;
			// this URL is what submit later sends.
			case 11:
				Toast(FaBuActivity.this, "图片上传成功");
				String imgUrl = (String) msg.obj;
				if(flag==1){
					images1 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP+imgUrl,iv_fabu_pic1);
				}if(flag==2){
					images2 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP+imgUrl,iv_fabu_pic2);
				}if(flag==3){
					images3 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP+imgUrl,iv_fabu_pic3);
				}if(flag==4){
					images4 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP+imgUrl,iv_fabu_pic4);
				}
				break;
				
			case 12:
				Toast(FaBuActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		};
	};
	
}
