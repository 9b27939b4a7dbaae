/*
 * Lets the user photograph a QR code or pick an image of one from the gallery, decodes it with
 * ZXing and acts on the text it finds. A button click starts the camera or the gallery for a
 * result, tagged with a request code. onActivityResult turns whatever comes back into a Bitmap and
 * passes it to decode, which returns the code's text or null. showResult then shows a toast when
 * nothing was found, opens http(s) text in WebActivity, and otherwise writes the text into the
 * result view.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selnolin.clcw.hnyc.R;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 扫一扫: 拍照或从相册选择二维码图片并识别
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes sent with startActivityForResult and matched again in onActivityResult, so the
	 * two must stay distinct.
	 */
	private static final int CAMERA = 1, ALBUM = 2;
	private TextView tv_capture_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_capture);
		changeMainTitle("扫一扫");

		tv_capture_result = (TextView) findViewById(R.id.tv_capture_result);
		findViewById(R.id.btn_capture_camera).setOnClickListener(this);
		findViewById(R.id.btn_capture_album).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_capture_camera:
			// No output URI is supplied, so the camera app returns only a small thumbnail in the
			// "data" extra, which is what the CAMERA branch reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			break;
		case R.id.btn_capture_album:
			Intent getImage = new Intent(Intent.ACTION_PICK, null);
			getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(getImage, ALBUM);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns here without any toast, so backing out of the camera
		// or gallery is silent.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		// If loading throws or runs out of memory, bitmap stays null; decode(null) returns null,
		// so the user still gets the not-recognized toast.
		try {
			if (requestCode == CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			if (requestCode == ALBUM && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		showResult(decode(bitmap));
	}

	/** 识别图片中的二维码, 没有返回null */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			// One int per pixel: a 640x480 image needs 307200 ints (about 1.2 MB), which is why
			// decode also catches OutOfMemoryError.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			HashMap<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			// When no code is found, MultiFormatReader throws NotFoundException, and the catch
			// below turns it into null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void showResult(String text) {
		if (text == null) {
			Toast(this, "未识别到二维码");
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "扫描结果");
			intent.putExtra("url", text);
			startActivity(intent);
		} else {
			tv_capture_result.setText(text);
		}
	}
}
