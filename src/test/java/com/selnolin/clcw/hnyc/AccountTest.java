/*
 * Drives the account screens under Robolectric against the local backend, then checks the toasts
 * each screen shows and what the backend's members table, smsCodes map and accessLog hold
 * afterwards. Each test opens screens with start, moves between them with follow or nextStarted,
 * fills fields with type and presses views with click. It then blocks in waitForToast until the
 * server's reply has been handled on the main looper. The preference keys asserted here are the
 * ones the screens write and other screens read back.
 */
package com.selnolin.clcw.hnyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.selnolin.clcw.hnyc.activity.BindPhoneActivity;
import com.selnolin.clcw.hnyc.activity.GeRenZiLiaoActivity;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.RegisterActivity;
import com.selnolin.clcw.hnyc.activity.WangJiMiMaActivity;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Register with an SMS code, log in (also by QQ / WeChat), forgotten password, bind a phone. */
public class AccountTest extends AppTestBase {

	@Before
	public void loggedOut() {
		PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login", 0);
	}

	/**
	 * Clears the accounts a test set, so the next test's QQ or WeChat click again finds no account
	 * and gets the missing-client toast.
	 */
	@After
	public void noAccounts() {
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_register);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.et_register_tel, "13900000003");
		click(reg, R.id.btn_register_yanzheng);
		waitForToast("验证码已发送到手机，请注意查收!");
		// The code is read straight from the backend, which keys it by phone number, instead of
		// from an SMS.
		String code = backend.smsCodes.get("13900000003");
		type(reg, R.id.et_register_yanzheng, code);
		type(reg, R.id.et_register_pwd, "abc123");
		click(reg, R.id.btn_register);
		waitForToast("注册成功,请登录");
		// A successful registration finishes the register screen; the login screen started earlier
		// stays alive and is reused below.
		assertTrue(reg.isFinishing());
		Map<String, Object> m = backend.find("members", "username", "13900000003");
		assertEquals("abc123", m.get("password"));
		// The area name is expected to follow from areaId 10, which resetBackend stores before
		// every test.
		assertEquals("宛城区", m.get("areaName"));
		// Once used, the code must be gone from smsCodes.
		assertNull(backend.smsCodes.get("13900000003"));

		type(login, R.id.et_login_username, "13900000003");
		type(login, R.id.et_login_password, "abc123");
		click(login, R.id.btn_login);
		waitForToast("登录成功");
		// The stored id must be the new member's row id; the row keeps it as a Number, hence
		// intValue.
		assertEquals(((Number) m.get("id")).intValue(), PreferencesUtils.getInt(login, "id"));
		assertEquals(0, PreferencesUtils.getInt(login, "idtype"));
		// The password must travel in the request body and never appear in a logged URL.
		assertNotInUrls("abc123");
	}

	@Test
	public void registerRefusesMissingOrWrongCodeAndTakenPhone() {
		RegisterActivity reg = start(RegisterActivity.class);
		click(reg, R.id.btn_register_yanzheng);
		waitForToast("请填写正确的手机号码!");
		type(reg, R.id.et_register_tel, "13800000001");
		click(reg, R.id.btn_register_yanzheng);
		// 13800000001 is already a member, so no code is sent, and neither refusal may leave an
		// entry in smsCodes.
		waitForToast("该手机号已注册");
		assertTrue(backend.smsCodes.isEmpty());

		type(reg, R.id.et_register_tel, "13900000004");
		type(reg, R.id.et_register_pwd, "abc123");
		click(reg, R.id.btn_register);
		waitForToast("验证码不能为空!");
		type(reg, R.id.et_register_yanzheng, "000000");
		click(reg, R.id.btn_register);
		// A typed code is refused while no code has been requested for this number.
		waitForToast("请先获取验证码");
		click(reg, R.id.btn_register_yanzheng);
		waitForToast("验证码已发送到手机，请注意查收!");
		// wrong gives a six-digit code that differs from the one sent, so the backend must answer
		// with its wrong-code message.
		type(reg, R.id.et_register_yanzheng, wrong(backend.smsCodes.get("13900000004")));
		type(reg, R.id.et_register_pwd, "abc123");
		click(reg, R.id.btn_register);
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
		assertNull(backend.find("members", "username", "13900000004"));
	}

	@Test
	public void loginChecksPasswordAndSavesWhatTheCenterReads() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		waitForToast("用户名不能为空!");
		type(login, R.id.et_login_username, "13800000001");
		type(login, R.id.et_login_password, "654321");
		click(login, R.id.btn_login);
		// 654321 is not this member's password 123456; the rejection keeps the screen open, and
		// only the right password finishes it.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		// A phone-and-password login stores login 1 and login_status self; the third-party logins
		// below store third.
		assertEquals(1, PreferencesUtils.getInt(login, "login"));
		assertEquals("self", PreferencesUtils.getString(login, "login_status"));

		// Params.CurrentItem is static and picks the page MainActivity opens on; page 5 must show
		// the saved member's name and a logout entry.
		com.selnolin.clcw.hnyc.share.Params.CurrentItem = 5;
		MainActivity main = start(MainActivity.class);
		waitForText(main, "张三");
		assertTrue(text(main).contains("退出"));
	}

	@Test
	public void qqAndWeChatSignInFindOrMakeTheMember() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.ll_login_qq);
		waitForToast("请安装客户端");
		// Member count before any third-party sign-in, used by the two growth checks below.
		int before = table("members").size();

		// An account map holds an openid plus a name key, which is screen_name for QQ and nickname
		// for WeChat.
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, account("openid", "qq-1", "screen_name", "QQ用户"));
		click(login, R.id.ll_login_qq);
		waitForToast("登录成功");
		Map<String, Object> m = backend.find("members", "qqSgin", "qq-1");
		assertEquals("QQ用户", m.get("nickName"));
		assertEquals("QQ用户", PreferencesUtils.getString(login, "nickname"));
		assertEquals("third", PreferencesUtils.getString(login, "login_status"));
		// A fresh login screen with the same openid must find the existing member, so the count
		// rises by one overall.
		login = start(LoginActivity.class);
		click(login, R.id.ll_login_qq);
		waitForToast("登录成功");
		assertEquals(before + 1, table("members").size());

		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account("openid", "wx-1", "nickname", "微信用户"));
		RegisterActivity reg = start(RegisterActivity.class);
		click(reg, R.id.ll_register_weixin);
		// WeChat sign-in from the register screen opens MainActivity instead of showing a toast,
		// and only after the reply, hence waitForStart.
		Intent main = waitForStart(reg);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(((Number) backend.find("members", "weixinSgin", "wx-1").get("id")).intValue(), PreferencesUtils.getInt(reg, "id"));
		assertEquals(before + 2, table("members").size());
	}

	@Test
	public void forgottenPasswordWithCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_miss_pwd);
		WangJiMiMaActivity w = follow(login, WangJiMiMaActivity.class);
		type(w, R.id.et_wjmm_tel, "13900000005");
		click(w, R.id.btn_wjmm_yanzheng);
		waitForToast("该手机号未注册");
		type(w, R.id.et_wjmm_tel, "13800000002");
		click(w, R.id.btn_wjmm_yanzheng);
		waitForToast("验证码已发送到手机，请注意查收!");
		String code = backend.smsCodes.get("13800000002");
		// A wrong code must leave member 2 (13800000002) with its password 123456.
		type(w, R.id.et_wjmm_yanzheng, wrong(code));
		type(w, R.id.et_wjmm_pwd, "newpwd");
		click(w, R.id.btn_wjmm);
		waitForToast("验证码错误");
		assertEquals("123456", backend.find("members", "id", 2).get("password"));
		// Only the code is retyped; the new password is still in its field.
		type(w, R.id.et_wjmm_yanzheng, code);
		click(w, R.id.btn_wjmm);
		waitForToast("密码修改成功,请登录");
		assertTrue(w.isFinishing());
		assertEquals("newpwd", backend.find("members", "id", 2).get("password"));
		assertNotInUrls("newpwd");
	}

	@Test
	public void bindPhoneFromPersonalData() {
		login(2);
		GeRenZiLiaoActivity ziliao = start(GeRenZiLiaoActivity.class);
		waitForText(ziliao, "13800000002");
		// The phone row reacts to ACTION_UP in a touch listener, so it is touched rather than
		// clicked.
		touch(ziliao.findViewById(R.id.ll_ziliao_tel));
		// The intent is kept to start the bind screen and later to return that screen's result to
		// the same request.
		Intent i = nextStarted(ziliao);
		BindPhoneActivity bind = start(BindPhoneActivity.class, i);
		type(bind, R.id.et_bind_tel, "13800000001");
		click(bind, R.id.btn_bind_yzm);
		waitForToast("该手机号已被绑定");
		type(bind, R.id.et_bind_tel, "13900000006");
		click(bind, R.id.btn_bind_yzm);
		waitForToast("验证码已发送");
		type(bind, R.id.et_bind_yzm, backend.smsCodes.get("13900000006"));
		type(bind, R.id.et_bind_pwd, "bindpwd");
		click(bind, R.id.btn_bind_save);
		waitForToast("绑定成功");
		// The bind screen reports success with result code 1, the same code passed back to the
		// personal-data screen below.
		assertEquals(1, shadowOf(bind).getResultCode());
		Map<String, Object> m = backend.find("members", "id", 2);
		assertEquals("13900000006", m.get("telephone"));
		assertEquals("bindpwd", m.get("password"));
		assertNotInUrls("bindpwd");
		assertEquals("13900000006", PreferencesUtils.getString(bind, "telephone"));
		// Feeds the bind screen's result back as if that screen had closed; the personal-data
		// screen must then show the new number.
		shadowOf(ziliao).receiveResult(i, 1, shadowOf(bind).getResultIntent());
		assertTrue(text(ziliao).contains("13900000006"));
	}

	// ---------------------------------------------------------------- helpers (also used by AccountProfileTest)


	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}




	/** Starts the screen that the activity started, checking its class. */
	<T extends Activity> T follow(Activity a, Class<T> cls) {
		// nextStarted removes the intent it returns from the shadow's queue, so each started
		// screen can be followed once.
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	static Intent waitForStart(Activity a) {
		// A one-element array lets the lambda keep the intent it pulled, since nextStarted would
		// not return the same intent twice.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = nextStarted(a)) != null);
		return i[0];
	}

	/** No request's URL, as the access log keeps it, holds the secret (a password goes in the form body). */
	static void assertNotInUrls(String secret) {
		// Locks the backend because its request threads may append to accessLog while this loop
		// reads it.
		synchronized (backend) {
			for (String url : backend.accessLog) {
				assertFalse(url, url.contains(secret));
			}
		}
	}

	private static String wrong(String code) {
		// 111111 maps to 222222 and any other code maps to 111111, so the result always differs
		// from its input; a null code throws.
		return code.equals("111111") ? "222222" : "111111";
	}

	private static Map<String, String> account(String... kv) {
		Map<String, String> m = new HashMap<>();
		// Reads the arguments as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
