/*
 * Shows the signed-in member's profile and lets each row edit one field. getData fetches the
 * profile on a worker thread, and the Handler turns numbered messages into UI updates. Changing
 * the avatar runs in order: the camera or gallery, a crop intent, Base64 encoding, an upload POST,
 * then a GET that sets the returned file URL as the head image. Worker threads write registerM and
 * saveAdd before posting a message, and the Handler reads them only after it arrives. Each request
 * calls showDialog first because every Handler message dismisses pd.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.RegisterM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog2;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料
 * **/
public class GeRenZiLiaoActivity extends BaseActivity implements View.OnTouchListener {

	private CircleImageView iv_photo;
	private TextView tv_gender,tv_ziliao_tel,tv_ziliao_nicheng;
	/**
	 * Replaced by the parsed response of each server call; Handler branches read whichever
	 * response arrived last.
	 */
	private RegisterM registerM = new RegisterM();
	private LinearLayout ll_ziliao_mima1;
	private String password = "";
	/**
	 * File URL returned by a successful upload; setPhoto sends it as the headImage query value.
	 */
	private String saveAdd;
	private Bitmap photo;
	/**
	 * Base64 JPEG of the cropped avatar, sent as base64ImgStr by upLoadPic.
	 */
	private String img_Str;
	private CustomProgressDialog pd; // 进度指示器
	/**
	 * 1 means 男 and 0 means 女; it is set by the gender dialog before setSex, then read on the
	 * worker thread and in message 6.
	 */
	protected int sex;

	/**
	 * Message codes: 0 network or parse error, 1/2 profile load ok/failed, 4/5 head image update
	 * ok/failed, 6/7 sex update ok/failed, 10 upload failed, 11 upload answered with its text in
	 * obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch so the loading indicator closes whatever the outcome.
			if (pd.isShowing()) {pd.dismiss();}
			
			switch (msg.what) {
			case 0:
				Toast(GeRenZiLiaoActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(GeRenZiLiaoActivity.this, registerM.getMsg());
				break;
				
			case 4:
				Toast(GeRenZiLiaoActivity.this, registerM.getMsg());
				// On success the new server path is shown and cached under "HeadImage", which
				// message 5 falls back to.
				UniversalImageloader.showImage(HttpIp.ImageIP + registerM.getData().getHeadImage(), iv_photo, R.drawable.dl_img);
				PreferencesUtils.putString(GeRenZiLiaoActivity.this, "HeadImage", registerM.getData().getHeadImage());
				break;
			case 5:
				Toast(GeRenZiLiaoActivity.this, registerM.getMsg());
				// On failure the avatar reverts to the last cached path.
				UniversalImageloader.showImage(HttpIp.ImageIP + PreferencesUtils.getString(GeRenZiLiaoActivity.this, "HeadImage"), iv_photo, R.drawable.dl_img);
				break;
			case 6:
				Toast(GeRenZiLiaoActivity.this, registerM.getMsg());
				// Accepted, so the locally chosen value is shown and stored under "sex".
				if (sex == 1) {
					tv_gender.setText("男");
				}else {
					tv_gender.setText("女");
				}
				PreferencesUtils.putInt(GeRenZiLiaoActivity.this, "sex", sex);
				break;
			case 7:
				Toast(GeRenZiLiaoActivity.this, registerM.getMsg());
				// Rejected, so the sex returned in the server's response is shown instead.
				if (registerM.getData().getSex() == 0) {
					tv_gender.setText("女");
				}else {
					tv_gender.setText("男");
				}
				break;
				
			case 10:
				Toast(GeRenZiLiaoActivity.this, "图片上传失败");
				break;
			case 11:
				Toast(GeRenZiLiaoActivity.this, (String) msg.obj);
				// Success is judged by the text containing "成功", not by status; saveAdd was
				// assigned before this message was sent.
				if (((String) msg.obj).contains("成功")) {
					setPhoto();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen with the app-wide activity list.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_ge_ren_zi_liao);
		changeMainTitle("个人资料");
		initViews();
		// Called after initViews because message 1 writes into the views found there.
		getData();
	}

	private void initViews() {
		ll_ziliao_mima1 = (LinearLayout) findViewById(R.id.ll_ziliao_mima1);
		findViewById(R.id.ll_ziliao_photo).setOnTouchListener(this);
		findViewById(R.id.ll_ziliao_mima).setOnTouchListener(this);
		findViewById(R.id.ll_ziliao_tel).setOnTouchListener(this);
		findViewById(R.id.ll_ziliao_gender).setOnTouchListener(this);
		findViewById(R.id.ll_ziliao_nicheng).setOnTouchListener(this);
			
		iv_photo = (CircleImageView) findViewById(R.id.iv_ziliao_photo);
		tv_gender = (TextView) findViewById(R.id.tv_ziliao_gender);
		tv_ziliao_tel = (TextView) findViewById(R.id.tv_ziliao_tel);
		tv_ziliao_nicheng = (TextView) findViewById(R.id.tv_ziliao_nicheng);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so returning from another screen refreshes whether the second
		// password row is shown.
		password = PreferencesUtils.getString(this, "password");
		if (TextUtils.isEmpty(password)) {
			ll_ziliao_mima1.setVisibility(View.GONE);
		}else {
			ll_ziliao_mima1.setVisibility(View.VISIBLE);
		}
	}
	
	private void showDialog() {
		// A new dialog replaces pd on each call; the Handler dismisses whichever one is current.
		pd = CustomProgressDialog.createDialog(GeRenZiLiaoActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
	
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					// GET with the member id stored under "id". An empty reply or any exception
					// gives 0, status 1 gives 1, and any other status gives 2.
					String address = HttpIp.Person + "?membersId=" + PreferencesUtils.getInt(GeRenZiLiaoActivity.this, "id");
					String jsonStr = NetUtils.sendByGet(address, null);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						registerM = gson.fromJson(jsonStr, RegisterM.class);
						
						if (registerM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	private void showData() {
		UniversalImageloader.showImage(HttpIp.ImageIP + registerM.getData().getHeadImage(), iv_photo, R.drawable.dl_img);
		// 0 shows 女; any other value shows 男.
		if (registerM.getData().getSex() == 0) {
			tv_gender.setText("女");
		}else {
			tv_gender.setText("男");
		}
		tv_ziliao_nicheng.setText(registerM.getData().getNickName());
		// Falls back to the username when no telephone is bound.
		if (TextUtils.isEmpty(registerM.getData().getTelephone())) {
			tv_ziliao_tel.setText(registerM.getData().getUsername());
		}else {
			tv_ziliao_tel.setText(registerM.getData().getTelephone());
		}
	}

	/**
	 * Works as a click handler: press highlights the row, release restores white and dispatches by
	 * row id, and cancel only restores. Returning true keeps the ACTION_UP events coming.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_ziliao_photo:
				ShowPicDialog();
				break;
			case R.id.ll_ziliao_mima:
				startActivity(new Intent(this, ModifyPasswordActivity.class));
				break;
			case R.id.ll_ziliao_tel:
				// Request codes 10 and 20 are matched in onActivityResult, which acts only on
				// resultCode 1.
				startActivityForResult(new Intent(this, BindPhoneActivity.class), 10);
				break;
			case R.id.ll_ziliao_nicheng:
				startActivityForResult(new Intent(this, ModifyNiChengActivity.class), 20);
				break;
			case R.id.ll_ziliao_gender:
				// The dialog's first button (onSure) sends sex 1 and the second (onExit) sends 0.
				new ShowAlertDialog2(this, new ShowAlertDialog2.onBtnClickListener() {
					@Override
					public void onSure() {// 男
						sex = 1;
						setSex();
					}
					
					@Override
					public void onExit() {// 女
						sex = 0;
						setSex();
					}
				}, "请选择性别", "男", "女").show();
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
	
	// 修改头像
		private void setPhoto() {
			showDialog();
			new Thread() {
				public void run() {
					try {
						// saveAdd is appended to the query string as given. Status 1 gives 4; any
						// other status, or an exception, gives 5, which restores the cached
						// avatar.
						String address = HttpIp.HeadImage + "?membersId=" 
								+ PreferencesUtils.getInt(GeRenZiLiaoActivity.this, "id") + "&headImage=" + saveAdd;
						String jsonStr = NetUtils.sendByGet(address, null);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							Gson gson = new Gson();
							registerM = gson.fromJson(jsonStr, RegisterM.class);
							
							if (registerM.getStatus() == 1) {
								handler.sendEmptyMessage(4);
							}else {
								handler.sendEmptyMessage(5);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}
				}
			}.start();
		}
		
		// 修改性别
		protected void setSex() {
			showDialog();
			new Thread() {
				public void run() {
					try {
						// Status 1 gives 6, another status gives 7, and an empty reply or
						// exception gives 0.
						String address = HttpIp.Sex + "?membersId=" 
								+ PreferencesUtils.getInt(GeRenZiLiaoActivity.this, "id") + "&sex=" + sex;
						String jsonStr = NetUtils.sendByGet(address, null);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							Gson gson = new Gson();
							registerM = gson.fromJson(jsonStr, RegisterM.class);
							
							if (registerM.getStatus() == 1) {
								handler.sendEmptyMessage(6);
							}else {
								handler.sendEmptyMessage(7);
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
		 * Camera requests 102 and writes to head_clcw.jpg in external storage; gallery pick
		 * requests 101 and returns a content Uri.
		 */
		private void ShowPicDialog() {
			new ShowAlertDialog2(this, new ShowAlertDialog2.onBtnClickListener() {
				@Override
				public void onSure() {// 拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/head_clcw.jpg")));
					startActivityForResult(intent, 102);
				}

				@Override
				public void onExit() {// 手选择
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 101);
				}
			}, "更换头像", "拍照", "从相册选择").show();
		}

		/**
		 * Asks for a 1:1 crop scaled to 150×150. Because return-data is true, the bitmap comes
		 * back in the "data" extra under request 103.
		 */
		public void startPhotoZoom(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 103);
		}

		/**
		 * Saves the cropped bitmap as JPEG quality 90 over the same head_clcw.jpg, then encodes it
		 * again at quality 100 for upload. upLoadPic runs after the try block whether or not it
		 * threw.
		 */
		private void setPicToView(Intent picdata) {
			File temp;

			if (picdata != null) {
				Bundle extras = picdata.getExtras();
				if (extras != null) {
					photo = extras.getParcelable("data");
					try {
						temp = new File(Environment.getExternalStorageDirectory() + "/head_clcw.jpg");
						FileOutputStream fos = new FileOutputStream(temp.getAbsolutePath());
						photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						img_Str = bitmapToBase64(photo);
					} catch (Exception e) {}
					upLoadPic();
				}
			}
		}

		/**
		 * Returns null for a null bitmap. Base64.DEFAULT inserts line breaks every 76 output
		 * characters, so the string is multi-line.
		 */
		public String bitmapToBase64(Bitmap bitmap) {

			String result = null;
			ByteArrayOutputStream baos = null;
			try {
					if (bitmap != null) {
							baos = new ByteArrayOutputStream();bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							baos.flush();baos.close();
							byte[] bitmapBytes = baos.toByteArray();result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
					}
			} catch (IOException e) {e.printStackTrace();
			} finally {try {if (baos != null){baos.flush();baos.close();}
			} catch (IOException e) {e.printStackTrace();}}return result;}

		// 上传图片
		private void upLoadPic() {
			showDialog();
			new Thread() {
				public void run() {
					try {
						Map<String, Object> params = new HashMap<String, Object>();
						// Sends the area id, member id and image string as form parameters.
						params.put("areaId", PreferencesUtils.getInt(GeRenZiLiaoActivity.this, "areaId")); // 地区编号
						params.put("membersId", PreferencesUtils.getInt(GeRenZiLiaoActivity.this, "id")); // 用户编号
						params.put("base64ImgStr", img_Str); // base64Img转码的图片流

						String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE, params);

						// An empty reply or any exception ends in message 10. Otherwise message 11
						// carries the server's msg text.
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(10);
						} else {
							Log.i("-------", jsonStr.toString());
							JSONObject jsonObject = new JSONObject(jsonStr);
							Message msg = handler.obtainMessage(11);
							msg.obj = jsonObject.getString("msg");
							// saveAdd is taken from data.fileUrl before the message is sent, so
							// setPhoto reads it only after a successful upload.
							if (jsonObject.getInt("status") == 1) {
								saveAdd = jsonObject.getJSONObject("data").getString("fileUrl");
							}
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					}
				}
			}.start();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Chains the avatar steps: 101 crops the picked Uri, 102 crops the camera file, and
			// 103 hands the crop result to setPicToView.
			switch (requestCode) {
			case 101:// 相册
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case 102:// 拍照
				File temp = new File(Environment.getExternalStorageDirectory() + "/head_clcw.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 103:// 取得裁剪后的图片
				if (data != null) {
					setPicToView(data);
				}
				break;
			
			default:
				break;
			}
			
			// Nickname and phone results come back with resultCode 1 and carry their new value as
			// an extra; an empty phone leaves the shown value unchanged.
			if (requestCode == 20 && resultCode == 1) {
				tv_ziliao_nicheng.setText(data.getStringExtra("nickname"));
			}
			
			if (requestCode == 10 && resultCode == 1) {
				if (!TextUtils.isEmpty(data.getStringExtra("tel"))) {
					tv_ziliao_tel.setText(data.getStringExtra("tel"));
				}
			}
		}

}
