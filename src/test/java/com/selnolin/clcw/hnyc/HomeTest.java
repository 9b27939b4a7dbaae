/*
 * Exercises the main screen and the screens reached from it: the home page loaded for a sub-site,
 * the footer buttons, choosing a sub-site, search, QR scanning and web pages. Most tests start a
 * screen, idle the main looper until the backend's reply fills it, then check the visible text
 * gathered by text and the intent that the next click starts. The helper click picks an adapter
 * item by its rendered text, and starts checks which screen class an intent targets. pick walks
 * the province, city and sub-site list screens, feeding each list's result back to the choice
 * screen.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.CaptureActivity;
import com.selnolin.clcw.hnyc.activity.ChuZuActivity;
import com.selnolin.clcw.hnyc.activity.DianpuActivity;
import com.selnolin.clcw.hnyc.activity.JianZhanActivity;
import com.selnolin.clcw.hnyc.activity.LifeInfoTypeActivity;
import com.selnolin.clcw.hnyc.activity.LunBoDetailActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.SearchActivity;
import com.selnolin.clcw.hnyc.activity.ShopListActivity;
import com.selnolin.clcw.hnyc.activity.ShopsActivity;
import com.selnolin.clcw.hnyc.activity.WebActivity;
import com.selnolin.clcw.hnyc.activity.WeiZhangActivity;
import com.selnolin.clcw.hnyc.activity.XiangQingActivity;
import com.selnolin.clcw.hnyc.activity.XuanZeFenZhanActivity;
import com.selnolin.clcw.hnyc.activity.XuanZeShengActivity;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** The main screen, home page, choosing the sub-site, search, scanning, web pages. */
public class HomeTest extends AppTestBase {

	/**
	 * Runs after the base resetBackend; Params fields are static and keep their values between
	 * tests, so the start page and the location are reset here.
	 */
	@Before
	public void homeTab() {
		Params.CurrentItem = 1;
		Params.LAT = Params.LNG = 0;
	}

	@Test
	public void homePageFillsFromTheServerForAMember() {
		login(1);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		// Waits for the hot-sell heading, which appears once the home reply for sub-site 10 has
		// filled the page.
		MainActivity main = home("热卖商品");
		String shown = text(main);
		// Each string must be on screen: news, icons, columns, listings, hot-sell goods and the
		// footer labels.
		for (String s : new String[] {"宛城区便民服务上线", "地方特产", "二手房", "宛城旅游", "宛城区新建三座公园", "宛城读书会", "免费",
				"20.00元/人", "家电维修上门服务", "3天", "发布人 : 王师傅", "西峡猕猴桃", "￥25.00", "首页", "生活信息", "朋友圈", "便民电话", "我的"}) {
			assertTrue(s, shown.contains(s));
		}
		assertFalse(shown.contains("元宵灯会") || shown.contains("招商加盟"));
		// The home reply also fills static Params fields and preferences that other screens read.
		assertEquals("100.00", Params.Balance);
		assertEquals("2", Params.LetterNum);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_center_dian).getVisibility());
		assertEquals(1, PreferencesUtils.getInt(main, "wxStatus"));
		assertEquals(1, PreferencesUtils.getInt(main, "centerJobShow"));
		// Loading the page counts a visit on the home_sites row of areaId 10; 1201 is the expected
		// count after this single load.
		assertEquals(1201L, backend.find("home_sites", "areaId", 10).get("visits"));

		// Each click finds the grid or list item by its text, then checks both the screen it
		// starts and the id extra it passes.
		assertEquals(1, starts(ProductDetailActivity.class, click(main, R.id.gv_shouye_hotSell, "西峡猕猴桃")).getIntExtra("productId", 0));
		assertEquals(1, starts(XiangQingActivity.class, click(main, R.id.lv_item_shouye_shenghuo, "家电维修上门服务")).getIntExtra("convId", 0));
		Intent shops = starts(ShopsActivity.class, click(main, R.id.gv_shouye_icon, "地方特产"));
		assertEquals("2", shops.getStringExtra("category"));

		// the stores of the icon's product category
		ShopsActivity category = start(ShopsActivity.class, shops);
		// The pull-to-refresh widget wraps a ListView, which getRefreshableView returns so item
		// clicks can be sent to it.
		ListView stores = ((PullToRefreshListView) category.findViewById(R.id.lv_shoplist)).getRefreshableView();
		waitForText(category, "老街特产");
		String list = text(category);
		assertTrue(list.contains("地方特产") && list.contains("南阳黄牛肉") && list.contains("宛城生活超市"));
		// The icon's category is 2, and a store outside that category must not be listed.
		assertFalse(list.contains("宛城鲜果店"));
		stores.performItemClick(null, 1, 1);
		starts(DianpuActivity.class, nextStarted(category));
	}

	@Test
	public void footerKindsAndColumnsFollowTheSubSite() {
		// Sub-site 11 has its own home page, with the hot-sell block and the centre dot hidden.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "areaId", 11);
		MainActivity main = home("卧龙首页");
		assertTrue(text(main).contains("卧龙月刊"));
		assertEquals(View.GONE, main.findViewById(R.id.ll_shouye_remai).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_main_center_dian).getVisibility());

		main.findViewById(R.id.ll_main_bianmin).performClick();
		assertEquals("便民信息", starts(LifeInfoTypeActivity.class, nextStarted(main)).getStringExtra("title"));
		main.findViewById(R.id.ll_main_fabu).performClick();
		assertEquals("租房", starts(ChuZuActivity.class, nextStarted(main)).getStringExtra("title"));
		main.findViewById(R.id.ll_main_circle).performClick();
		// The circle button starts no screen; it switches the main screen to page 3 instead.
		assertNull(nextStarted(main));
		assertEquals(3, Params.CurrentItem);
		// Waits for the loading dialog to close, so no reply is still pending when the test ends.
		settle();
	}

	@Test
	public void homePageShowsTheServersRefusal() {
		// The backend does not know areaId 12, so its refusal text is shown as a toast.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "areaId", 12);
		start(MainActivity.class);
		waitForToast("分站不存在");
	}

	@Test
	public void leavingTheHomePageBeforeItArrives() {
		// The screen is only created, started and resumed, then destroyed at once; the late
		// home_index reply must be handled without error.
		leave(Robolectric.buildActivity(MainActivity.class).create().start().resume(), "home_index");
	}

	@Test
	public void chooseSubSiteReloadsTheHome() {
		MainActivity main = home("热卖商品");
		// the home page keeps its sub-site button hidden in this build; its click is the caller's path
		main.findViewById(R.id.maintitle_quyu).performClick();
		Intent choose = nextStarted(main);
		XuanZeFenZhanActivity fz = start(XuanZeFenZhanActivity.class, choose);
		// These checks run without waiting, because the refusals are shown as toasts without
		// asking the server, so the latest toast can be read straight away.
		fz.findViewById(R.id.btn_xzfz_sure).performClick();
		assertEquals("请选择您要查找的地区", ShadowToast.getTextOfLatestToast());
		// The city row needs a province first, so it shows a toast and starts nothing.
		touchUp(fz.findViewById(R.id.ll_xzfz_shi));
		assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(fz));

		// Hebei is listed but has no choices below it, so the next list screen opens empty and
		// says so.
		pick(fz, R.id.ll_xzfz_sheng, "河北省");
		touchUp(fz.findViewById(R.id.ll_xzfz_shi));
		start(XuanZeShengActivity.class, nextStarted(fz));
		waitForToast("暂无可选地区");

		pick(fz, R.id.ll_xzfz_sheng, "河南省");
		pick(fz, R.id.ll_xzfz_shi, "南阳市");
		pick(fz, R.id.ll_xzfz_fenzhan, "卧龙区");
		fz.findViewById(R.id.btn_xzfz_sure).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(fz).getResultCode());
		// Pressing sure saves both areaId and the area name before returning RESULT_OK.
		assertEquals(11, PreferencesUtils.getInt(fz, "areaId"));
		assertEquals("卧龙区", PreferencesUtils.getString(fz, "area"));

		// Handing the result to the main screen makes it reload the home page for sub-site 11,
		// where two blocks are hidden.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(fz).getResultIntent());
		waitForText(main, "卧龙首页");
		waitForText(main, "卧龙新闻");
		assertEquals(View.GONE, main.findViewById(R.id.ll_shouye_tchd).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_shouye_shenghuo).getVisibility());
	}

	@Test
	public void searchFindsStoresAndRemembersTheWords() {
		SearchActivity search = start(SearchActivity.class);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.gv_search);
		waitFor(() -> hot.getAdapter() != null);
		// Three hot words are expected for area 10 before any search.
		assertEquals(3, hot.getAdapter().getCount());
		search.findViewById(R.id.btn_search_title_search).performClick();
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(search));

		((EditText) search.findViewById(R.id.et_search_title_search)).setText("猕猴桃");
		search.findViewById(R.id.btn_search_title_search).performClick();
		ShopListActivity found = start(ShopListActivity.class, nextStarted(search));
		waitForText(found, "宛城鲜果店");
		assertTrue(text(found).contains("西峡猕猴桃"));
		assertFalse(text(found).contains("老街特产"));
		// The search itself records the words as a hot word of area 10 with count 1.
		assertEquals(1L, hotWord("猕猴桃").get("searchNum"));
		((PullToRefreshListView) found.findViewById(R.id.lv_shoplist)).getRefreshableView().performItemClick(null, 1, 1);
		// Position 1 is expected to open the store with shopId 1.
		assertEquals(1, nextStarted(found).getIntExtra("shopId", 0));

		// the word is now among the hot words and in the history; nothing found shows the empty view
		SearchActivity again = start(SearchActivity.class);
		AdapterView<?> hot2 = (AdapterView<?>) again.findViewById(R.id.gv_search);
		waitFor(() -> hot2.getAdapter() != null);
		// The new word raises the hot words to four and joins the search history.
		assertEquals(4, hot2.getAdapter().getCount());
		assertTrue(text(again).contains("猕猴桃"));
		((EditText) again.findViewById(R.id.et_search_title_search)).setText("潜水艇");
		again.findViewById(R.id.btn_search_title_search).performClick();
		ShopListActivity none = start(ShopListActivity.class, nextStarted(again));
		settle();
		// No match shows the empty view, yet the search is still counted.
		assertTrue(text(none).contains("暂无商家"));
		assertEquals(1L, hotWord("潜水艇").get("searchNum"));
		again.findViewById(R.id.ll_search_clear).performClick();
		// Clearing empties both the stored history string and the history list.
		assertEquals("", PreferencesUtils.getString(again, "searchHistory"));
		assertEquals(0, ((ListView) again.findViewById(R.id.lv_search)).getAdapter().getCount());
	}

	@Test
	public void scanOpensALinkOrShowsTheText() throws Exception {
		CaptureActivity scan = start(CaptureActivity.class);
		scan(scan, qr("http://city-portal.example/app/coupon?id=3"));
		// A decoded URL opens WebActivity on that address, titled as a scan result.
		WebActivity page = start(WebActivity.class, starts(WebActivity.class, nextStarted(scan)));
		assertTrue(text(page).contains("扫描结果"));
		assertEquals("http://city-portal.example/app/coupon?id=3", loaded(page, R.id.wv_web));

		scan(scan, qr("宛城区便民服务"));
		assertEquals("宛城区便民服务", ((TextView) scan.findViewById(R.id.tv_capture_result)).getText().toString());
		// A blank 60 by 60 picture holds no code, so only a toast follows and no screen starts.
		scan(scan, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(scan));
	}

	@Test
	public void webPagesFromTheHomeAndTheirOwnScreens() {
		MainActivity main = home("热卖商品");
		// The first fixed picture opens the ad screen on the free-site web page; the title's close
		// button finishes it.
		main.findViewById(R.id.iv_shouye_tu1).performClick();
		LunBoDetailActivity ad = start(LunBoDetailActivity.class, nextStarted(main));
		assertTrue(text(ad).contains("免费建站"));
		assertEquals("http://city-portal.example/mobileWeb/upweb.html", loaded(ad, R.id.wv_lunbo_detail));
		ad.findViewById(R.id.tv_title_delete).performClick();
		assertTrue(ad.isFinishing());

		// the carousel's first banner is a text of the sub-site (banner_info)
		((ViewGroup) main.findViewById(R.id.vp_shouye)).getChildAt(0).performClick();
		Intent banner = starts(ReadMagazineActivity.class, nextStarted(main));
		assertEquals(1, banner.getIntExtra("newsId", 0));
		ReadMagazineActivity notice = start(ReadMagazineActivity.class, banner);
		waitForText(notice, "宛城区分站");
		assertTrue(text(notice).contains("宛城区便民服务上线"));

		// The icon's link opens the general web screen on its page, while WeiZhangActivity and
		// JianZhanActivity load the HttpIp addresses themselves.
		Intent link = click(main, R.id.gv_shouye_icon, "违章查询");
		assertEquals("http://city-portal.example/mobileWeb/weizhang.html", loaded(start(WebActivity.class, link), R.id.wv_web));
		WeiZhangActivity weiZhang = start(WeiZhangActivity.class);
		assertTrue(text(weiZhang).contains("违章查询"));
		assertEquals(HttpIp.WeiZhang, loaded(weiZhang, R.id.wv_weizhang));
		assertEquals(HttpIp.MFJZ, loaded(start(JianZhanActivity.class), R.id.wv_jianzhan));
	}

	/** Starts the main screen and waits for the home page to show the text. */
	private MainActivity home(String text) {
		MainActivity main = start(MainActivity.class);
		waitForText(main, text);
		return main;
	}

	/** Waits until the loading dialog is gone (the screen's data arrived). */
	private static void settle() {
		// A run in which no dialog was ever shown also counts as settled.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Clicks the item of a list or grid that shows the text; the screen it starts. */
	private static Intent click(Activity a, int id, String text) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// Each item is built through getView with no recycled view, and the first one whose texts
		// hold the text is clicked; the intent returned may be null if the click starts nothing.
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			if (viewText(v.getAdapter().getView(i, null, v)).contains(text)) {
				v.performItemClick(null, i, i);
				return nextStarted(a);
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static Intent starts(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String viewText(View v) {
		// Unlike text, this ignores visibility and also joins empty texts.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(viewText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static void touchUp(View v) {
		// Uses the current uptime as the event times, as a real touch would.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the province / city / sub-site list from the row and picks the named entry. */
	private void pick(XuanZeFenZhanActivity fz, int row, String name) {
		touchUp(fz.findViewById(row));
		Intent open = nextStarted(fz);
		XuanZeShengActivity list = start(XuanZeShengActivity.class, open);
		ListView lv = (ListView) list.findViewById(R.id.lv_xzs);
		waitFor(() -> lv.getAdapter() != null);
		// Clicks every entry equal to the name, and that click must finish the list screen with
		// its choice as the result.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(lv.getAdapter().getItem(i))) {
				lv.performItemClick(null, i, i);
			}
		}
		assertTrue(list.isFinishing());
		// Passes the list's choice back to fz through the request intent, as a real finish would.
		shadowOf(fz).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
	}

	private static Map<String, Object> hotWord(String words) {
		for (Map<String, Object> r : table("home_hot_search")) {
			// Only the row for area 10 counts; if none matches, the result is null.
			if (words.equals(r.get("searchConditions")) && Backend.eq(r.get("areaId"), 10)) {
				return r;
			}
		}
		return null;
	}

	private static Bitmap qr(String text) throws Exception {
		// The UTF-8 hint lets Chinese text be encoded; the 200 by 200 matrix is then copied into
		// black and white pixels.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return bmp;
	}

	/** Takes a picture with the camera, as the scan screen asks, and hands it back. */
	private static void scan(CaptureActivity scan, Bitmap picture) {
		scan.findViewById(R.id.btn_capture_camera).performClick();
		Intent camera = nextStarted(scan);
		// The camera button must ask for an image capture; the picture comes back as the data
		// extra, the way a camera returns a thumbnail.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	private static String loaded(Activity a, int id) {
		// Returns the URL that the WebView last loaded, as its shadow records it.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}
}
