// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is not installed and requests are not sent, unless a test sets it installed;
// then a pay request is answered, through the app's <package>.wxapi.WXPayEntryActivity, as cancelled unless a test sets it paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String ERR_CODE = "errCode";
	private static boolean installed, paid;
	private static PayReq sentReq;

	/** For tests only: whether WeChat counts as installed (then sendReq is accepted, kept and answered); the answer goes back to cancelled. */
	public static void setInstalled(boolean value) {
		installed = value;
		paid = false;
		sentReq = null;
	}

	/** For tests only: true makes WeChat answer a payment as paid (errCode 0), false as cancelled by the user (-2). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** For tests only: the last request WeChat accepted, or null. */
	public static PayReq getSentReq() {
		return sentReq;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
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
					context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.putExtra(ERR_CODE, paid ? 0 : -2));
				}
				return installed;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				// Every answer is typed as a pay answer; the SDK gives the type of the request
				// sent.
				handler.onResp(new BaseResp(ConstantsAPI.COMMAND_PAY_BY_WX, intent.getIntExtra(ERR_CODE, -1)));
				return true;
			}
		};
	}
}
