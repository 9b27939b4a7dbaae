/*
 * Lets the user write a short post, attach up to three photos, and submit it. Touching one of the
 * three photo slots records which slot is active in flag and opens a camera-or-gallery chooser.
 * The returned image is Base64-encoded and uploaded on a background thread, and the server's file
 * URL is stored in file1, file2 or file3. Publishing trims the text, joins the stored URLs into a
 * bracketed list, and sends it with the text on another thread. Every background result comes back
 * through one main-thread Handler, keyed by message code, which also closes the progress dialog.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.BitmapHelper;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.utils.RandomLength;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发布说说
 */
public class FaBuCircleActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener {

    private TextView tv_fabucircle_cancle;
    private EditText et_fabucircle_content;
    private LinearLayout ll_fabucircle_pic1,ll_fabucircle_pic2,ll_fabucircle_pic3;
    private ImageView iv_fabucircle_pic1,iv_fabucircle_pic2,iv_fabucircle_pic3;
    private Button btn_fabucircle_babu;
    /**
     * Photo slot (1 to 3) chosen by the last touch; it is read again after the picker returns and
     * after the upload succeeds, so it must not change in between.
     */
    private int flag;
    private String base64Img1,base64Img2,base64Img3;
    private Bitmap myBitmap;
    private String content = "";
    /**
     * Comma-separated URL list in square brackets, with no quotes around entries, rebuilt on each
     * publish.
     */
    private String imageUrls = "[";
    /**
     * Server URLs of the uploaded photos; an empty string means the slot has no photo and is
     * skipped when publishing.
     */
    private String file1 = "",file2 = "",file3 = "";
    /**
     * Shared by the camera launch and the camera result so both build the same file name.
     */
    private String timeStamp = "";
    private ArrayList<String> imgUrls = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_bu_circle);
		init();
	}

	@Override
	public void init() {
        tv_fabucircle_cancle = (TextView) findViewById(R.id.tv_fabucircle_cancle);
        et_fabucircle_content = (EditText) findViewById(R.id.et_fabucircle_content);
        ll_fabucircle_pic1 = (LinearLayout) findViewById(R.id.ll_fabucircle_pic1);
        ll_fabucircle_pic2 = (LinearLayout) findViewById(R.id.ll_fabucircle_pic2);
        ll_fabucircle_pic3 = (LinearLayout) findViewById(R.id.ll_fabucircle_pic3);
        iv_fabucircle_pic1 = (ImageView) findViewById(R.id.iv_fabucircle_pic1);
        iv_fabucircle_pic2 = (ImageView) findViewById(R.id.iv_fabucircle_pic2);
        iv_fabucircle_pic3 = (ImageView) findViewById(R.id.iv_fabucircle_pic3);
        btn_fabucircle_babu = (Button) findViewById(R.id.btn_fabucircle_babu);
		
        // The text and button react to clicks, but the photo slots use raw touch so they can show
        // a pressed colour.
        tv_fabucircle_cancle.setOnClickListener(this);
        ll_fabucircle_pic1.setOnTouchListener(this);
        ll_fabucircle_pic2.setOnTouchListener(this);
        ll_fabucircle_pic3.setOnTouchListener(this);
        btn_fabucircle_babu.setOnClickListener(this);
	}
	
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Highlights the slot on press and restores white on release or cancel; only a release
        // opens the chooser.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.WHITE);
                switch (v.getId()) {
                    case R.id.ll_fabucircle_pic1:
                        // The slot number is set before the dialog opens because the image result
                        // arrives later with no slot information of its own.
                        flag = 1;
                        ShowPicDialog();
                        break;
                    case R.id.ll_fabucircle_pic2:
                        flag = 2;
                        ShowPicDialog();
                        break;
                    case R.id.ll_fabucircle_pic3:
                        flag = 3;
                        ShowPicDialog();
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.WHITE);
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the view keep
        // receiving the matching ACTION_UP.
        return true;
    }

    /**
     * 发布
     */
    private void FaBu() {
        // The dialog stays up until the handler dismisses it, which happens for every message sent
        // below.
        CommonUtil.showDialog(this, "正在发布...");

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    // The area and member ids are read from preferences on the worker thread and
                    // sent as integers.
                    map.put("areaId", PreferencesUtils.getInt(FaBuCircleActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(FaBuCircleActivity.this, "id"));
                    map.put("content", content);
                    map.put("imageUrls", imageUrls);

                    String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_submit, map);

                    // An empty reply and any thrown exception both end up as code 0, the generic
                    // error toast.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Message msg = null;
                        // Status 1 maps to code 4 (posted) and status 0 to code 12 (show the
                        // server message); the server's msg text is attached in both cases.
                        if (jsonObject.getInt("status") == 1) {
                            msg = handler.obtainMessage(4);
                        }
                        if (jsonObject.getInt("status") == 0) {
                            msg = handler.obtainMessage(12);
                        }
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

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonUtil.dismissDialog();

            switch (msg.what) {
                case 0:
                    Toast(FaBuCircleActivity.this, Params.Error);
                    break;
                case 4:
                    Toast(FaBuCircleActivity.this, (String) msg.obj);
                    // Result code 1 tells the calling screen that a post was made before this
                    // screen closes.
                    setResult(1);
                    finish();
                    break;
                case 11:
                    Toast(FaBuCircleActivity.this, "图片上传成功");
                    String imgUrl = (String) msg.obj;
                    // Shows the uploaded photo in the active slot and reveals the next slot. For
                    // example, a successful upload for slot 1 makes slot 2 visible, and slot 3
                    // reveals nothing further.
                    if (flag == 1) {
                        UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
                                iv_fabucircle_pic1);
                        ll_fabucircle_pic2.setVisibility(View.VISIBLE);
                        file1 = imgUrl;
                    }
                    if (flag == 2) {
                        UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
                                iv_fabucircle_pic2);
                        ll_fabucircle_pic3.setVisibility(View.VISIBLE);
                        file2 = imgUrl;
                    }
                    if (flag == 3) {
                        UniversalImageloader.showImage(HttpIp.ImageIP + imgUrl,
                                iv_fabucircle_pic3);
                        file3 = imgUrl;
                    }
                    break;
                case 12:
                    Toast(FaBuCircleActivity.this, (String)msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fabucircle_cancle:
                finish();
                break;
            case R.id.btn_fabucircle_babu:
                // Trimming first means text made only of spaces counts as empty, and the
                // 200-character limit applies to the trimmed text.
                content = et_fabucircle_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast(this, "请输入您想说的话");
                    return;
                } else if (content.length() > 200) {
                    Toast(this, "最多可输入200字");
                    return;
                }

                // Rebuild the list on every attempt so a retry does not duplicate entries
                imgUrls.clear();
                imageUrls = "[";

                // Empty slots are skipped, so the list keeps slot order without gaps.
                if (!TextUtils.isEmpty(file1)) {
                    imgUrls.add(file1);
                }
                if (!TextUtils.isEmpty(file2)) {
                    imgUrls.add(file2);
                }
                if (!TextUtils.isEmpty(file3)) {
                    imgUrls.add(file3);
                }

                // For example, file1 "a.jpg" and file3 "c.jpg" give "[a.jpg,c.jpg]", and no photos
                // give "[]".
                if (imgUrls.size() != 0) {
                    for (int i = 0; i < imgUrls.size(); i++) {
                        if (i == imgUrls.size() - 1) {
                            imageUrls += imgUrls.get(i);
                        } else {
                            imageUrls += imgUrls.get(i) + ",";
                        }
                    }

                    imageUrls = imageUrls + "]";
                } else {
                    imageUrls = imageUrls + "]";
                }

                FaBu();
                break;
        }
    }

    /**
     * 选择照片（拍照或相册）
     **/
    private void ShowPicDialog() {
        // The positive button starts the camera and the other button opens the gallery; the
        // request codes 102 and 101 tell the results apart.
        new ShowAlertDialog2(FaBuCircleActivity.this, new ShowAlertDialog2.onBtnClickListener() {

            @Override
            public void onSure() {
                // A fresh timestamp gives each capture its own file name in external storage, and
                // the camera is asked to write the full image there.
                timeStamp = RandomLength.getCurrentTime();
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/circle_clcw" + timeStamp + ".jpg")));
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

        // Both branches decode a file path through BitmapHelper and pass the bitmap to
        // setImageToView, which uploads it for the current flag.
        switch (requestCode) {

            // If image is selected successfully, set the image URI and bitmap.
            case 101:
                // A cancelled pick usually returns no intent, so nothing happens; failures are
                // only printed.
                if (intent != null) {
                    try {
                        Uri originalUri = intent.getData();
                        if (originalUri != null) {
                            myBitmap = BitmapHelper.getImage(BitmapHelper.getRealFilePath(FaBuCircleActivity.this,originalUri));
                            if (myBitmap != null) {
                                setImageToView(myBitmap);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
                break;
            // If image is captured successfully, set the image URI and bitmap.
            case 102:
                try {
                    // The capture result carries no data, so success is judged by whether the
                    // expected file now exists.
                    if (new File(Environment.getExternalStorageDirectory(), "/circle_clcw" + timeStamp + ".jpg").exists()) {
                        myBitmap = BitmapHelper.getImage(new File(Environment.getExternalStorageDirectory(), "/circle_clcw" + timeStamp + ".jpg").getAbsolutePath());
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
     * bitmap-Base64, then upload
     **/
    private void setImageToView(Bitmap bp) {
        // Each slot keeps its own Base64 copy, but only the server URL returned later is used when
        // publishing.
        if (flag == 1) {
            base64Img1 = bitmapToBase64(bp);
            upLoadPic(base64Img1);
        }
        if (flag == 2) {
            base64Img2 = bitmapToBase64(bp);
            upLoadPic(base64Img2);
        }
        if (flag == 3) {
            base64Img3 = bitmapToBase64(bp);
            upLoadPic(base64Img3);
        }
    }

    /**
     * 上传图片
     */
    private void upLoadPic(final String imgStr) {
        // Uploads run on their own thread and report through the shared handler with code 11 or
        // 12, or code 0 on failure.
        CommonUtil.showDialog(this, "正在上传图片...");

        new Thread() {
            public void run() {
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("areaId", PreferencesUtils.getInt(FaBuCircleActivity.this, "areaId"));
                    map.put("membersId", PreferencesUtils.getInt(FaBuCircleActivity.this, "id"));
                    map.put("base64ImgStr", imgStr);

                    // Unlike publishing, the image is sent by POST, which suits the long Base64
                    // body.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UPLOAD_FILE, map);

                    if (TextUtils.isEmpty(jsonStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Log.i("-------", jsonStr.toString());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        Message msg = null;
                        if (jsonObject.getInt("status") == 1) {
                            msg = handler.obtainMessage(11);
                            // On success the URL is read from data.fileUrl; the handler stores it
                            // for the slot named by flag.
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
     * Convert Bitmap to base64 format - bitmapToBase64
     *
     * @param : bitmap To convert the bitmap
     * @return Base64 format string, or null if bitmap is null
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG quality, so large photos give long strings.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks; the server receives the string
                // as it is.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs again after the normal path too; a second close is harmless for this stream
            // type.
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

}
