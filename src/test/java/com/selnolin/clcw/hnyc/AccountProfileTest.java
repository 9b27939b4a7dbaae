/*
 * Robolectric tests that drive account-related screens against the backend exposed by AppTestBase:
 * profile editing, password change, the people center with contact details and logout, messages,
 * and the more-categories grid. Each test starts activities, works them through the click, touch,
 * type and dialog helpers from AccountTest, and asserts on backend records, saved preferences and
 * the intents each screen starts. Before every test, member 1 is logged in with password 123456.
 */
package com.selnolin.clcw.hnyc;

import static com.selnolin.clcw.hnyc.AccountTest.click;
import static com.selnolin.clcw.hnyc.AccountTest.clickDialog;
import static com.selnolin.clcw.hnyc.AccountTest.touch;
import static com.selnolin.clcw.hnyc.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.activity.ContactUsActivity;
import com.selnolin.clcw.hnyc.activity.DianpuActivity;
import com.selnolin.clcw.hnyc.activity.GeRenZiLiaoActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.MessageActivity;
import com.selnolin.clcw.hnyc.activity.MessageDetailActivity;
import com.selnolin.clcw.hnyc.activity.ModifyNiChengActivity;
import com.selnolin.clcw.hnyc.activity.ModifyPasswordActivity;
import com.selnolin.clcw.hnyc.activity.MoreActivity;
import com.selnolin.clcw.hnyc.activity.QuanChengShopActivity;
import com.selnolin.clcw.hnyc.activity.ShopsActivity;
import com.selnolin.clcw.hnyc.adapter.MessageAdapter;
import com.selnolin.clcw.hnyc.model.MessageM;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

/** Personal data, people center / more / contact us, messages. */
public class AccountProfileTest extends AppTestBase {

	/** Member 1 logged in as LoginActivity leaves it. */
	@Before
	public void loggedIn() {
		// login(1) comes from the base class; the login flag and password are then set in
		// preferences, as the login screen leaves them.
		login(1);
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 1);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", "123456");
	}

	@Test
	public void personalDataHeadImageSexNickname() {
		GeRenZiLiaoActivity ziliao = start(GeRenZiLiaoActivity.class);
		waitForText(ziliao, "张三");
		assertTrue(text(ziliao).contains("男"));
		Map<String, Object> m = backend.find("members", "id", 1);

		touch(ziliao.findViewById(R.id.ll_ziliao_photo));
		clickDialog("从相册选择");
		Intent pick = nextStarted(ziliao);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a gallery content URI so the screen moves on to the crop step, which is asserted
		// next.
		shadowOf(ziliao).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = nextStarted(ziliao);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 20x20 bitmap in the "data" extra; the upload is then expected
		// to store a path starting with "upload/" and to copy it into the HeadImage preference.
		shadowOf(ziliao).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		waitFor(() -> String.valueOf(m.get("headImage")).startsWith("upload/"));
		waitFor(() -> m.get("headImage").equals(PreferencesUtils.getString(ziliao, "HeadImage")));

		touch(ziliao.findViewById(R.id.ll_ziliao_gender));
		clickDialog("女");
		waitForText(ziliao, "女");
		// The backend record holds sex as the Long 0L, while the preference holds the int 0.
		assertEquals(0L, m.get("sex"));
		assertEquals(0, PreferencesUtils.getInt(ziliao, "sex"));

		touch(ziliao.findViewById(R.id.ll_ziliao_nicheng));
		Intent i = nextStarted(ziliao);
		ModifyNiChengActivity nick = start(ModifyNiChengActivity.class, i);
		// Saving the unchanged nickname first must be refused before the real change is typed.
		click(nick, R.id.btn_nickname_save);
		waitForToast("新昵称与原昵称相同!");
		type(nick, R.id.et_nickname_nicheng, "张三丰");
		click(nick, R.id.btn_nickname_save);
		waitForToast("修改成功!");
		assertEquals("张三丰", m.get("nickName"));
		assertEquals("张三丰", PreferencesUtils.getString(nick, "nickname"));
		// Delivers the nickname screen's result with code 1 back to the profile screen, which must
		// then show the new name.
		shadowOf(ziliao).receiveResult(i, 1, shadowOf(nick).getResultIntent());
		assertTrue(text(ziliao).contains("张三丰"));
	}

	@Test
	public void modifyPasswordChecksTheOldOne() {
		GeRenZiLiaoActivity ziliao = start(GeRenZiLiaoActivity.class);
		touch(ziliao.findViewById(R.id.ll_ziliao_mima));
		// Exercises the checks in order: missing old password, wrong old password, mismatched
		// confirmation, and finally success.
		ModifyPasswordActivity pwd = start(ModifyPasswordActivity.class, nextStarted(ziliao));
		type(pwd, R.id.et_pwd_new, "abcdef");
		type(pwd, R.id.et_pwd_confirm, "abcdef");
		click(pwd, R.id.btn_password_save);
		waitForToast("请输入旧密码!");
		type(pwd, R.id.et_pwd_old, "111111");
		click(pwd, R.id.btn_password_save);
		waitForToast("原密码错误");
		type(pwd, R.id.et_pwd_old, "123456");
		type(pwd, R.id.et_pwd_confirm, "abcdeg");
		click(pwd, R.id.btn_password_save);
		waitForToast("确认密码与新密码不一致,请重新输入!");
		type(pwd, R.id.et_pwd_confirm, "abcdef");
		click(pwd, R.id.btn_password_save);
		waitForToast("修改成功!");
		assertTrue(pwd.isFinishing());
		assertEquals("abcdef", backend.find("members", "id", 1).get("password"));
		assertEquals("abcdef", PreferencesUtils.getString(pwd, "password"));
		// The new password must not appear in any request URL.
		AccountTest.assertNotInUrls("abcdef");
	}

	@Test
	public void peopleCenterBalanceUnreadDotContactUsAndLogout() {
		// Set before MainActivity starts, so it opens on the page whose balance, name and unread
		// dots are asserted below.
		Params.CurrentItem = 5;
		MainActivity main = start(MainActivity.class);
		waitForText(main, "100.00");
		assertTrue(text(main).contains("张三"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_center_tongzhi).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_center_dian).getVisibility());

		touch(main.findViewById(R.id.ll_center_ContactUs));
		Intent i = nextStarted(main);
		assertEquals(ContactUsActivity.class.getName(), i.getComponent().getClassName());
		ContactUsActivity contact = start(ContactUsActivity.class, i);
		waitForText(contact, "办公地址 : 南阳市宛城区人民路1号");
		assertTrue(text(contact).contains("分站联系电话 : 0377-60000010"));

		click(main, R.id.btn_center_exit);
		clickDialog("确定");
		assertEquals(0, PreferencesUtils.getInt(main, "login"));
		assertTrue(text(main).contains("登录/注册"));
		assertEquals(View.GONE, main.findViewById(R.id.iv_main_center_dian).getVisibility());
		touch(main.findViewById(R.id.ll_center_tongzhi));
		waitForToast("请先登录");

		// Area 12 is expected to have no contact data, so ContactUsActivity must show the empty
		// toast.
		PreferencesUtils.putInt(main, "areaId", 12);
		start(ContactUsActivity.class);
		waitForToast("暂无联系方式");
	}

	@Test
	public void messagesListOnlyTheMembersAndDetailMarksRead() {
		Params.CurrentItem = 5;
		MainActivity main = start(MainActivity.class);
		touch(main.findViewById(R.id.ll_center_tongzhi));
		Intent i = nextStarted(main);
		assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
		MessageActivity messages = start(MessageActivity.class, i);
		ListView lv = ((PullToRefreshListView) messages.findViewById(R.id.lv_message)).getRefreshableView();
		// Member 1 must see exactly three messages, in the order asserted by the two title checks.
		waitFor(() -> lv.getAdapter() != null && adapter(lv).getCount() == 3);
		assertEquals("优惠券到账", ((MessageM.Data) adapter(lv).getItem(0)).getTitle());
		assertEquals("订单已发货", ((MessageM.Data) adapter(lv).getItem(2)).getTitle());

		shadowOf(lv).performItemClick(1);
		Intent d = nextStarted(messages);
		assertEquals("3", d.getStringExtra("letterDetailId"));
		MessageDetailActivity detail = start(MessageDetailActivity.class, d);
		waitForText(detail, "宛城鲜果店");
		assertTrue(text(detail).contains("2024-03-03 10:00:00"));
		// The opened letter now reads as the Integer 1, while an untouched letter still holds the
		// Long 0L.
		assertEquals(1, backend.find("letters", "id", 3).get("isRead"));
		assertEquals(0L, backend.find("letters", "id", 2).get("isRead"));
		click(detail, R.id.tv_message_detail_name);
		Intent shop = nextStarted(detail);
		assertEquals(DianpuActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("shopId", 0));

		// After switching to member 2, the list must contain only that member's single message.
		login(2);
		MessageActivity other = start(MessageActivity.class);
		ListView lv2 = ((PullToRefreshListView) other.findViewById(R.id.lv_message)).getRefreshableView();
		waitFor(() -> lv2.getAdapter() != null && adapter(lv2).getCount() == 1);
		assertEquals("欢迎光临", ((MessageM.Data) adapter(lv2).getItem(0)).getTitle());
	}

	@Test
	public void moreOpensShopCategories() {
		MoreActivity more = start(MoreActivity.class);
		GridView category = (GridView) more.findViewById(R.id.gv_more_category);
		GridView toDoor = (GridView) more.findViewById(R.id.gv_more_toDoor);
		assertEquals(17, category.getAdapter().getCount());
		category.performItemClick(null, 1, 1);
		Intent i = nextStarted(more);
		assertEquals(QuanChengShopActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("全城店铺", i.getStringExtra("title"));
		toDoor.performItemClick(null, 2, 2);
		i = nextStarted(more);
		assertEquals(ShopsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("toDoorType", 0));
		assertEquals("水果", i.getStringExtra("title"));
		category.performItemClick(null, 3, 3);
		ShopsActivity shops = start(ShopsActivity.class, nextStarted(more));
		waitForText(shops, "宛城鲜果店");
		// The shop list for this category must include the matching shop and leave out shops from
		// other categories.
		assertTrue(text(shops).contains("美食饮品") && !text(shops).contains("老街特产"));
	}

	/**
	 * PullToRefreshListView wraps its adapter in a HeaderViewListAdapter because of the refresh
	 * header, so this unwraps it to reach the MessageAdapter.
	 */
	private static MessageAdapter adapter(ListView lv) {
		return (MessageAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}
}
