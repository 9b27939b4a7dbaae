/*
 * Exercises the city-event, magazine, video and radio screens: event listing and search, free and
 * paid sign-up, event comments, the member's own sign-ups, and the news, video and radio pages.
 * Each test drives real activities, moves from one to the next through the intent the previous one
 * started, and checks the screens together with the backend rows in city_acts, city_act_orders,
 * members and news_comments. The payment SDK classes expose static switches (PayTask paid, WeChat
 * client installed) that the tests flip, and the @After method turns both off again so no test
 * passes a paid or installed state on to the next. List, row and dialog helpers are shared from
 * CircleTest.
 */
package com.selnolin.clcw.hnyc;

import static com.selnolin.clcw.hnyc.CircleTest.clickInDialog;
import static com.selnolin.clcw.hnyc.CircleTest.count;
import static com.selnolin.clcw.hnyc.CircleTest.list;
import static com.selnolin.clcw.hnyc.CircleTest.row;
import static com.selnolin.clcw.hnyc.CircleTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.selnolin.clcw.hnyc.activity.BaoMingActivity;
import com.selnolin.clcw.hnyc.activity.BaoMingMianFeiActivity;
import com.selnolin.clcw.hnyc.activity.BaoMingSuccessActivity;
import com.selnolin.clcw.hnyc.activity.BroadcastActivity;
import com.selnolin.clcw.hnyc.activity.BroadcastDetailActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MagazineOnlineActivity;
import com.selnolin.clcw.hnyc.activity.MegazineCommentsActivity;
import com.selnolin.clcw.hnyc.activity.MyTCHDActivity;
import com.selnolin.clcw.hnyc.activity.MyTCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.TCHDCommentsActivity;
import com.selnolin.clcw.hnyc.activity.TCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.TongChengHuoDongActivity;
import com.selnolin.clcw.hnyc.activity.VedioOnlineActivity;
import com.selnolin.clcw.hnyc.activity.VedioPlayActivity;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class EventTest extends AppTestBase {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
		WXAPIFactory.setInstalled(false);
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Unlike the ConvTest helper, this one goes through the base start with the started
		// intent.
		return start(cls, i);
	}


	private static Map<String, Object> act(int id) {
		return backend.find("city_acts", "id", id);
	}

	private TCHDDetailActivity detail(int id) {
		// The event id travels as a String extra; the detail is returned once the title from its
		// city_acts row shows.
		TCHDDetailActivity d = start(TCHDDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TCHDDetailActivity.class).putExtra("cityActivityId", String.valueOf(id)));
		waitForText(d, String.valueOf(act(id).get("title")));
		return d;
	}

	@Test
	public void listSearchDetailAndFreeSignUp() {
		login(1);
		TongChengHuoDongActivity a = start(TongChengHuoDongActivity.class);
		ListView lv = list(a, R.id.gv_tchd);
		waitFor(() -> count(lv) == 4);
		// Row 2 of the full list shows the layout for a paid event: time, price per person and the
		// sign-up count.
		assertTrue(CircleTest.texts(row(lv, 2)).contains("白河徒步大会\n时间 : 2024-05-05 08:00\n20.00元/人\n5人已报名"));
		type(a, R.id.et_tchd_search, "读书");
		a.findViewById(R.id.btn_tchd_search).performClick();
		waitFor(() -> count(lv) == 1);
		// The search narrows the list to the free reading event, which seeded with two sign-ups.
		assertTrue(CircleTest.texts(row(lv, 0)).contains("宛城读书会\n时间 : 2024-05-01 14:00\n免费\n2人已报名"));
		shadowOf(lv).performItemClick(1);
		TCHDDetailActivity d = follow(a, TCHDDetailActivity.class);
		waitForText(d, "宛城读书会");
		Button sign = (Button) d.findViewById(R.id.btn_tchd_detail_baoming);
		assertEquals("我要报名", sign.getText().toString());
		sign.performClick();
		// The sign-up button starts the next screen only after a server reply, so the test waits
		// for a started intent before following it.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		BaoMingMianFeiActivity f = follow(d, BaoMingMianFeiActivity.class);
		// Name and phone are checked on the form, name first, before anything is sent.
		f.findViewById(R.id.btn_baoming_mianfei_submit).performClick();
		waitForToast("请输入您的姓名");
		type(f, R.id.et_baoming_mianfei_name, "张三");
		type(f, R.id.et_baoming_mianfei_phone, "12345");
		f.findViewById(R.id.btn_baoming_mianfei_submit).performClick();
		waitForToast("电话格式不正确");
		type(f, R.id.et_baoming_mianfei_phone, "13800000001");
		f.findViewById(R.id.btn_baoming_mianfei_submit).performClick();
		waitForToast("报名成功");
		Map<String, Object> order = rows("city_act_orders", "cityActivityId", 1).get(0);
		assertEquals("13800000001", order.get("phone"));
		// The free sign-up raised the count from 2 to 3.
		assertTrue(backend.eq(act(1).get("signNum"), 3));
		BaoMingSuccessActivity ok = follow(f, BaoMingSuccessActivity.class);
		// The success screen shows the order number just stored.
		assertTrue(text(ok).contains("您参与本次活动的订单号码是  " + order.get("orderNo")));

		// signed up now; a second sign-up is refused
		TCHDDetailActivity again = detail(1);
		Button signed = (Button) again.findViewById(R.id.btn_tchd_detail_baoming);
		assertEquals("已报名", signed.getText().toString());
		// For a member already signed up the detail disables the button.
		assertFalse(signed.isEnabled());
		assertTrue(text(again).contains("3人已报名"));
		// Submitting the free form directly skips the disabled button; the server refuses with
		// 您已报名 and no second order is written.
		BaoMingMianFeiActivity twice = start(BaoMingMianFeiActivity.class, new Intent().putExtra("cityActivityId", "1"));
		type(twice, R.id.et_baoming_mianfei_name, "张三");
		type(twice, R.id.et_baoming_mianfei_phone, "13800000001");
		twice.findViewById(R.id.btn_baoming_mianfei_submit).performClick();
		waitForToast("您已报名");
		assertEquals(1, rows("city_act_orders", "cityActivityId", 1).size());
	}

	/**
	 * Opens the event's detail, follows to the paid form, waits until the wallet balance shows,
	 * then fills name and phone, leaving the payment method unchosen.
	 */
	private BaoMingActivity paid(int id) {
		TCHDDetailActivity d = detail(id);
		d.findViewById(R.id.btn_tchd_detail_baoming).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		BaoMingActivity p = follow(d, BaoMingActivity.class);
		waitForText(p, "剩余￥");
		type(p, R.id.et_baoming_name, "张三");
		type(p, R.id.et_baoming_phone, "13800000001");
		return p;
	}

	@Test
	public void paidSignUpFromTheBalance() {
		login(1);
		BaoMingActivity p = paid(2);
		assertTrue(text(p).contains("白河徒步大会\n￥20.00/人"));
		RadioButton balance = (RadioButton) p.findViewById(R.id.rb_baoming_qianbao);
		// The balance 100.00 covers the 20.00 price, so the wallet option is enabled; paying
		// leaves 100 − 20 = 80 and raises the count from 5 to 6.
		assertEquals("钱包余额 ( 剩余￥100.00 )", balance.getText().toString());
		assertTrue(balance.isEnabled());
		p.findViewById(R.id.btn_baoming_submit).performClick();
		waitForToast("请选择支付方式");
		balance.performClick();
		p.findViewById(R.id.btn_baoming_submit).performClick();
		waitForToast("报名成功");
		BaoMingSuccessActivity ok = follow(p, BaoMingSuccessActivity.class);
		Map<String, Object> order = rows("city_act_orders", "cityActivityId", 2).get(0);
		assertTrue(text(ok).contains(String.valueOf(order.get("orderNo"))));
		assertTrue(backend.eq(order.get("payStatus"), 1));
		assertEquals(80.0, ((Number) backend.find("members", "id", 1).get("balance")).doubleValue(), 0.001);
		assertTrue(backend.eq(act(2).get("signNum"), 6));

		// the balance drops below the price after the screen showed it: the server refuses
		login(2);
		// 50 enables the wallet option when the form loads; dropping it to 10 afterwards shows the
		// server checks the balance itself, writing no order and keeping the balance.
		backend.find("members", "id", 2).put("balance", 50.0);
		BaoMingActivity rich = paid(2);
		RadioButton b2 = (RadioButton) rich.findViewById(R.id.rb_baoming_qianbao);
		assertTrue(b2.isEnabled());
		backend.find("members", "id", 2).put("balance", 10.0);
		b2.performClick();
		rich.findViewById(R.id.btn_baoming_submit).performClick();
		waitForToast("余额不足");
		assertEquals(1, rows("city_act_orders", "cityActivityId", 2).size());
		assertEquals(10.0, ((Number) backend.find("members", "id", 2).get("balance")).doubleValue(), 0.001);
	}

	@Test
	public void paidSignUpByAlipayAndWeChat() {
		login(1);
		// These preferences turn on the Alipay and WeChat options.
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "aliStatus", 1);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "wxStatus", 1);
		BaoMingActivity p = paid(3);
		// At member 1's balance the wallet option is disabled for event 3.
		assertFalse(((RadioButton) p.findViewById(R.id.rb_baoming_qianbao)).isEnabled());
		p.findViewById(R.id.rb_baoming_zhifubao).performClick();
		p.findViewById(R.id.btn_baoming_submit).performClick();
		// An unpaid Alipay result leaves the order at payStatus 0, the count at 0 and no success
		// screen.
		waitForToast("支付未完成");
		assertNull(nextStarted(p));
		assertTrue(backend.eq(rows("city_act_orders", "cityActivityId", 3).get(0).get("payStatus"), 0));
		assertTrue(backend.eq(act(3).get("signNum"), 0));

		// Paid this time, the same order turns to payStatus 1, the count to 1, and the wallet
		// stays at 100.
		PayTask.setPaid(true);
		p.findViewById(R.id.btn_baoming_submit).performClick();
		waitForToast("报名成功");
		follow(p, BaoMingSuccessActivity.class);
		assertTrue(backend.eq(rows("city_act_orders", "cityActivityId", 3).get(0).get("payStatus"), 1));
		assertTrue(backend.eq(act(3).get("signNum"), 1));
		assertEquals(100.0, ((Number) backend.find("members", "id", 1).get("balance")).doubleValue(), 0.001);

		// WeChat: asked to install it first; then the order waits for the WeChat client's answer, cancelled by default
		BaoMingActivity w = paid(2);
		w.findViewById(R.id.rb_baoming_weixin).performClick();
		// Without the WeChat client the form stops before writing any order.
		w.findViewById(R.id.btn_baoming_submit).performClick();
		waitForToast("请先安装微信客户端");
		assertTrue(rows("city_act_orders", "cityActivityId", 2).isEmpty());
		WXAPIFactory.setInstalled(true);
		w.findViewById(R.id.btn_baoming_submit).performClick();
		// With the client present an order is written and a pay request is sent whose prepayId is
		// "prepay" followed by its order number.
		waitFor(() -> WXAPIFactory.getSentReq() != null);
		Map<String, Object> order = rows("city_act_orders", "cityActivityId", 2).get(0);
		assertEquals("prepay" + order.get("orderNo"), WXAPIFactory.getSentReq().prepayId);
		// The WeChat result screen started by the form reports a cancelled payment; the form stays
		// open and the order unpaid.
		follow(w, WXPayEntryActivity.class);
		waitForToast("支付未完成");
		assertFalse(w.isFinishing());
		assertTrue(backend.eq(order.get("payStatus"), 0));
	}

	@Test
	public void commentsMineEndedAndGuests() {
		// a guest is asked to log in before signing up or commenting
		TCHDDetailActivity g = detail(1);
		// A guest's sign-up click opens a login dialog instead of the form.
		g.findViewById(R.id.btn_tchd_detail_baoming).performClick();
		clickInDialog("登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(g).getComponent().getClassName());

		login(1);
		TCHDDetailActivity d = detail(1);
		// An empty comment is refused; a non-empty one is posted and the comments screen opens.
		d.findViewById(R.id.btn_tchd_detail_fabu).performClick();
		waitForToast("请输入您的评论");
		type(d, R.id.et_tchd_detail_fabu, "很期待");
		d.findViewById(R.id.btn_tchd_detail_fabu).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		TCHDCommentsActivity c = follow(d, TCHDCommentsActivity.class);
		ListView lv = list(c, R.id.lv_tchd_comment);
		// Three rows: the new comment first, then the two seeded ones; posting from this screen
		// makes four on the server.
		waitFor(() -> count(lv) == 3);
		assertTrue(CircleTest.texts(row(lv, 0)).startsWith("张三\n很期待\n"));
		type(c, R.id.et_tchd_comment_fabu, "我也去");
		c.findViewById(R.id.btn_tchd_comment_fabu).performClick();
		waitForToast("评论成功");
		waitFor(() -> count(lv) == 4);
		assertEquals(4, rows("city_act_comments", "cityActivityId", 1).size());

		// an ended event can't be signed up for
		Button ended = (Button) detail(4).findViewById(R.id.btn_tchd_detail_baoming);
		assertEquals("活动已结束", ended.getText().toString());
		assertFalse(ended.isEnabled());

		// mine: the seeded sign-up; its detail; delete it
		MyTCHDActivity m = start(MyTCHDActivity.class);
		ListView mine = list(m, R.id.gv_tchd);
		// Member 1 has one seeded sign-up, for event 4.
		waitFor(() -> count(mine) == 1);
		assertTrue(CircleTest.texts(row(mine, 0)).contains("元宵灯会"));
		shadowOf(mine).performItemClick(1);
		MyTCHDDetailActivity md = follow(m, MyTCHDDetailActivity.class);
		waitForText(md, "订单编号   HD20240220001");
		assertTrue(text(md).contains("元宵灯会"));
		// Here row returns the row's view, so its delete button can be clicked.
		row(mine, 0).findViewById(R.id.tv_item_mytchd_delete).performClick();
		clickInDialog("确定");
		waitForToast("删除成功");
		waitFor(() -> count(mine) == 0);
		assertTrue(rows("city_act_orders", "membersId", 1).isEmpty());
		// Deleting the sign-up removes its order and lowers event 4's count by one, to 29.
		assertTrue(backend.eq(act(4).get("signNum"), 29));
	}

	@Test
	public void magazineAndNewsComments() {
		MagazineOnlineActivity mag = start(MagazineOnlineActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MagazineOnlineActivity.class).putExtra("title", "在线刊物"));
		ListView lv = (ListView) mag.findViewById(R.id.lv_magazine_online);
		waitFor(() -> count(lv) == 2);
		assertTrue(CircleTest.texts(row(lv, 1)).contains("南阳周刊第12期\n来源 : 南阳周刊\n更新时间 : 2024-04-01"));
		shadowOf(lv).performItemClick(1);
		ReadMagazineActivity read = follow(mag, ReadMagazineActivity.class);
		waitForText(read, "2024-04-01");
		type(read, R.id.et_magazine_fabu, "写得好");
		read.findViewById(R.id.btn_magazine_fabu).performClick();
		// A guest comment brings a toast and the login screen; after login the text is still in
		// the field and the same click posts it.
		waitForToast("请先登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(read).getComponent().getClassName());
		login(2);
		read.findViewById(R.id.btn_magazine_fabu).performClick();
		waitFor(() -> shadowOf(read).peekNextStartedActivity() != null);
		MegazineCommentsActivity comments = follow(read, MegazineCommentsActivity.class);
		ListView cl = list(comments, R.id.lv_megazine_comment);
		waitFor(() -> count(cl) == 2);
		assertTrue(CircleTest.texts(row(cl, 0)).startsWith("李四\n写得好\n"));
		// The seeded comment plus the new one.
		assertEquals(2, rows("news_comments", "newsId", 1).size());
	}

	/** The "video" column lists the local news (or a news type) and opens them to read; a video's page takes comments. */
	@Test
	public void videoColumnAndPlay() {
		// Without extras the screen lists the local news; with newsCategory 3 it lists that type
		// only.
		VedioOnlineActivity local = start(VedioOnlineActivity.class);
		ListView vl = list(local, R.id.lv_vedio_online);
		waitFor(() -> count(vl) == 2);
		shadowOf(vl).performItemClick(2);
		ReadMagazineActivity news = follow(local, ReadMagazineActivity.class);
		waitForText(news, "宛城区新建三座公园");
		VedioOnlineActivity notices = start(VedioOnlineActivity.class, new Intent().putExtra("newsCategory", 3));
		ListView nl = list(notices, R.id.lv_vedio_online);
		waitFor(() -> count(nl) == 1);
		assertTrue(CircleTest.texts(row(nl, 0)).contains("停水通知"));

		login(2);
		// A video's comments are stored in news_comments with the vedioId as newsId.
		VedioPlayActivity play = start(VedioPlayActivity.class, new Intent().putExtra("vedioId", 3).putExtra("vedioUrl", "upload/v3.mp4"));
		type(play, R.id.et_vedio_fabu, "拍得真好");
		play.findViewById(R.id.btn_vedio_fabu).performClick();
		waitForToast("评论成功");
		assertEquals("拍得真好", rows("news_comments", "newsId", 3).get(0).get("content"));
	}

	@Test
	public void radio() {
		BroadcastActivity radio = start(BroadcastActivity.class);
		ListView rl = (ListView) radio.findViewById(R.id.lv_broadcast);
		waitFor(() -> count(rl) == 2);
		shadowOf(rl).performItemClick(0);
		BroadcastDetailActivity channel = follow(radio, BroadcastDetailActivity.class);
		assertTrue(text(channel).contains("南阳交通广播"));
		// The channel page loads its address into the web view.
		assertEquals("http://city-portal.example/radio/2", shadowOf((android.webkit.WebView) channel.findViewById(R.id.wv_broadcast)).getLastLoadedUrl());
	}
}
