/*
 * Keeps app-wide state in public static fields that any class can read or overwrite. This covers
 * location, the chosen sub-site, current items, balance, bottom bar titles and URLs, a selected
 * ZhaoPinManagerM entry and payment values. No access is synchronized, so the last write wins.
 */
package com.selnolin.clcw.hnyc.share;

import com.selnolin.clcw.hnyc.model.ZhaoPinManagerM;

public class Params {
	public static String Error = "网络连接失败，请检查网络";

	// 定位
	public static double LAT = 0.0;
	public static double LNG = 0.0;

	// 选择的分站
	public static String XIAN = "";
	public static String XIANID = "";

	public static int CurrentItem = 1;
	public static int ShopMainCurrentItem = 1;
	public static String LocalVersion = "";
	public static boolean isFirst = true;
	public static boolean isRefresh = false;

	public static String Balance = "";
	public static String LetterNum = "";

	// 底部栏
	public static String BottomTitle2, BottomTitle3, BottomTitle4;
	public static String BottomUrl2, BottomUrl3, BottomUrl4;

	public static ZhaoPinManagerM.Data zhaoPin;

	// 支付
	public static int WXResult = 0;
	public static String WXOrderNo = "";
	public static String WXZF = "";
	/**
	 * ZFB and WX are concatenated once when Params is initialized, so a later change to HttpIp.IP
	 * does not reach them unless they are reassigned.
	 */
	public static String ZFB = HttpIp.IP + "alipay_notify";
	public static String WX = HttpIp.IP + "wxpay_notify";
	public static String shopLogo, shopAdd, shopName, shopTel;
}
