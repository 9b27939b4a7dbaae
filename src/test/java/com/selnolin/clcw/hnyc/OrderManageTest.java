/*
 * Robolectric tests cover a signed-in member's orders, evaluating an order, cancelling and
 * refunding, paying from the order list, coupons, and addresses. They reuse OrderTest's static
 * helpers. Those helpers count entries of the unwrapped adapter and build rows through it, so the
 * buttons inside a row carry their listeners. Each test starts follow-up screens itself from the
 * Intents that nextStarted returns and passes their result codes back with receiveResult, which
 * makes the order list reload. Assertions check both the widgets and the shop_orders,
 * shop_comments, members and addresses rows in the backend.
 */
package com.selnolin.clcw.hnyc;

import static com.selnolin.clcw.hnyc.OrderTest.count;
import static com.selnolin.clcw.hnyc.OrderTest.row;
import static com.selnolin.clcw.hnyc.OrderTest.sure;
import static com.selnolin.clcw.hnyc.OrderTest.textOf;
import static com.selnolin.clcw.hnyc.OrderTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.AddressActivity;
import com.selnolin.clcw.hnyc.activity.ConfirmOrderActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MyOrderActivity;
import com.selnolin.clcw.hnyc.activity.OrderDetailActivity;
import com.selnolin.clcw.hnyc.activity.TiJiaoDingDanActivity;
import com.selnolin.clcw.hnyc.activity.TuiKuanActivity;
import com.selnolin.clcw.hnyc.activity.WriteCommentActivity;
import com.selnolin.clcw.hnyc.activity.YHQDetailActivity;
import com.selnolin.clcw.hnyc.activity.YouHuiQuanActivity;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My orders, evaluation, coupons and addresses. */
public class OrderManageTest extends AppTestBase {

	@Test
	public void receiveThenEvaluateWithPictureAndDetail() throws Exception {
		// signIn sets the "login" flag and then the session, so MyOrderActivity loads member 1's
		// orders.
		signIn(1);
		MyOrderActivity orders = start(MyOrderActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) orders.findViewById(R.id.lv_myorder)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// On tab rb_myorder_select_3, row 0 is order 6: awaiting receipt at ￥96.0.
		tab(orders, R.id.rb_myorder_select_3, list, 2);
		View order6 = row(list, 0);
		assertEquals("待收货", textOf(order6, R.id.tv_myorder_state));
		assertEquals("￥96.0", textOf(order6, R.id.tv_myorder_item_price));
		// Confirming receipt moves order 6 to "noevaluate" and removes it from this tab, which
		// leaves one row.
		order6.findViewById(R.id.btn_myorder_item_ok).performClick();
		waitForToast("确认收货成功");
		waitFor(() -> count(list) == 1);
		assertEquals("noevaluate", order(6).get("state"));

		// Each order row holds its own product list; clicking a product opens OrderDetailActivity
		// for that order.
		AdapterView<?> products = row(list, 0).findViewById(R.id.lv_myorder_item_list);
		products.performItemClick(null, 0, 0);
		OrderDetailActivity detail = start(OrderDetailActivity.class, nextStarted(orders));
		waitForText(detail, "订单编号 : 202404050005");
		assertTrue(text(detail).contains("收货地址 : 宛城区中州路100号"));
		assertTrue(text(detail).contains("待收货"));
		assertEquals(1, count(detail.findViewById(R.id.lv_orderDetail_list)));

		// The select_4 tab lists three orders; row 2 is order 6, and its product row has the
		// comment button.
		tab(orders, R.id.rb_myorder_select_4, list, 3);
		AdapterView<?> items = row(list, 2).findViewById(R.id.lv_myorder_item_list);
		row(items, 0).findViewById(R.id.btn_myorder_lv_item_commit).performClick();
		Intent write = nextStarted(orders);
		// The write screen receives "ordersId" 6.
		assertEquals(6, write.getIntExtra("ordersId", -1));
		WriteCommentActivity comment = start(WriteCommentActivity.class, write);
		comment.findViewById(R.id.iv_write_comment_pic1).performClick();
		clickDialog("从相册选择");
		Intent pick = nextStarted(comment);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries a real JPEG from picture(), which the screen uploads.
		shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		waitForToast("图片上传成功");
		comment.findViewById(R.id.btn_write_comment_submit).performClick();
		// Having a picture is not enough; an empty text is still refused.
		waitForToast("请填写评价");
		type(comment, R.id.et_write_comment, "红茶很香");
		comment.findViewById(R.id.btn_write_comment_submit).performClick();
		waitForToast("评价成功");
		// A saved comment returns result code 10, which is passed back below so the list reloads
		// to two rows.
		assertEquals(10, shadowOf(comment).getResultCode());
		// where() lists the new comment first; it is tied to product 5 and member 1.
		Map<String, Object> c = backend.where("shop_comments", r -> true).get(0);
		assertEquals("红茶很香", c.get("content"));
		assertTrue(backend.eq(c.get("storeProductId"), 5) && backend.eq(c.get("membersId"), 1));
		assertTrue(String.valueOf(c.get("image1")).startsWith("upload/"));
		// Evaluating moves order 6 from "noevaluate" to "complete".
		assertEquals("complete", order(6).get("state"));
		shadowOf(orders).receiveResult(write, 10, null);
		waitFor(() -> count(list) == 2);
	}

	@Test
	public void cancelAndRefund() {
		signIn(1);
		MyOrderActivity orders = start(MyOrderActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) orders.findViewById(R.id.lv_myorder)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// Cancelling row 0 (order 2) needs the confirm dialog; the order then leaves the default
		// tab.
		row(list, 0).findViewById(R.id.btn_myorder_item_cancle).performClick();
		sure();
		waitForToast("取消订单成功");
		waitFor(() -> count(list) == 1);
		assertEquals("cancel", order(2).get("state"));

		// On select_2, row 0 is an order the shop has taken, with its button disabled and an
		// explanation; row 1 can still apply for a refund.
		tab(orders, R.id.rb_myorder_select_2, list, 2);
		View taken = row(list, 0);
		assertFalse(taken.findViewById(R.id.btn_myorder_item_ok).isEnabled());
		assertEquals("商家已接单,无法申请退款", textOf(taken, R.id.tv_myorder_item_descript));
		row(list, 1).findViewById(R.id.btn_myorder_item_ok).performClick();
		Intent apply = nextStarted(orders);
		TuiKuanActivity refund = start(TuiKuanActivity.class, apply);
		// The refund screen shows the cash amount of 76.0.
		assertTrue(text(refund).contains("现金 :   76.0元"));
		refund.findViewById(R.id.rb_tuikuan_reason3).performClick();
		refund.findViewById(R.id.btn_tuikuan).performClick();
		waitForToast("申请退款成功");
		// A refund returns result code 11; fed back to the list, it reloads to two rows.
		assertEquals(11, shadowOf(refund).getResultCode());
		Map<String, Object> o = order(3);
		assertEquals("refund", o.get("state"));
		// Choosing rb_tuikuan_reason3 stores refundReason 3, with refundMode 1.
		assertTrue(backend.eq(o.get("refundReason"), 3) && backend.eq(o.get("refundMode"), 1));
		shadowOf(orders).receiveResult(apply, 11, null);
		waitFor(() -> count(list) == 2);
	}

	@Test
	public void payUnpaidOrderByAlipayAndWalletTooLow() {
		signIn(1);
		// "aliStatus" set to 1 enables the Alipay option.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "aliStatus", 1);
		MyOrderActivity orders = start(MyOrderActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) orders.findViewById(R.id.lv_myorder)).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// Row 1 is the unpaid order 1; its button opens TiJiaoDingDanActivity.
		row(list, 1).findViewById(R.id.btn_myorder_item_ok).performClick();
		Intent payIntent = nextStarted(orders);
		TiJiaoDingDanActivity pay = start(TiJiaoDingDanActivity.class, payIntent);
		// The screen shows a wallet balance of 100.00 and 24.90 to pay.
		waitForText(pay, "剩余￥100.00");
		assertTrue(text(pay).contains("实付款 : ￥24.90"));
		pay.findViewById(R.id.btn_tijiao_submit).performClick();
		waitForToast("请选择支付方式");
		// PayTask is set to report a paid result and is reset in finally, so a failed wait does
		// not leave it paid for other tests.
		PayTask.setPaid(true);
		try {
			pay.findViewById(R.id.rb_tijiao_zhifubaofk).performClick();
			pay.findViewById(R.id.btn_tijiao_submit).performClick();
			waitForToast("支付成功");
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals(20, shadowOf(pay).getResultCode());
		assertEquals("payed", order(1).get("state"));
		// Paying by Alipay leaves the wallet balance at 100.
		assertEquals(100.0, ((Number) backend.find("members", "id", 1).get("balance")).doubleValue(), 0.001);
		shadowOf(orders).receiveResult(payIntent, 20, null);
		waitFor(() -> count(list) == 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The balance is lowered straight in the backend row; the next pay screen shows 50.00 and
		// disables the wallet option.
		backend.find("members", "id", 1).put("balance", 50.0);
		row(list, 0).findViewById(R.id.btn_myorder_item_ok).performClick();
		TiJiaoDingDanActivity pay2 = start(TiJiaoDingDanActivity.class, nextStarted(orders));
		waitForText(pay2, "剩余￥50.00");
		assertFalse(pay2.findViewById(R.id.rb_tijiao_qianbao).isEnabled());
	}

	@Test
	public void couponsListsReceiveAndUseRules() {
		// With nobody logged in, the receive button opens LoginActivity instead of saving.
		YHQDetailActivity guest = start(YHQDetailActivity.class, coupon(4));
		waitForText(guest, "店庆15元券");
		assertTrue(text(guest).contains("￥15"));
		guest.findViewById(R.id.btn_yhq_detail_receive).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

		signIn(1);
		YHQDetailActivity detail = start(YHQDetailActivity.class, coupon(4));
		waitForText(detail, "店庆15元券");
		Button receive = detail.findViewById(R.id.btn_yhq_detail_receive);
		// Receiving relabels the button "已领取" and disables it; a fresh screen for the same coupon
		// refuses a second receipt with a toast.
		receive.performClick();
		waitForToast("领取成功");
		assertEquals("已领取", receive.getText().toString());
		assertFalse(receive.isEnabled());
		YHQDetailActivity again = start(YHQDetailActivity.class, coupon(4));
		waitForText(again, "店庆15元券");
		again.findViewById(R.id.btn_yhq_detail_receive).performClick();
		waitForToast("您已领取过此优惠券");

		// comeFrom "个人中心" shows the member's coupons, three on the default tab, with the new
		// coupon first, and two on the outdated tab.
		YouHuiQuanActivity mine = start(YouHuiQuanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YouHuiQuanActivity.class).putExtra("comeFrom", "个人中心"));
		AdapterView<?> list = mine.findViewById(R.id.lv_yhq);
		waitFor(() -> count(list) == 3);
		assertEquals("店庆15元券", textOf(row(list, 0), R.id.tv_yhq_item_title));
		mine.findViewById(R.id.rb_yhq_outdate).performClick();
		waitFor(() -> count(list) == 2);
		assertEquals("使用期限 2024-10-01 至 2024-10-07", textOf(row(list, 0), R.id.tv_yhq_item_duration));

		// comeFrom "确认订单" with money 12.0 turns the list into a picker; both taps are refused and
		// the screen stays open.
		YouHuiQuanActivity pick = start(YouHuiQuanActivity.class, new Intent(RuntimeEnvironment.getApplication(), YouHuiQuanActivity.class)
				.putExtra("comeFrom", "确认订单").putExtra("money", 12.0));
		AdapterView<?> choices = pick.findViewById(R.id.lv_yhq);
		waitFor(() -> count(choices) == 3);
		choices.performItemClick(null, 0, 0);
		waitForToast("不能使用此优惠券");
		pick.findViewById(R.id.rb_yhq_outdate).performClick();
		waitFor(() -> count(choices) == 2);
		choices.performItemClick(null, 0, 0);
		waitForToast("此优惠券已过期,已不能使用");
		assertFalse(pick.isFinishing());
	}

	@Test
	public void addressesListDeleteAndSaveFromCheckOut() {
		signIn(1);
		AddressActivity addresses = start(AddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("addressId", 1));
		AdapterView<?> list = addresses.findViewById(R.id.lv_address);
		waitFor(() -> count(list) == 2);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_address_item).getVisibility());
		assertEquals("王芳", textOf(row(list, 0), R.id.tv_address_item_name));
		// Deleting row 0 removes address 2 from the backend.
		row(list, 0).findViewById(R.id.btn_address_item_delete).performClick();
		waitForToast("删除成功");
		waitFor(() -> count(list) == 1);
		assertEquals(null, backend.find("addresses", "id", 2));

		// ConfirmOrderActivity for store 1 can save the typed receiver as a new address.
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("storeId", 1));
		waitForText(confirm, "宛城鲜果店");
		View save = confirm.findViewById(R.id.btn_confirmOrder_save);
		type(confirm, R.id.et_confirmOrder_name, "赵六");
		type(confirm, R.id.et_confirmOrder_phone, "12345");
		// The phone format is checked before the address field.
		save.performClick();
		waitForToast("电话格式错误");
		type(confirm, R.id.et_confirmOrder_phone, "13700000007");
		save.performClick();
		waitForToast("请填写收货地址");
		type(confirm, R.id.et_confirmOrder_addr, "宛城区光武路7号");
		save.performClick();
		waitForToast("地址保存成功");
		// where() lists the new address first.
		Map<String, Object> a = backend.where("addresses", r -> true).get(0);
		assertEquals("赵六", a.get("realName"));
		assertTrue(backend.eq(a.get("membersId"), 1));
		// Saving the same details again is refused, so member 1 ends with two addresses: the
		// remaining one and the new one.
		save.performClick();
		waitForToast("此地址已保存");
		assertEquals(2, table("addresses").stream().filter(r -> backend.eq(r.get("membersId"), 1)).count());
	}

	// ---------------------------------------------------------------- helpers

	private void signIn(int id) {
		// Sets the "login" flag first and then the session for member id.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		login(id);
	}

	private static void tab(Activity a, int radio, AdapterView<?> list, int rows) {
		// Switching tabs reloads the same list, so the helper waits for the expected row count.
		a.findViewById(radio).performClick();
		waitFor(() -> count(list) == rows);
	}

	private static Map<String, Object> order(int id) {
		return backend.find("shop_orders", "id", id);
	}

	private static Intent coupon(int id) {
		// Opens a coupon's detail by "couponId", with "areaId" 10.
		return new Intent(RuntimeEnvironment.getApplication(), YHQDetailActivity.class).putExtra("couponId", id).putExtra("areaId", 10);
	}

	/** A small picture file, as the gallery gives. */
	private static File picture() throws Exception {
		// Writes an 8×8 JPEG into the cache directory; each call overwrites the same file name.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
