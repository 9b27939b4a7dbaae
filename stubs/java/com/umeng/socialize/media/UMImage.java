// Stand-in for the Umeng share SDK's UMImage: the picture a share carries (the stand-in sends nothing).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resourceId) {
	}
}
