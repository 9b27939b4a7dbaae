/*
 * Screen for rating a purchased product and writing a comment on it, with up to three uploaded
 * photos. Three rows of five check boxes act as star bars that keep the service, shipping and
 * quality ratings. Each photo is taken with the camera or picked from the gallery, turned into
 * Base64 and posted on a worker thread; the returned URL is stored in the slot named by flag.
 * Submitting checks the ratings and text, then sends everything with the stored URLs on another
 * worker thread. Both threads report back through handler, which closes the progress dialog opened
 * by showDialog and updates the UI.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnolin.clcw.hnyc.R;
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
 * 商品评价
 *
 */
public class WriteCommentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Service star row: box n stands for n stars, and onCheckedChanged keeps boxes 1..n checked
	 * and stores n in rating_service, sent as serviceStar.
	 */
	private CheckBox cb_write_comment_service_1, cb_write_comment_service_2,
			cb_write_comment_service_3, cb_write_comment_service_4,
			cb_write_comment_service_5;
	/**
	 * Shipping star row, handled the same way as the service row; its value lands in rating_fahuo
	 * and is sent as speedStar.
	 */
	private CheckBox cb_write_comment_fahuo_1, cb_write_comment_fahuo_2,
			cb_write_comment_fahuo_3, cb_write_comment_fahuo_4,
			cb_write_comment_fahuo_5;
	/**
	 * Quality star row, handled the same way; its value lands in rating_quality and is sent as
	 * qualityStar.
	 */
	private CheckBox cb_write_comment_quality_1, cb_write_comment_quality_2,
			cb_write_comment_quality_3, cb_write_comment_quality_4,
			cb_write_comment_quality_5;
	private EditText et_write_comment;
	/**
	 * Tap targets for the three photo slots; after an upload succeeds, each one also shows the
	 * server copy of its photo.
	 */
	private ImageView iv_write_comment_pic1,iv_write_comment_pic2,iv_write_comment_pic3;
	//确定上传哪张照片
	private int flag;
	private Button btn_write_comment_submit;

	/**
	 * Ratings start at 5, so submitting without touching a row sends 5 for it; 0 means the first
	 * box was unchecked, and submitComment rejects that.
	 */
	private int rating_service = 5, rating_fahuo = 5, rating_quality = 5;

	// 上传照片
	private Bitmap myBitmap;
	/**
	 * Base64 JPEG of the last photo chosen for each slot; it is only handed to upLoadPic and is
	 * not sent with the comment.
	 */
	private String base64Img1 = "",base64Img2 = "",base64Img3 = "";
	/**
	 * Server-relative URLs returned by the upload call for slots 1 to 3; they stay empty strings
	 * until an upload succeeds and are sent as image1 to image3 with the comment.
	 */
	private String image1 = "", image2 = "", image3 = "";
	// 用于照相命名
	protected String timeStamp;
	/**
	 * Trimmed comment text; it is set on the UI thread just before the submit thread starts, and
	 * that thread reads it.
	 */
	private String content = "";

	/**
	 * Progress dialog shared by both network calls; showDialog replaces it each time, and handler
	 * dismisses whichever one is current.
	 */
	private CustomProgressDialog pd;
	/**
	 * Created on the UI thread, so worker threads post their results here and every toast, view
	 * change and finish runs on the main thread. Codes: 0 = no response or exception, 1 = submit
	 * reply, 11 = upload success with the file URL, 12 = upload refused with the server message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every code sent here comes from a thread that was started right after showDialog, so
			// pd is set by the time a message arrives.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				// Code 0: no response or an exception in either worker thread.
				Toast(WriteCommentActivity.this, Params.Error);
				break;

			case 1:
				// The server message is shown as is, and the screen only closes when it contains
				// "成功" (success); result code 10 tells the calling screen the comment was saved.
				Toast(WriteCommentActivity.this, (String) msg.obj);
				if (((String) msg.obj).contains("成功")) {
					setResult(10);
					finish();
				}
				break;

			// 上传图片
			case 11:
				Toast(WriteCommentActivity.this, "图片上传成功");
				// The slot is chosen from flag as it is when the reply arrives, so it follows the
				// last photo slot the user tapped.
				String imgUrl = (String) msg.obj;

				if (flag == 1) {
					image1 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP
							+ imgUrl, iv_write_comment_pic1);
				}
				if (flag == 2) {
					image2 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP
							+ imgUrl, iv_write_comment_pic2);
				}
				if (flag == 3) {
					image3 = imgUrl;
					UniversalImageloader.showImage(HttpIp.ImageIP
							+ imgUrl, iv_write_comment_pic3);
				}


				break;
			case 12:
				// Code 12: the upload server returned status 0; its message is shown and no slot
				// changes.
				Toast(WriteCommentActivity.this, (String) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_write_comment);
		changeMainTitle("商品评价");
		// init looks views up with findViewById, so it must run after setContentView has inflated
		// the layout.
		init();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		super.init();

		// Every view ID must exist in activity_write_comment, otherwise the listener calls below
		// fail on a null view.
		cb_write_comment_service_1 = (CheckBox) findViewById(R.id.cb_write_comment_service_1);
		cb_write_comment_service_2 = (CheckBox) findViewById(R.id.cb_write_comment_service_2);
		cb_write_comment_service_3 = (CheckBox) findViewById(R.id.cb_write_comment_service_3);
		cb_write_comment_service_4 = (CheckBox) findViewById(R.id.cb_write_comment_service_4);
		cb_write_comment_service_5 = (CheckBox) findViewById(R.id.cb_write_comment_service_5);
		cb_write_comment_fahuo_1 = (CheckBox) findViewById(R.id.cb_write_comment_fahuo_1);
		cb_write_comment_fahuo_2 = (CheckBox) findViewById(R.id.cb_write_comment_fahuo_2);
		cb_write_comment_fahuo_3 = (CheckBox) findViewById(R.id.cb_write_comment_fahuo_3);
		cb_write_comment_fahuo_4 = (CheckBox) findViewById(R.id.cb_write_comment_fahuo_4);
		cb_write_comment_fahuo_5 = (CheckBox) findViewById(R.id.cb_write_comment_fahuo_5);
		cb_write_comment_quality_1 = (CheckBox) findViewById(R.id.cb_write_comment_quality_1);
		cb_write_comment_quality_2 = (CheckBox) findViewById(R.id.cb_write_comment_quality_2);
		cb_write_comment_quality_3 = (CheckBox) findViewById(R.id.cb_write_comment_quality_3);
		cb_write_comment_quality_4 = (CheckBox) findViewById(R.id.cb_write_comment_quality_4);
		cb_write_comment_quality_5 = (CheckBox) findViewById(R.id.cb_write_comment_quality_5);
		et_write_comment = (EditText) findViewById(R.id.et_write_comment);
		iv_write_comment_pic1 = (ImageView) findViewById(R.id.iv_write_comment_pic1);
		iv_write_comment_pic2 = (ImageView) findViewById(R.id.iv_write_comment_pic2);
		iv_write_comment_pic3 = (ImageView) findViewById(R.id.iv_write_comment_pic3);
		btn_write_comment_submit = (Button) findViewById(R.id.btn_write_comment_submit);

		// ~~~~~~~~~~~监听
		// service
		cb_write_comment_service_1.setOnCheckedChangeListener(this);
		cb_write_comment_service_2.setOnCheckedChangeListener(this);
		cb_write_comment_service_3.setOnCheckedChangeListener(this);
		cb_write_comment_service_4.setOnCheckedChangeListener(this);
		cb_write_comment_service_5.setOnCheckedChangeListener(this);

		// fahuo
		cb_write_comment_fahuo_1.setOnCheckedChangeListener(this);
		cb_write_comment_fahuo_2.setOnCheckedChangeListener(this);
		cb_write_comment_fahuo_3.setOnCheckedChangeListener(this);
		cb_write_comment_fahuo_4.setOnCheckedChangeListener(this);
		cb_write_comment_fahuo_5.setOnCheckedChangeListener(this);

		// quality
		cb_write_comment_quality_1.setOnCheckedChangeListener(this);
		cb_write_comment_quality_2.setOnCheckedChangeListener(this);
		cb_write_comment_quality_3.setOnCheckedChangeListener(this);
		cb_write_comment_quality_4.setOnCheckedChangeListener(this);
		cb_write_comment_quality_5.setOnCheckedChangeListener(this);

		// The submit button and all three image views share onClick, which tells them apart by
		// view ID.
		btn_write_comment_submit.setOnClickListener(this);
		iv_write_comment_pic1.setOnClickListener(this);
		iv_write_comment_pic2.setOnClickListener(this);
		iv_write_comment_pic3.setOnClickListener(this);
	}

	/**
	 * Works the same way for all fifteen boxes: the row of the tapped box is cleared, then boxes
	 * 1..n are checked when it became checked, or 1..n-1 when it became unchecked. The matching
	 * rating becomes n or n-1. Each setChecked that changes a box's state fires this listener
	 * again for that box, so the boxes and rating a tap leaves come from the nested callbacks as
	 * well as from the tapped box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		switch (view.getId()) {
		case R.id.cb_write_comment_service_1:
			cb_write_comment_service_1.setChecked(false);
			cb_write_comment_service_2.setChecked(false);
			cb_write_comment_service_3.setChecked(false);
			cb_write_comment_service_4.setChecked(false);
			cb_write_comment_service_5.setChecked(false);

			// Example: box 3 becomes checked, so boxes 1 to 3 end checked, 4 and 5 cleared, and
			// rating_service is 3.
			if (ischecked) {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(false);
				cb_write_comment_service_3.setChecked(false);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 1;
			} else {
				cb_write_comment_service_1.setChecked(false);
				cb_write_comment_service_2.setChecked(false);
				cb_write_comment_service_3.setChecked(false);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 0;
			}
			break;
		case R.id.cb_write_comment_service_2:
			cb_write_comment_service_1.setChecked(false);
			cb_write_comment_service_2.setChecked(false);
			cb_write_comment_service_3.setChecked(false);
			cb_write_comment_service_4.setChecked(false);
			cb_write_comment_service_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(false);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 2;
			} else {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(false);
				cb_write_comment_service_3.setChecked(false);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 1;
			}
			break;
		case R.id.cb_write_comment_service_3:
			cb_write_comment_service_1.setChecked(false);
			cb_write_comment_service_2.setChecked(false);
			cb_write_comment_service_3.setChecked(false);
			cb_write_comment_service_4.setChecked(false);
			cb_write_comment_service_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(true);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 3;
			} else {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(false);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 2;
			}
			break;
		case R.id.cb_write_comment_service_4:
			cb_write_comment_service_1.setChecked(false);
			cb_write_comment_service_2.setChecked(false);
			cb_write_comment_service_3.setChecked(false);
			cb_write_comment_service_4.setChecked(false);
			cb_write_comment_service_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(true);
				cb_write_comment_service_4.setChecked(true);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 4;
			} else {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(true);
				cb_write_comment_service_4.setChecked(false);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 3;
			}
			break;
		case R.id.cb_write_comment_service_5:
			cb_write_comment_service_1.setChecked(false);
			cb_write_comment_service_2.setChecked(false);
			cb_write_comment_service_3.setChecked(false);
			cb_write_comment_service_4.setChecked(false);
			cb_write_comment_service_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(true);
				cb_write_comment_service_4.setChecked(true);
				cb_write_comment_service_5.setChecked(true);
				rating_service = 5;
			} else {
				cb_write_comment_service_1.setChecked(true);
				cb_write_comment_service_2.setChecked(true);
				cb_write_comment_service_3.setChecked(true);
				cb_write_comment_service_4.setChecked(true);
				cb_write_comment_service_5.setChecked(false);
				rating_service = 4;
			}
			break;

		// Shipping row: the same clear-then-fill pattern as the service row, writing rating_fahuo.
		case R.id.cb_write_comment_fahuo_1:
			cb_write_comment_fahuo_1.setChecked(false);
			cb_write_comment_fahuo_2.setChecked(false);
			cb_write_comment_fahuo_3.setChecked(false);
			cb_write_comment_fahuo_4.setChecked(false);
			cb_write_comment_fahuo_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(false);
				cb_write_comment_fahuo_3.setChecked(false);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 1;
			} else {
				cb_write_comment_fahuo_1.setChecked(false);
				cb_write_comment_fahuo_2.setChecked(false);
				cb_write_comment_fahuo_3.setChecked(false);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 0;
			}
			break;
		case R.id.cb_write_comment_fahuo_2:
			cb_write_comment_fahuo_1.setChecked(false);
			cb_write_comment_fahuo_2.setChecked(false);
			cb_write_comment_fahuo_3.setChecked(false);
			cb_write_comment_fahuo_4.setChecked(false);
			cb_write_comment_fahuo_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(false);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 2;
			} else {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(false);
				cb_write_comment_fahuo_3.setChecked(false);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 1;
			}
			break;
		case R.id.cb_write_comment_fahuo_3:
			cb_write_comment_fahuo_1.setChecked(false);
			cb_write_comment_fahuo_2.setChecked(false);
			cb_write_comment_fahuo_3.setChecked(false);
			cb_write_comment_fahuo_4.setChecked(false);
			cb_write_comment_fahuo_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(true);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 3;
			} else {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(false);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 2;
			}
			break;
		case R.id.cb_write_comment_fahuo_4:
			cb_write_comment_fahuo_1.setChecked(false);
			cb_write_comment_fahuo_2.setChecked(false);
			cb_write_comment_fahuo_3.setChecked(false);
			cb_write_comment_fahuo_4.setChecked(false);
			cb_write_comment_fahuo_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(true);
				cb_write_comment_fahuo_4.setChecked(true);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 4;
			} else {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(true);
				cb_write_comment_fahuo_4.setChecked(false);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 3;
			}
			break;
		case R.id.cb_write_comment_fahuo_5:
			cb_write_comment_fahuo_1.setChecked(false);
			cb_write_comment_fahuo_2.setChecked(false);
			cb_write_comment_fahuo_3.setChecked(false);
			cb_write_comment_fahuo_4.setChecked(false);
			cb_write_comment_fahuo_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(true);
				cb_write_comment_fahuo_4.setChecked(true);
				cb_write_comment_fahuo_5.setChecked(true);
				rating_fahuo = 5;
			} else {
				cb_write_comment_fahuo_1.setChecked(true);
				cb_write_comment_fahuo_2.setChecked(true);
				cb_write_comment_fahuo_3.setChecked(true);
				cb_write_comment_fahuo_4.setChecked(true);
				cb_write_comment_fahuo_5.setChecked(false);
				rating_fahuo = 4;
			}
			break;

		// Quality row: the same clear-then-fill pattern, writing rating_quality.
		case R.id.cb_write_comment_quality_1:
			cb_write_comment_quality_1.setChecked(false);
			cb_write_comment_quality_2.setChecked(false);
			cb_write_comment_quality_3.setChecked(false);
			cb_write_comment_quality_4.setChecked(false);
			cb_write_comment_quality_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(false);
				cb_write_comment_quality_3.setChecked(false);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 1;
			} else {
				cb_write_comment_quality_1.setChecked(false);
				cb_write_comment_quality_2.setChecked(false);
				cb_write_comment_quality_3.setChecked(false);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 0;
			}
			break;
		case R.id.cb_write_comment_quality_2:
			cb_write_comment_quality_1.setChecked(false);
			cb_write_comment_quality_2.setChecked(false);
			cb_write_comment_quality_3.setChecked(false);
			cb_write_comment_quality_4.setChecked(false);
			cb_write_comment_quality_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(false);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 2;
			} else {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(false);
				cb_write_comment_quality_3.setChecked(false);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 1;
			}
			break;
		case R.id.cb_write_comment_quality_3:
			cb_write_comment_quality_1.setChecked(false);
			cb_write_comment_quality_2.setChecked(false);
			cb_write_comment_quality_3.setChecked(false);
			cb_write_comment_quality_4.setChecked(false);
			cb_write_comment_quality_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(true);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 3;
			} else {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(false);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 2;
			}
			break;
		case R.id.cb_write_comment_quality_4:
			cb_write_comment_quality_1.setChecked(false);
			cb_write_comment_quality_2.setChecked(false);
			cb_write_comment_quality_3.setChecked(false);
			cb_write_comment_quality_4.setChecked(false);
			cb_write_comment_quality_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(true);
				cb_write_comment_quality_4.setChecked(true);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 4;
			} else {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(true);
				cb_write_comment_quality_4.setChecked(false);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 3;
			}
			break;
		case R.id.cb_write_comment_quality_5:
			cb_write_comment_quality_1.setChecked(false);
			cb_write_comment_quality_2.setChecked(false);
			cb_write_comment_quality_3.setChecked(false);
			cb_write_comment_quality_4.setChecked(false);
			cb_write_comment_quality_5.setChecked(false);

			if (ischecked) {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(true);
				cb_write_comment_quality_4.setChecked(true);
				cb_write_comment_quality_5.setChecked(true);
				rating_quality = 5;
			} else {
				cb_write_comment_quality_1.setChecked(true);
				cb_write_comment_quality_2.setChecked(true);
				cb_write_comment_quality_3.setChecked(true);
				cb_write_comment_quality_4.setChecked(true);
				cb_write_comment_quality_5.setChecked(false);
				rating_quality = 4;
			}
			break;
		}
	}

	/**
	 * flag records which slot the photo chooser is for; setImageToView and handler case 11 read it
	 * later.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_write_comment_pic1:
			flag = 1;
			ShowPicDialog();
			break;
		case R.id.iv_write_comment_pic2:
			flag = 2;
			// Slots fill in order: slot 2 only opens the chooser once slot 1 has an uploaded URL,
			// and slot 3 once slot 2 has one. flag is still changed when the chooser is not shown.
			if(!TextUtils.isEmpty(image1)){
				ShowPicDialog();
			}
			break;
		case R.id.iv_write_comment_pic3:
			flag = 3;
			if(!TextUtils.isEmpty(image2)){
				ShowPicDialog();
			}
			break;
		case R.id.btn_write_comment_submit:
			submitComment();
			break;
		}
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		// Checks run in order, service, then shipping, then quality, then text, and only the first
		// problem found is shown; nothing is sent unless all of them pass.
		if (rating_service < 1) {
			Toast(this, "请评价店家服务");
		} else if (rating_fahuo < 1) {
			Toast(this, "请评价发货速度");
		} else if (rating_quality < 1) {
			Toast(this, "请评价产品质量");
		} else {
			content = et_write_comment.getText().toString().trim();
			// The length is measured after trimming, so whitespace-only input counts as empty; 200
			// characters is the upper limit.
			if (content.length() < 1) {
				Toast(this, "请填写评价");
			} else if (content.length() > 200) {
				Toast(this, "最多填写200个字");
			} else {
				// The dialog is opened on the UI thread before the worker starts, so handler can
				// always dismiss it.
				showDialog();
				new Thread() {
					public void run() {
						try {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// areaId comes from saved preferences; the order and product IDs come
							// from the launching Intent.
							map.put("areaId", PreferencesUtils.getInt(
									WriteCommentActivity.this, "areaId"));
							// A missing ordersId or storeProductId extra is sent as -1, not
							// refused here.
							map.put("ordersId", getIntent().getIntExtra("ordersId", -1));
							// 商品ID
							map.put("storeProductId", getIntent().getIntExtra("storeProductId", -1));
							map.put("serviceStar", rating_service);
							map.put("speedStar", rating_fahuo);
							map.put("qualityStar", rating_quality);
							map.put("content", content);//评价内容
							map.put("image1", image1);
							map.put("image2", image2);
							map.put("image3", image3);
 
							// The comment, ratings and photo URLs all go out as GET parameters
							// through NetUtils.sendByGet.
							String jsonStr = NetUtils.sendByGet(
									HttpIp.evaluate_save, map);

							// An empty reply is treated like a network failure (code 0); otherwise
							// the reply's msg field is forwarded under code 1.
							if (TextUtils.isEmpty(jsonStr)) {
								handler.sendEmptyMessage(0);
							} else {
								JSONObject jsonObject = new JSONObject(jsonStr);
								Message msg = handler.obtainMessage(1);
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse error or missing msg field also ends up as code 0, so the
							// dialog is closed in every case.
							handler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
		}
	}

	/*
	 * 上传照片
	 */
	private void ShowPicDialog() {
		// A two-button dialog: the first button ("拍照") starts the camera, the second ("从相册选择")
		// starts the gallery picker.
		new ShowAlertDialog2(this, new ShowAlertDialog2.onBtnClickListener() {
			@Override
			public void onSure() {
				// timeStamp is kept in a field because onActivityResult rebuilds the same file
				// path from it to find the photo.
				timeStamp = RandomLength.getCurrentTime();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The camera writes the full-size photo to clcw<timeStamp>.jpg under external
				// storage, not into the result Intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "/clcw"
								+ timeStamp + ".jpg")));
				// 102 marks a camera result; onActivityResult tells it apart from the gallery's
				// 101.
				startActivityForResult(getImageByCamera, 102);
			}

			@Override
			public void onExit() {
				// ACTION_PICK on the external images collection returns the chosen image's content
				// Uri in the result Intent's data.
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
		// Gallery result: the content Uri is turned into a file path and loaded through
		// BitmapHelper; a null intent, null Uri or null bitmap uploads nothing.
		case 101:
			if (intent != null) {
				try {
					Uri originalUri = intent.getData();
					if (originalUri != null) {
						myBitmap = BitmapHelper.getImage(BitmapHelper
								.getRealFilePath(this, originalUri));
						if (myBitmap != null) {
							setImageToView(myBitmap);
						}
					}
				} catch (Exception e) {
					// Any failure while loading is printed and ignored, so the slot keeps its
					// earlier image.
					System.out.println(e.getMessage());
				}
			}
			break;

		// Camera result: resultCode is not checked; the file's existence decides whether a photo
		// was taken, since the camera writes straight to that path.
		case 102:
			try {
				if (new File(Environment.getExternalStorageDirectory(),
						"/clcw" + timeStamp + ".jpg").exists()) {
					myBitmap = BitmapHelper.getImage(new File(Environment
							.getExternalStorageDirectory(), "/clcw" + timeStamp
							+ ".jpg").getAbsolutePath());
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
	 * Encodes the bitmap and uploads it for the slot named by flag; when flag is 0 nothing
	 * happens.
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
	}

	/**
	 * Posts one Base64 image with the area and member IDs from preferences, then maps the reply to
	 * handler codes 11 or 12, or to 0 for an empty reply or an exception.
	 */
	private void upLoadPic(final String imgStr) {
		showDialog();
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							WriteCommentActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(
							WriteCommentActivity.this, "id"));
					map.put("base64ImgStr", imgStr);
					// The image travels in a POST body through NetUtils.sendByClientPost, since a
					// Base64 JPEG is large.
					String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE, map);
					
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = null;
						// Only status 1 (URL from data.fileUrl) and status 0 (server msg) are
						// mapped to a message.
						if (jsonObject.getInt("status") == 1) {
							msg = handler.obtainMessage(11);
							msg.obj = jsonObject.getJSONObject("data").getString(
									"fileUrl");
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
	 * bitmap转为base64
	 */
	public String bitmapToBase64(Bitmap bitmap) {

		// Compresses the bitmap to JPEG in memory and Base64-encodes the bytes; a null bitmap
		// returns null.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 keeps full JPEG quality, so the Base64 string and upload size grow
				// with the picture.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Flushing and closing a ByteArrayOutputStream has no effect, so toByteArray still
				// returns the full data.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT breaks the output into lines with newline characters, and those
				// newlines are part of the uploaded string.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again in finally is harmless for a ByteArrayOutputStream.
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
	 * Each call creates a new dialog and replaces pd; outside touches don't dismiss it, so it
	 * stays up until handler closes it.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
}
