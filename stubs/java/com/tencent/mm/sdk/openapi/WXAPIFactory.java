// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed and requests are not sent, unless a test sets it installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean installed;
	private static PayReq sentReq;

	/** For tests only: whether WeChat counts as installed (then sendReq is accepted and kept). */
	public static void setInstalled(boolean value) {
		installed = value;
		sentReq = null;
	}

	/** For tests only: the last request WeChat accepted, or null. */
	public static PayReq getSentReq() {
		return sentReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (installed) {
					sentReq = req;
				}
				return installed;
			}
		};
	}
}
