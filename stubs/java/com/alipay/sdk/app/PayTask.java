// Stand-in for the Alipay SDK's PayTask: answers every order as cancelled (6001), unless a test sets payments to succeed (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	/** For tests only: true makes pay() answer success, false (the default) a cancelled payment. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	/** Answers in Alipay's result format: resultStatus={...};memo={...};result={...}. */
	public String pay(String orderInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
