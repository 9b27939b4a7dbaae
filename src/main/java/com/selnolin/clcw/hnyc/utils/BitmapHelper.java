/*
 * Decodes an image file scaled down by a power of two, and resolves a Uri to a file path that such
 * a decode can take.
 */
package com.selnolin.clcw.hnyc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapHelper {
	private static final int MAX_SIZE = 800;

	/** 按比例缩小读取图片 */
	public static Bitmap getImage(String path) {
		// A first decode reads only the dimensions. Sample then doubles while halving once more
		// still leaves either side at least 800. For a 3000x2000 image: 1500 gives 2, then 750 and
		// 500 stop the loop, so the bitmap decodes at 1500x1000.
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= MAX_SIZE || opts.outHeight / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Uri转文件路径 */
	public static String getRealFilePath(Context context, Uri uri) {
		// A null uri gives null, and a file or schemeless uri gives its path. A content uri gives
		// the DATA column of its first row. Any other scheme, or a missing row or column, gives
		// null.
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				// The cursor is closed whenever the query returned one, including when it has no
				// rows.
				cursor.close();
			}
		}
		return path;
	}
}
