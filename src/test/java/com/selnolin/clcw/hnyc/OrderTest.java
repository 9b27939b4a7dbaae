/*
 * Robolectric tests cover the cart, check-out and the wallet, Alipay and WeChat payment paths,
 * checking both the screens and the shop_cart, shop_orders, members and member_coupons rows. Its
 * static helpers are shared with OrderManageTest. count and row work on the adapter with any
 * HeaderViewListAdapter unwrapped, so positions are data indexes with no header offset. Payment
 * outcomes are driven by static switches on PayTask and WXAPIFactory, which a test sets before it
 * pays and resets afterwards. As elsewhere, the test starts each launched screen itself from
 * nextStarted and returns results with receiveResult.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.AddressActivity;
import com.selnolin.clcw.hnyc.activity.ConfirmOrderActivity;
import com.selnolin.clcw.hnyc.activity.MyShoppingCarActivity;
import com.selnolin.clcw.hnyc.activity.OrderSuccessActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.activity.ShoppingMainActivity;
import com.selnolin.clcw.hnyc.activity.YouHuiQuanActivity;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Cart, check-out and payment. */
public class OrderTest extends AppTestBase {

	@Test
	public void cartAddChangeCountAndDelete() {
		signIn(1);
		ProductDetailActivity detail = start(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", 3));
		waitForText(detail, "山核桃");
		// Buying needs the confirm dialog; it adds one cart row for product 3.
		detail.findViewById(R.id.ll_productDetail_buy).performClick();
		sure();
		waitForToast("加入购物车成功");
		assertEquals(1L, cartOf(1).stream().filter(c -> Backend.eq(c.get("storeProductId"), 3)).count());

		MyShoppingCarActivity car = start(MyShoppingCarActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) car.findViewById(R.id.lv_mycar)).getRefreshableView();
		// The cart groups items by shop, two shop rows here; row 0 shows 3 items totalling ￥82.90.
		waitFor(() -> count(list) == 2);
		View shop = row(list, 0);
		assertEquals("宛城鲜果店", textOf(shop, R.id.tv_mycar_shopName));
		assertEquals("3", textOf(shop, R.id.tv_mycar_item_num));
		assertEquals("￥82.90", textOf(shop, R.id.tv_mycar_item_price));
		AdapterView<?> products = shop.findViewById(R.id.lv_mycar_item_list);
		View walnut = row(products, 0);
		assertEquals("山核桃", textOf(walnut, R.id.tv_mycar_lv_item_proName));
		// Plus raises product 3's quantity to 2, and the shop's count becomes 4 once the list
		// reloads.
		walnut.findViewById(R.id.btn_mycar_lv_item_jia).performClick();
		waitForToast("修改成功");
		assertEquals(2L, ((Number) backend.find("shop_cart", "storeProductId", 3).get("quantity")).longValue());
		waitFor(() -> count(list) == 2 && "4".equals(textOf(row(list, 0), R.id.tv_mycar_item_num)));
		// Minus on the item at position 2, whose quantity is 1, is refused with a toast.
		row(row(list, 0).findViewById(R.id.lv_mycar_item_list), 2).findViewById(R.id.btn_mycar_lv_item_jian).performClick();
		waitForToast("商品数量不能少于1");

		// Deleting that item removes cart row 1, so shop row 0 keeps two items.
		row(row(list, 0).findViewById(R.id.lv_mycar_item_list), 2).findViewById(R.id.btn_mycar_lv_item_delete).performClick();
		sure();
		waitFor(() -> backend.find("shop_cart", "id", 1) == null);
		waitFor(() -> count(list) == 2 && count(row(list, 0).findViewById(R.id.lv_mycar_item_list)) == 2);
		// Deleting the second shop row removes all of member 1's cart rows for store 2; member 2's
		// cart keeps its one row.
		row(list, 1).findViewById(R.id.btn_mycar_item_list_delete).performClick();
		sure();
		waitFor(() -> count(list) == 1);
		assertTrue(cartOf(1).stream().noneMatch(c -> Backend.eq(c.get("storeId"), 2)));
		assertEquals(1, cartOf(2).size());

		// Checkout from a shop row opens ConfirmOrderActivity with that shop's storeId 1.
		row(list, 0).findViewById(R.id.btn_mycar_item_jiesuan).performClick();
		Intent next = nextStarted(car);
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("storeId", -1));
	}

	@Test
	public void cartTabOfTheShopAndNotLoggedIn() {
		signIn(2);
		// The static Params are set before start so the activity reads them when it is created;
		// its cart list is then found inside it.
		Params.ShopMainCurrentItem = 2;
		Params.isRefresh = false;
		ShoppingMainActivity main = start(ShoppingMainActivity.class);
		waitForText(main, "红富士苹果");
		AdapterView<?> list = ((PullToRefreshListView) main.findViewById(R.id.lv_mycar)).getRefreshableView();
		// No wait is needed here: waitForText already waited for the page to load.
		assertEquals(1, count(list));
		row(list, 0).findViewById(R.id.btn_mycar_item_list_delete).performClick();
		sure();
		waitFor(() -> cartOf(2).isEmpty());
		waitFor(() -> count(list) == 0);

		// A member id of 0 in preferences makes the cart screen refuse to open with "请先登录".
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "id", 0);
		start(MyShoppingCarActivity.class);
		waitForToast("请先登录");
	}

	@Test
	public void checkOutWithAddressCouponAndBalance() {
		signIn(1);
		ConfirmOrderActivity confirm = confirm(1);
		assertTrue(text(confirm).contains("宛城鲜果店"));
		// Before any coupon the total for store 1 is 49.9.
		assertTrue(text(confirm).contains("合计 : ￥49.9元"));
		waitForText(confirm, "剩余￥100.00");

		confirm.findViewById(R.id.btn_confirmOrder_addr).performClick();
		Intent pick = nextStarted(confirm);
		AddressActivity addresses = start(AddressActivity.class, pick);
		AdapterView<?> addrList = addresses.findViewById(R.id.lv_address);
		waitFor(() -> count(addrList) == 2);
		// Position 1 picks the address whose text is then copied into the form; the screen answers
		// with result code 1.
		addrList.performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(addresses).getResultCode());
		shadowOf(confirm).receiveResult(pick, 1, shadowOf(addresses).getResultIntent());
		assertEquals("宛城区中州路100号", ((EditText) confirm.findViewById(R.id.et_confirmOrder_addr)).getText().toString());

		confirm.findViewById(R.id.ll_confirmOrder_youhui).performClick();
		Intent coupons = nextStarted(confirm);
		YouHuiQuanActivity yhq = start(YouHuiQuanActivity.class, coupons);
		AdapterView<?> couponList = yhq.findViewById(R.id.lv_yhq);
		waitFor(() -> count(couponList) == 2);
		// Picking coupon position 1 takes 5.00 off: 49.9 − 5 = 44.9.
		couponList.performItemClick(null, 1, 1);
		shadowOf(confirm).receiveResult(coupons, Activity.RESULT_OK, shadowOf(yhq).getResultIntent());
		assertTrue(text(confirm).contains("合计 : ￥44.9元"));

		// Wallet payment takes 44.9 from 100, leaving 55.1; it marks member coupon 1 used and
		// clears member 1's cart for store 1.
		confirm.findViewById(R.id.rb_qianbao).performClick();
		confirm.findViewById(R.id.btn_confirmOrder_submit).performClick();
		waitFor(() -> confirm.isFinishing());
		Intent done = nextStarted(confirm);
		assertEquals(OrderSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("支付成功", done.getStringExtra("title"));
		assertEquals(55.1, ((Number) backend.find("members", "id", 1).get("balance")).doubleValue(), 0.001);
		Map<String, Object> order = newestOrder();
		assertEquals("payed", order.get("state"));
		assertEquals("宛城区中州路100号", order.get("address"));
		assertEquals("5.00", order.get("couponMoney"));
		assertEquals(1L, ((Number) backend.find("member_coupons", "id", 1).get("isUse")).longValue());
		assertTrue(cartOf(1).stream().noneMatch(c -> Backend.eq(c.get("storeId"), 1)));

		OrderSuccessActivity success = start(OrderSuccessActivity.class, done);
		assertTrue(text(success).contains("宛城区中州路1号"));
		// The success screen shows the shop's address and opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void checkOutRefusalsUnpaidAlipayAndPaidWeChat() {
		signIn(1);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "aliStatus", 1);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "wxStatus", 1);
		// The order count is kept so that the refusals can be shown not to create an order.
		int orders = table("shop_orders").size();
		ConfirmOrderActivity confirm = confirm(2);
		waitForText(confirm, "剩余￥100.00");
		View submit = confirm.findViewById(R.id.btn_confirmOrder_submit);
		// The checks run in order: payment method, receiver name, receiver address, and then the
		// balance.
		submit.performClick();
		waitForToast("请选择支付方式!");
		confirm.findViewById(R.id.rb_qianbao).performClick();
		submit.performClick();
		waitForToast("请填写收货人");
		type(confirm, R.id.et_confirmOrder_name, "张三");
		type(confirm, R.id.et_confirmOrder_phone, "13800000001");
		submit.performClick();
		waitForToast("请填写收货地址");
		type(confirm, R.id.et_confirmOrder_addr, "宛城区中州路100号");

		// A balance of 10.0 is below store 2's 76.0 total, so wallet payment is refused before any
		// order is written.
		backend.find("members", "id", 1).put("balance", 10.0);
		submit.performClick();
		waitForToast("余额不足");
		assertEquals(orders, table("shop_orders").size());

		// An unpaid Alipay result still creates the order as "nopay" at 76.0 and clears the
		// store-2 cart. The balance is untouched, and the screen finishes with "支付失败".
		PayTask.setPaid(false);
		confirm.findViewById(R.id.rb_zhifubaofk).performClick();
		submit.performClick();
		waitFor(() -> confirm.isFinishing());
		Intent done = nextStarted(confirm);
		assertEquals(OrderSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("支付失败", done.getStringExtra("title"));
		Map<String, Object> order = newestOrder();
		assertEquals("nopay", order.get("state"));
		assertEquals(76.0, ((Number) order.get("price")).doubleValue(), 0.001);
		assertEquals(10.0, ((Number) backend.find("members", "id", 1).get("balance")).doubleValue(), 0.001);
		assertTrue(cartOf(1).stream().noneMatch(c -> Backend.eq(c.get("storeId"), 2)));

		ConfirmOrderActivity wx = confirm(1);
		type(wx, R.id.et_confirmOrder_name, "张三");
		type(wx, R.id.et_confirmOrder_phone, "13800000001");
		type(wx, R.id.et_confirmOrder_addr, "宛城区中州路100号");
		wx.findViewById(R.id.rb_weixinfk).performClick();
		wx.findViewById(R.id.btn_confirmOrder_submit).performClick();
		// With WeChat reported as not installed, the screen stays open with a toast, and the
		// newest order is still "nopay".
		waitForToast("请先安装微信客户端");
		assertEquals("nopay", newestOrder().get("state"));
		assertFalse(wx.isFinishing());

		// WeChat installed, and a test's own call has it pay: its answer marks the order paid and shows the success screen
		signIn(2);
		// WeChat is reported as installed and paying; only the installed switch is reset in
		// finally.
		WXAPIFactory.setInstalled(true);
		WXAPIFactory.setPaid(true);
		try {
			ConfirmOrderActivity paid = confirm(1);
			type(paid, R.id.et_confirmOrder_name, "李四");
			type(paid, R.id.et_confirmOrder_phone, "13800000002");
			type(paid, R.id.et_confirmOrder_addr, "宛城区中州路200号");
			paid.findViewById(R.id.rb_weixinfk).performClick();
			paid.findViewById(R.id.btn_confirmOrder_submit).performClick();
			// The order stays "nopay" until the WeChat answer is handled.
			waitFor(() -> WXAPIFactory.getSentReq() != null);
			assertEquals("nopay", newestOrder().get("state"));
			// The answer arrives as an Intent to WXPayEntryActivity. Started here, it marks the
			// order "payed", finishes both screens and starts the success screen.
			Intent answer = nextStarted(paid);
			assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
			WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
			waitForToast("支付成功");
			assertTrue(paid.isFinishing() && entry.isFinishing());
			assertEquals("payed", newestOrder().get("state"));
			Intent success = nextStarted(entry);
			assertEquals("支付成功", success.getStringExtra("title"));
			assertTrue(text(start(OrderSuccessActivity.class, success)).contains("宛城鲜果店"));
		} finally {
			WXAPIFactory.setInstalled(false);
		}
	}

	private ConfirmOrderActivity confirm(int storeId) {
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("storeId", storeId));
		AdapterView<?> items = confirm.findViewById(R.id.lv_confirmOrder_list);
		// Waits for a non-empty item list; count is -1 before an adapter is set, so this also
		// waits for the load.
		waitFor(() -> count(items) > 0);
		return confirm;
	}

	// ---------------------------------------------------------------- helpers

	void signIn(int id) {
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		login(id);
	}

	static List<Map<String, Object>> cartOf(int member) {
		// Collects every shop_cart row of one member, comparing the id with Backend.eq.
		return table("shop_cart").stream().filter(c -> Backend.eq(c.get("membersId"), member)).collect(Collectors.toList());
	}

	static Map<String, Object> newestOrder() {
		// where() lists the latest order first, so index 0 is the order the last check-out
		// created.
		return backend.where("shop_orders", o -> true).get(0);
	}

	static ListAdapter adapter(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Unwraps HeaderViewListAdapter so that positions index the data directly, unlike
		// JobsTest's header-shifted rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(AdapterView<?> list) {
		// Returns -1 when no adapter is set, so a wait for 0 only passes once an empty list has
		// really loaded.
		return list.getAdapter() == null ? -1 : adapter(list).getCount();
	}

	/** The row view the list's own adapter builds (with its click listeners). */
	static View row(AdapterView<?> list, int position) {
		// Passes a null convertView so the adapter builds a fresh row with its own listeners.
		return adapter(list).getView(position, null, list);
	}

	static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void sure() {
		// Clicks "确定" on the current dialog.
		clickDialog("确定");
	}
}
