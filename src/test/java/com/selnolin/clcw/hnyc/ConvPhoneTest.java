/*
 * Tests the convenience phone screens: the category grid on the main screen and on its own screen,
 * the phone list per category with dial counting, the map of one phone's place and the map screen
 * used to show or pick a location. Screen helpers such as lv, row, rowView, follow and clickLast
 * come from ConvTest by static import. Location is supplied through the hnyc.location.* system
 * properties, which the map screens show, and noLocation clears them after each test so none
 * carries over.
 */
package com.selnolin.clcw.hnyc;

import static com.selnolin.clcw.hnyc.ConvTest.app;
import static com.selnolin.clcw.hnyc.ConvTest.clickLast;
import static com.selnolin.clcw.hnyc.ConvTest.count;
import static com.selnolin.clcw.hnyc.ConvTest.follow;
import static com.selnolin.clcw.hnyc.ConvTest.lv;
import static com.selnolin.clcw.hnyc.ConvTest.row;
import static com.selnolin.clcw.hnyc.ConvTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.selnolin.clcw.hnyc.activity.BianMinDianHuaTypeActivity;
import com.selnolin.clcw.hnyc.activity.ConveniencePhoneActivity;
import com.selnolin.clcw.hnyc.activity.DingWeiActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.MapActivity;

/** Convenience phones: categories, lists, counted calls, the map of a phone, the map screen. */
public class ConvPhoneTest extends AppTestBase {

	@After
	public void noLocation() {
		System.clearProperty("hnyc.location.lat");
		System.clearProperty("hnyc.location.lng");
		System.clearProperty("hnyc.location.address");
	}

	/**
	 * All three values are set together; map screens started after this call show this place and
	 * address.
	 */
	private static void locateAt(String lat, String lng, String address) {
		System.setProperty("hnyc.location.lat", lat);
		System.setProperty("hnyc.location.lng", lng);
		System.setProperty("hnyc.location.address", address);
	}

	@Test
	public void phoneTabListsCategoryCallsCountAndMapsThePlace() {
		MainActivity main = ConvTest.mainWithTabs();
		main.findViewById(R.id.ll_main_fabu).performClick();
		// Idles the looper so the phone page is attached before its views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.gv_bmdh_fragment);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertTrue(text(main).contains("商家入驻热线电话 : 0377-63000000"));
		main.findViewById(R.id.ll_bmdh_fragment_ruzhutel).performClick();
		// Dialing the hotline needs a confirm click, after which a tel: URI is started.
		clickLast("确定");
		assertEquals("tel:0377-63000000", nextStarted(main).getDataString());
		grid.performItemClick(null, 1, 1);
		// Position 1 is the second category, whose name then shows on the phone list.
		ConveniencePhoneActivity phones = follow(main, ConveniencePhoneActivity.class);
		assertTrue(text(phones).contains("家政服务"));
		ListView lv = lv(phones, R.id.lv_ConvPone);
		waitFor(() -> count(lv) == 2);
		// Each row shows its call count, which starts at 0 for the second phone.
		assertTrue(row(lv, 0).contains("快洁保洁") && row(lv, 1).contains("阿姨家政") && row(lv, 1).contains("(拨打次数0)"));
		rowView(lv, 1).findViewById(R.id.ll_conPhone_child).performClick();
		clickLast("确定");
		Intent call = nextStarted(phones);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());
		// The list reloads after the call, so the wait covers both the count and the new row text.
		waitFor(() -> count(lv) == 2 && row(lv, 1).contains("(拨打次数1)"));
		// The stored callNum of phone 3 rose from 0 to 1.
		assertTrue(Backend.eq(backend.find("conv_phones", "id", 3).get("callNum"), 1));

		locateAt("33.0", "112.53", "南阳市宛城区当前位置");
		rowView(lv, 1).findViewById(R.id.iv_conPhone_child_addr).performClick();
		DingWeiActivity map = follow(phones, DingWeiActivity.class);
		waitForText(map, "宛城区仲景路20号");
		assertTrue(text(map).contains("阿姨家政") && text(map).contains("南阳市宛城区当前位置"));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mv_dingwei)).getMap();
		assertEquals(1, baidu.getOverlays().size());
		// The my-location latitude is the 33.0 from the location properties, compared within 1e-9.
		assertEquals(33.0, baidu.getMyLocationData().latitude, 1e-9);
		System.setProperty("hnyc.location.address", "南阳市宛城区新位置");
		map.findViewById(R.id.tv_dingwei_refresh).performClick();
		// No wait is needed: refresh reads the new address at once and shows it.
		assertTrue(text(map).contains("南阳市宛城区新位置"));
	}

	@Test
	public void phoneTypeScreenHomeLinkByNumberAndMissingPhone() {
		BianMinDianHuaTypeActivity types = start(BianMinDianHuaTypeActivity.class,
				new Intent(app(), BianMinDianHuaTypeActivity.class).putExtra("title", "便民电话"));
		GridView grid = (GridView) types.findViewById(R.id.gv_bmdh_fragment);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 0, 0);
		ListView lv = lv(follow(types, ConveniencePhoneActivity.class), R.id.lv_ConvPone);
		waitFor(() -> count(lv) == 2 && row(lv, 0).contains("急救中心") && row(lv, 1).contains("市中心医院"));
		// the home page's and the main footer's links name the category by a number
		ListView linked = lv(start(ConveniencePhoneActivity.class, new Intent(app(), ConveniencePhoneActivity.class).putExtra("phoneCategoryId", 3)),
				R.id.lv_ConvPone);
		waitFor(() -> count(linked) == 1 && row(linked, 0).contains("出租车调度"));
		// An id with no phone ends in the not-found toast.
		start(DingWeiActivity.class, new Intent(app(), DingWeiActivity.class).putExtra("convPhoneId", "99").putExtra("title", "无"));
		waitForToast("该电话不存在");
	}

	@Test
	public void mapShowsAPlaceAndPicksOneForAPost() {
		System.setProperty("hnyc.location.address", "宛城区中州路100号附近");
		MapActivity view = start(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("lat", "32.9947").putExtra("lng", "112.5283")
				.putExtra("comeFrom", "详情"));
		// The address shows right after setup, with no wait.
		assertTrue(text(view).contains("宛城区中州路100号附近"));
		assertEquals(1, ((MapView) view.findViewById(R.id.mv_map)).getMap().getOverlays().size());
		Intent post = new Intent(app(), MapActivity.class).putExtra("lat", "0.0").putExtra("lng", "0.0").putExtra("comeFrom", "发布");
		MapActivity unlocated = start(MapActivity.class, post);
		unlocated.findViewById(R.id.tv_title_shaixuan).performClick();
		TextView alert = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_notitle);
		// With coordinates 0.0 and no location set, the publish mode's confirm button shows the
		// location-failed alert instead of returning a result.
		assertEquals("定位失败!请检查定位权限设置", alert.getText().toString());
		locateAt("33.0", "112.53", "宛城区仲景路");
		MapActivity pick = start(MapActivity.class, post);
		((MapView) pick.findViewById(R.id.mv_map)).getMap().getOnMapClickListener().onMapClick(new LatLng(33.01, 112.61));
		pick.findViewById(R.id.tv_title_shaixuan).performClick();
		assertEquals(1, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("33.01", result.getStringExtra("locationLat"));
		assertEquals("112.61", result.getStringExtra("locationLng"));
		// The returned coordinates are the clicked ones as strings, while the address comes from
		// the location properties.
		assertEquals("宛城区仲景路", result.getStringExtra("Location"));
	}
}
