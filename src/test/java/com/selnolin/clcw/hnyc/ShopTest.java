/*
 * Robolectric tests drive the app's shop screens against the loopback Backend, whose seeded tables
 * supply the lists, prices and records the assertions expect. Each test signs a member in, starts
 * an activity, waits for server data to reach its views, then checks the intents the screens
 * launch and the rows their clicks write into backend tables. Intents captured with nextStarted
 * are often passed straight to start, so one test can walk from a list to a detail screen to a
 * form. The private helpers unwrap HeaderViewListAdapter, so counts and item views leave out list
 * headers and footers.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.selnolin.clcw.hnyc.activity.DianPuZiXunActivity;
import com.selnolin.clcw.hnyc.activity.DianpuActivity;
import com.selnolin.clcw.hnyc.activity.HotSellActivity;
import com.selnolin.clcw.hnyc.activity.HotSellSelectActivity;
import com.selnolin.clcw.hnyc.activity.HuoDongActivity;
import com.selnolin.clcw.hnyc.activity.JuBaoActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.ProductCommentActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.activity.QuanChengShopActivity;
import com.selnolin.clcw.hnyc.activity.ShoppingMainActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangActivity;
import com.selnolin.clcw.hnyc.activity.ShouCangShopActivity;
import com.selnolin.clcw.hnyc.activity.ZiXunDetailActivity;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import uk.co.senab.photoview.demo.ImagePagerActivity;

/**
 * backend, start, waitFor, waitForText, nextStarted, clickDialog and the other unqualified helpers
 * called here are not defined in this class, so they come from AppTestBase.
 */
public class ShopTest extends AppTestBase {

	@Test
	public void shopHomeCartTabAndCenter() {
		signIn(1);
		// Params holds static state shared by every test in the process, so each shop-home test
		// sets the field itself before starting the activity instead of relying on an earlier
		// test's value.
		Params.ShopMainCurrentItem = 1;
		ShoppingMainActivity main = start(ShoppingMainActivity.class);
		// Waiting for a seeded product name ensures the home data has arrived before the grids are
		// counted.
		waitForText(main, "西峡猕猴桃");
		assertTrue(text(main).contains("热门销售"));
		assertEquals(5, count(main.findViewById(R.id.gv_shopp_shouye_hotSell)));
		AdapterView<?> icons = main.findViewById(R.id.gv_shopp_shouye_icon);
		assertEquals(3, count(icons));
		// A null view is passed, so the screen's listener can only use the position; position 0
		// must yield category "0".
		icons.performItemClick(null, 0, 0);
		Intent hot = nextStarted(main);
		assertEquals(HotSellActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("0", hot.getStringExtra("category"));

		// insert gives the row the next free id; the cart for member 1 then lists the store this
		// row names.
		backend.insert("shop_cart", Backend.map("membersId", 1, "areaId", 10, "storeId", 5, "storeProductId", 9, "quantity", 2));
		main.findViewById(R.id.ll_shopp_main_shopcar).performClick();
		waitForText(main, "我的购物车");
		waitForText(main, "宛城生活超市");
		main.findViewById(R.id.ll_shopp_main_center).performClick();
		waitForText(main, "个人中心");
		assertTrue(text(main).contains("张三"));
		waitForText(main, "100.00");
		touch(main.findViewById(R.id.ll_shopp_center_shops));
		Intent fav = nextStarted(main);
		assertEquals(ShouCangShopActivity.class.getName(), fav.getComponent().getClassName());

		// The flag is cleared on the activity that is already open, so the redirect to login
		// proves the cart tab checks the flag on each click.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 0);
		main.findViewById(R.id.ll_shopp_main_shopcar).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void leavingTheShopHomeBeforeItArrives() {
		Params.ShopMainCurrentItem = 1;
		// The controller is resumed but never waited on, and the base helper is given the endpoint
		// name, so the screen is left while that request can still be pending.
		leave(Robolectric.buildActivity(ShoppingMainActivity.class).create().start().resume(), "shopping_index");
	}

	@Test
	public void hotSellSortsSearchesAndFiltersByCategory() {
		HotSellActivity hot = start(HotSellActivity.class, new Intent(RuntimeEnvironment.getApplication(), HotSellActivity.class).putExtra("category", "0"));
		// The pull-to-refresh widget wraps the grid; getRefreshableView returns the inner
		// AdapterView whose adapter holds the items.
		AdapterView<?> gv = ((PullToRefreshAdapterViewBase<?>) hot.findViewById(R.id.gv_hotsell)).getRefreshableView();
		waitFor(() -> count(gv) == 9);
		assertEquals("竹制衣架", name(gv, 0));
		assertEquals("全城商品", titleOf(hot));
		// Sorting by price moves a different product into position 1, which the next wait detects.
		hot.findViewById(R.id.ll_hotsell_price).performClick();
		waitFor(() -> "手工麻花".equals(name(gv, 1)));
		hot.findViewById(R.id.tv_hotsell_new).performClick();
		// Both the count and the first name are checked, because the grid is refilled
		// asynchronously and the name alone could match a partly loaded list.
		waitFor(() -> count(gv) == 9 && "手工麻花".equals(name(gv, 0)));
		((EditText) hot.findViewById(R.id.et_hotsell_search)).setText("红茶");
		hot.findViewById(R.id.btn_hotsell_search).performClick();
		waitFor(() -> count(gv) == 1 && "桐柏红茶".equals(name(gv, 0)));

		hot.findViewById(R.id.tv_title_shaixuan).performClick();
		// Robolectric only records a started activity, so the test starts the select screen itself
		// from the captured intent and hands its result back with receiveResult.
		Intent sel = nextStarted(hot);
		assertEquals(HotSellSelectActivity.class.getName(), sel.getComponent().getClassName());
		HotSellSelectActivity select = start(HotSellSelectActivity.class, sel);
		AdapterView<?> cats = select.findViewById(R.id.gv_select_category);
		waitFor(() -> count(cats) == 4);
		cats.performItemClick(null, 2, 0);
		// The select screen answers with result code 1, not RESULT_OK, and the same code is passed
		// back to the hot-sell screen.
		assertEquals(1, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("2", result.getStringExtra("category"));
		shadowOf(hot).receiveResult(sel, 1, result);
		// Category "2" has three products, and the title switches to that category's name.
		waitFor(() -> count(gv) == 3);
		assertEquals("地方特产", titleOf(hot));
		gv.performItemClick(null, 0, 0);
		Intent detail = nextStarted(hot);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9, detail.getIntExtra("productId", -1));
	}

	@Test
	public void promotionListsItsProducts() {
		HuoDongActivity act = start(HuoDongActivity.class, new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class)
				.putExtra("activityId", 1).putExtra("areaId", 10));
		AdapterView<?> gv = ((PullToRefreshAdapterViewBase<?>) act.findViewById(R.id.gv_huodong)).getRefreshableView();
		waitFor(() -> count(gv) == 4);
		assertTrue(text(act).contains("年货节"));

		// An unknown activity id gets no list, only a toast.
		start(HuoDongActivity.class, new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class).putExtra("activityId", 99).putExtra("areaId", 10));
		waitForToast("活动不存在");
	}

	@Test
	public void productDetailFavouriteBuyCommentsAndPictures() {
		signIn(1);
		ProductDetailActivity p = product(9);
		waitForText(p, "南阳小磨香油");
		assertTrue(text(p).contains("￥32.00"));
		p.findViewById(R.id.ll_productDetail_collection).performClick();
		waitForToast("收藏成功");
		// Backend.eq compares values as text, so the Integer 1 here matches the Long the table
		// holds.
		assertEquals(1, backend.where("shop_fav_products", r -> Backend.eq(r.get("membersId"), 1) && Backend.eq(r.get("productId"), 9)).size());
		// The expected value is 5L because the backend's Gson parses whole numbers as Long, and
		// assertEquals with an Integer 5 would not equal a Long.
		assertEquals(5L, backend.find("shop_products", "id", 9).get("favNum"));
		p.findViewById(R.id.ll_productDetail_collection).performClick();
		// A second click must not add another favourite row; only the toast changes.
		waitForToast("您已经收藏过该商品");

		p.findViewById(R.id.ll_productDetail_buy).performClick();
		waitForToast("加入购物车成功");
		assertEquals(1, backend.where("shop_cart", r -> Backend.eq(r.get("membersId"), 1) && Backend.eq(r.get("storeProductId"), 9)).size());

		p.findViewById(R.id.rb_productDetai_comment).performClick();
		AdapterView<?> comments = p.findViewById(R.id.lv_productDetail_comment);
		waitFor(() -> count(comments) == 1);
		// item builds the view from the adapter with no convertView, so clicks on it run the
		// listeners that getView attaches.
		View item = item(comments, 0);
		assertEquals("香油很香", ((TextView) item.findViewById(R.id.tv_product_comment_huifu)).getText().toString());
		item.findViewById(R.id.iv_product_comment_pic1).performClick();
		Intent pager = nextStarted(p);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager receives both picture URLs of the comment, and the first page is labelled 1 of
		// 2.
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);
		ImagePagerActivity images = start(ImagePagerActivity.class, pager);
		assertTrue(text(images).contains("1/2"));

		ProductCommentActivity list = start(ProductCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductCommentActivity.class).putExtra("storeProductId", 1));
		AdapterView<?> all = ((PullToRefreshAdapterViewBase<?>) list.findViewById(R.id.lv_product_comment)).getRefreshableView();
		waitFor(() -> count(all) == 2);
		// Position 1 is the second comment in adapter order, with headers left out by item.
		assertEquals("李四", ((TextView) item(all, 1).findViewById(R.id.tv_product_comment_name)).getText().toString());
	}

	@Test
	public void productDetailRules() {
		signIn(1);
		ProductDetailActivity soldOut = product(10);
		waitForText(soldOut, "手工麻花");
		soldOut.findViewById(R.id.ll_productDetail_buy).performClick();
		// The toast is read straight after the click without waiting, so the sold-out and offline
		// checks must run without a server round trip.
		assertEquals("此商品已售罄", ShadowToast.getTextOfLatestToast());
		ProductDetailActivity offline = product(6);
		waitForText(offline, "竹制衣架");
		offline.findViewById(R.id.ll_productDetail_buy).performClick();
		assertEquals("此商品暂不支持在线购买", ShadowToast.getTextOfLatestToast());
		ProductDetailActivity resting = product(1);
		waitForText(resting, "西峡猕猴桃");
		resting.findViewById(R.id.ll_productDetail_buy).performClick();
		assertTrue(dialogText().contains("店铺正在休息中"));
		// Confirming on the closed store's dialog still adds the product to the cart.
		clickDialog("确定");
		waitForToast("加入购物车成功");
		assertEquals(1, backend.where("shop_cart", r -> Backend.eq(r.get("storeProductId"), 1)).size());
		// An unknown product id opens the screen but only shows a not-found toast.
		product(99);
		waitForToast("商品不存在");

		// With the flag cleared, the favourite click offers a login dialog, and no favourite row
		// may be written.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 0);
		ProductDetailActivity guest = product(9);
		waitForText(guest, "南阳小磨香油");
		guest.findViewById(R.id.ll_productDetail_collection).performClick();
		clickDialog("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
		assertTrue(backend.where("shop_fav_products", r -> Backend.eq(r.get("productId"), 9)).isEmpty());
	}

	@Test
	public void storesListPageNewsContactAndFavourite() {
		// Member 2 is used so the new store-favourite row can be told apart by membersId.
		signIn(2);
		QuanChengShopActivity shops = start(QuanChengShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuanChengShopActivity.class).putExtra("category", "0"));
		AdapterView<?> lv = ((PullToRefreshAdapterViewBase<?>) shops.findViewById(R.id.lv_quancheng)).getRefreshableView();
		waitFor(() -> count(lv) == 4);
		assertTrue(text(shops).contains("全城店铺"));
		((TextView) shops.findViewById(R.id.et_quancheng_search)).setText("鲜果");
		shops.findViewById(R.id.btn_quancheng_search).performClick();
		waitFor(() -> count(lv) == 1);
		// Positions given to the list itself appear to include a header row that count leaves out,
		// which is why a one-result list is clicked at position 1.
		lv.performItemClick(null, 1, 0);
		Intent page = nextStarted(shops);
		assertEquals(DianpuActivity.class.getName(), page.getComponent().getClassName());
		shops.findViewById(R.id.tv_title_shaixuan).performClick();
		// A hand-built result stands in for the filter screen; the title must then show the
		// categoryName it carries.
		shadowOf(shops).receiveResult(nextStarted(shops), 1, new Intent().putExtra("category", "3").putExtra("categoryName", "日用百货"));
		waitFor(() -> count(lv) == 1 && "日用百货".equals(titleOf(shops)));
		assertTrue(text(shops).contains("便民日用"));

		// The captured intent opens the store picked from the search, which the favourite row
		// below shows to be store 1.
		DianpuActivity store = start(DianpuActivity.class, page);
		AdapterView<?> products = store.findViewById(R.id.lv_dianpu_allproduct_right);
		AdapterView<?> types = store.findViewById(R.id.lv_dianpu_allproduct_left);
		waitFor(() -> count(products) == 3);
		assertEquals(3, count(types));
		assertTrue(text(store).contains("宛城鲜果店"));
		assertTrue(text(store).contains("店铺正在休息中"));
		// Choosing the third product type narrows the right-hand list to one product, productId 3.
		types.performItemClick(null, 2, 0);
		waitFor(() -> count(products) == 1);
		products.performItemClick(null, 1, 0);
		assertEquals(3, nextStarted(store).getIntExtra("productId", -1));

		store.findViewById(R.id.btn_dianpu_collection).performClick();
		waitForToast("收藏成功");
		assertEquals(1, backend.where("shop_fav_stores", r -> Backend.eq(r.get("membersId"), 2) && Backend.eq(r.get("storeId"), 1)).size());

		store.findViewById(R.id.rb_dianpu_zixun).performClick();
		AdapterView<?> news = store.findViewById(R.id.lv_dianpu_zixun);
		waitFor(() -> count(news) == 2);
		news.performItemClick(null, 1, 0);
		assertEquals(2, nextStarted(store).getIntExtra("storeNewsId", -1));
		store.findViewById(R.id.rb_dianpu_contact).performClick();
		waitForText(store, "0377-61000001");
		assertTrue(text(store).contains("宛城区中州路1号"));
		// back on the products, "more" loads more products, not news
		store.findViewById(R.id.rb_dianpu_all).performClick();
		// The adapter's last position is the footer, and HeaderViewListAdapter returns footer
		// views as they are, so this is the on-screen "more" view.
		TextView more = (TextView) products.getAdapter().getView(products.getAdapter().getCount() - 1, null, products);
		more.performClick();
		// getText returns a CharSequence, hence contentEquals; the label returning to its idle
		// text marks the load as finished.
		waitFor(() -> "查看更多".contentEquals(more.getText()));
	}

	@Test
	public void allStoreNewsDetailAndReport() {
		signIn(1);
		DianPuZiXunActivity all = start(DianPuZiXunActivity.class);
		AdapterView<?> lv = ((PullToRefreshAdapterViewBase<?>) all.findViewById(R.id.lv_dianpu_zixun1)).getRefreshableView();
		waitFor(() -> count(lv) == 3);
		// The second news item must carry storeNewsId 3, which the report intent passes on.
		lv.performItemClick(null, 1, 0);
		Intent in = nextStarted(all);
		assertEquals(ZiXunDetailActivity.class.getName(), in.getComponent().getClassName());
		ZiXunDetailActivity detail = start(ZiXunDetailActivity.class, in);
		waitForText(detail, "黄牛肉礼盒上市");
		detail.findViewById(R.id.btn_zixun_jubao).performClick();
		Intent report = nextStarted(detail);
		assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(3, report.getIntExtra("storeNewsId", -1));
		// The report is sent without filling in any field.
		start(JuBaoActivity.class, report).findViewById(R.id.btn_jubao).performClick();
		// The report is written by the server on its own thread, so the test polls the table until
		// a row of that kind for item 3 appears.
		waitFor(() -> !backend.where("reports", r -> "groupon_news".equals(r.get("kind")) && Backend.eq(r.get("itemId"), 3)).isEmpty());

		start(ZiXunDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZiXunDetailActivity.class).putExtra("storeNewsId", 99));
		waitForToast("资讯不存在");
	}

	@Test
	public void favouriteProductsAndStoresCancel() {
		signIn(1);
		ShouCangActivity products = start(ShouCangActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShouCangActivity.class).putExtra("title", "收藏的商品"));
		AdapterView<?> lv = ((PullToRefreshAdapterViewBase<?>) products.findViewById(R.id.lv_shoucang)).getRefreshableView();
		waitFor(() -> count(lv) == 1);
		assertTrue(text(products).contains("南阳黄牛肉"));
		lv.performItemClick(null, 1, 0);
		assertEquals(4, nextStarted(products).getIntExtra("productId", -1));
		// find searches the whole decor view because the cancel button lives inside a list item,
		// and it fails with the view id when the button is absent.
		find(products.getWindow().getDecorView(), R.id.btn_item_sc_cancle).performClick();
		clickDialog("确定");
		waitForToast("取消收藏成功");
		assertEquals(0, count(lv));
		// table returns the live list, so this also checks the backend deleted the row.
		assertTrue(table("shop_fav_products").isEmpty());

		ShouCangShopActivity stores = start(ShouCangShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShouCangShopActivity.class).putExtra("title", "收藏的店铺"));
		// Both cancellations show the same toast text, so clearing the toast record keeps the wait
		// below from matching the first one.
		ShadowToast.reset();
		AdapterView<?> slv = stores.findViewById(R.id.lv_shoucangs);
		waitFor(() -> count(slv) == 1);
		assertTrue(text(stores).contains("老街特产"));
		find(stores.getWindow().getDecorView(), R.id.btn_item_sc_cancle).performClick();
		clickDialog("确定");
		waitForToast("取消收藏成功");
		assertEquals(0, count(slv));
		assertTrue(table("shop_fav_stores").isEmpty());

		// Zeroing only the stored member id, with the login flag still 1, must bring up the login
		// prompt toast.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "id", 0);
		start(ShouCangShopActivity.class);
		waitForToast("请先登录");
	}

	/**
	 * The screens in this file also read the "login" preference, so the inherited login is paired
	 * with setting that flag to 1.
	 */
	private void signIn(int id) {
		login(id);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
	}

	/**
	 * areaId is always 10; an id missing from the seed is used to reach the not-found path.
	 */
	private ProductDetailActivity product(int id) {
		return start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("productId", id).putExtra("areaId", 10));
	}

	/**
	 * Takes a View so findViewById results pass without a cast, and a missing adapter counts as 0
	 * so waitFor can poll before data arrives.
	 */
	private static int count(View v) {
		Adapter a = ((AdapterView<?>) v).getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	private static String name(AdapterView<?> gv, int i) {
		// Returning null for a position past the end lets the waitFor checks stay false rather
		// than throw while the grid fills.
		if (count(gv) <= i) {
			return null;
		}
		return ((TextView) item(gv, i).findViewById(R.id.tv_item_hotsell_name)).getText().toString();
	}

	/** The list's item view at the adapter's position (headers not counted). */
	private static View item(AdapterView<?> lv, int i) {
		Adapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// Throws if the adapter is not yet set, so callers wait for a nonzero count first.
		return a.getView(i, null, lv);
	}

	private static String titleOf(Activity a) {
		return ((TextView) a.findViewById(R.id.title_name)).getText().toString();
	}


	private static View find(View root, int id) {
		View v = root.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id);
		}
		return v;
	}

	/**
	 * Fails when no dialog has been shown yet.
	 */
	private static String dialogText() {
		StringBuilder sb = new StringBuilder();
		collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collectTexts(View v, StringBuilder sb) {
		// Buttons are TextViews too, so dialog button labels appear in the text, one per line in
		// depth-first order.
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}


}
