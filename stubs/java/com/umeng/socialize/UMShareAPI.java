// Stand-in for the Umeng share SDK's UMShareAPI: no platform client is installed and sign-in is refused, unless a test has set an account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/** For tests only: the account (user info, e.g. openid, screen_name / nickname) the platform signs in with; null clears it. */
	public static void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
		if (data == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, data);
		}
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return ACCOUNTS.containsKey(platform);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 2, listener);
	}

	private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		Map<String, String> data = ACCOUNTS.get(platform);
		if (data == null) {
			listener.onCancel(platform, action);
		} else {
			listener.onComplete(platform, action, data);
		}
	}

	/**
	 * Empty here: sign-in answers are given before doOauthVerify or getPlatformInfo returns, so
	 * nothing waits for a result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
