/*
 * Static helpers shared across screens: one app-wide progress dialog, short toasts, a connectivity
 * check, screen metrics, dp conversion and a dotted version comparison. showDialog and
 * dismissDialog act on the same static dialog, so at most one is tracked at a time.
 */
package com.selnolin.clcw.hnyc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.selnolin.view.CustomProgressDialog;

public class CommonUtil {
	private static CustomProgressDialog dialog;

	public static void showDialog(Context context, String msg) {
		// Closes any earlier dialog first, so a second showDialog never leaves the previous one on
		// screen with no reference to it.
		dismissDialog();
		dialog = CustomProgressDialog.createDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so a repeated dismiss does nothing.
			dialog = null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToask(Context context, String msg) {
		showToast(context, msg);
	}

	/** 网络是否可用 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, double dip) {
		// Adding 0.5 before the cast rounds positive values to nearest: 10 dip at density 1.75 is
		// 17.5, which becomes 18.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}

	/** 服务器版本比本地新时返回true */
	public static boolean checkVersion(String local, String server) {
		// Segments are compared left to right, and a missing one counts as 0. Local "1.2.9"
		// against server "1.10" first differs at 2 versus 10, so the result is true. "1.0" against
		// "1" is equal, so it is false.
		String[] l = local.trim().split("\\.");
		String[] s = server.trim().split("\\.");
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			int a = i < l.length ? toInt(l[i]) : 0;
			int b = i < s.length ? toInt(s[i]) : 0;
			if (a != b) {
				return b > a;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			// Non-digits are stripped first, so "3b" reads as 3; an empty or out-of-range string
			// throws and becomes 0.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
