// Part of the backend stand-in (see Backend.java): register with an SMS code, log in (also by QQ / WeChat openid),
// forgotten password, bind a phone, personal data, contact us, the member's letters.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.with;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountRoutes {

	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		// 注册: a code for a phone not yet registered, then the member
		b.on("register_tel", q -> byPhone(b, q.str("telephone")) != null ? fail("该手机号已注册") : sendCode(b, q.str("telephone")));
		b.on("register", q -> {
			String tel = q.str("username");
			if (byPhone(b, tel) != null) {
				return fail("该手机号已注册");
			}
			String wrong = checkCode(b, tel, q.str("randomCode"));
			if (wrong != null) {
				return wrong.isEmpty() ? fail("请先获取验证码") : fail(wrong);
			}
			if (q.str("password").isEmpty() || !q.str("password").equals(q.str("conpass"))) {
				return fail("两次密码不一致");
			}
			b.smsCodes.remove(tel);
			return reply(1, "注册成功", newMember(b, q, tel, q.str("password"), tel));
		});
		// 登录: by user name or phone, with the stored password
		b.on("login", q -> {
			for (Map<String, Object> m : b.table("members")) {
				if ((eq(m.get("username"), q.str("username")) || eq(m.get("telephone"), q.str("username")))
						&& !q.str("password").isEmpty() && eq(m.get("password"), q.str("password"))) {
					return reply(1, "登录成功", m);
				}
			}
			return fail("用户名或密码错误");
		});
		b.on("qq_login", q -> thirdLogin(b, q, "qqSgin"));
		b.on("weixin_login", q -> thirdLogin(b, q, "weixinSgin"));
		// 找回密码
		b.on("forget_tel", q -> byPhone(b, q.str("telephone")) == null ? fail("该手机号未注册") : sendCode(b, q.str("telephone")));
		b.on("forget_set_pwd", q -> {
			Map<String, Object> m = byPhone(b, q.str("telephone"));
			String wrong = checkCode(b, q.str("telephone"), q.str("validate"));
			if (m == null) {
				return fail("该手机号未注册");
			} else if (wrong != null) {
				return fail(wrong.isEmpty() ? "请先获取验证码" : wrong);
			}
			b.smsCodes.remove(q.str("telephone"));
			m.put("password", q.str("password"));
			return reply(1, "密码修改成功", null);
		});
		// 绑定手机: a code for a phone no other member has, then phone and password on the member
		b.on("band_tel", q -> {
			Map<String, Object> other = byPhone(b, q.str("telephone"));
			return other != null ? fail("该手机号已被绑定") : sendCode(b, q.str("telephone"));
		});
		b.on("edit_tel", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> other = byPhone(b, q.str("telephone"));
			String wrong = checkCode(b, q.str("telephone"), q.str("validate"));
			if (m == null) {
				return fail("请先登录");
			} else if (other != null && other != m) {
				return fail("该手机号已被绑定");
			} else if (wrong != null) {
				return fail(wrong.isEmpty() ? "请先获取验证码" : wrong);
			}
			b.smsCodes.remove(q.str("telephone"));
			m.put("telephone", q.str("telephone"));
			m.put("password", q.str("password"));
			return reply(1, "绑定成功", m);
		});
		// 个人资料
		b.on("my_info", q -> b.member(q) == null ? fail("用户不存在") : reply(1, "获取成功", b.member(q)));
		b.on("edit_headImage", q -> edit(b, q, "headImage", q.str("headImage")));
		b.on("edit_sex", q -> edit(b, q, "sex", q.num("sex")));
		b.on("edit_nickName", q -> q.str("nickName").trim().isEmpty() ? fail("昵称不能为空") : edit(b, q, "nickName", q.str("nickName")));
		b.on("edit_pwd", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			} else if (!String.valueOf(m.get("password")).isEmpty() && !eq(m.get("password"), q.str("oldPassword"))) {
				return fail("原密码错误");
			} else if (q.str("password").isEmpty() || !q.str("password").equals(q.str("conPassword"))) {
				return fail("两次密码不一致");
			}
			return edit(b, q, "password", q.str("password"));
		});
		// 联系我们: the sub-site's contact
		b.on("contact_us", q -> {
			Map<String, Object> c = b.find("contact", "areaId", q.str("areaId"));
			return c == null ? fail("暂无联系方式") : ok(c);
		});
		// 我的消息: the member's letters (newest first); the detail marks it read
		b.on("my_letter_list", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> l : page(b.where("letters", l -> eq(l.get("toMembersId"), q.str("membersId"))), q)) {
				out.add(map("letterDetailId", l.get("id"), "title", l.get("title"), "sendTime", l.get("sendTime"), "isRead", l.get("isRead")));
			}
			return ok(out);
		});
		b.on("my_letter_detail", q -> {
			Map<String, Object> l = b.find("letters", "id", q.str("letterDetailId"));
			if (l == null || !eq(l.get("toMembersId"), q.str("membersId"))) {
				return fail("消息不存在");
			}
			l.put("isRead", 1);
			return ok(with(l, "letterDetailId", l.get("id")));
		});
	}

	/** The member whose phone (or user name) is the number, or null. */
	private static Map<String, Object> byPhone(Backend b, String tel) {
		if (tel.isEmpty()) {
			return null;
		}
		Map<String, Object> m = b.find("members", "telephone", tel);
		return m != null ? m : b.find("members", "username", tel);
	}

	/** The SMS gateway's stand-in: keeps a new code for the phone and logs it. */
	private static Object sendCode(Backend b, String tel) {
		if (!tel.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		b.smsCodes.put(tel, code);
		System.out.println("[sms stand-in] code " + code + " to " + tel);
		return reply(1, "验证码已发送", null);
	}

	/** null when the code is the one sent to the phone; "" when none was sent; else the refusal. */
	private static String checkCode(Backend b, String tel, String code) {
		String sent = b.smsCodes.get(tel);
		return sent == null ? "" : sent.equals(code.trim()) ? null : "验证码错误";
	}

	private static Map<String, Object> newMember(Backend b, Backend.Req q, String username, String password, String nickName) {
		Map<String, Object> area = b.find("areas", "id", q.str("areaId"));
		return b.insert("members", map("idtype", 0, "username", username, "password", password, "nickName", nickName, "headImage", "",
				"telephone", username, "sex", 1, "areaId", q.num("areaId"), "areaName", area == null ? "" : area.get("name"), "balance", 0.0));
	}

	/** Finds the member signed in with the platform's openid, or makes one without phone or password. */
	private static Object thirdLogin(Backend b, Backend.Req q, String field) {
		String openid = q.str(field);
		if (openid.isEmpty()) {
			return fail("授权失败");
		}
		Map<String, Object> m = b.find("members", field, openid);
		if (m == null) {
			m = newMember(b, q, "", "", q.str("nickname"));
			m.put(field, openid);
		}
		return reply(1, "登录成功", m);
	}

	private static Object edit(Backend b, Backend.Req q, String field, Object value) {
		Map<String, Object> m = b.member(q);
		if (m == null) {
			return fail("请先登录");
		}
		m.put(field, value);
		return reply(1, "修改成功", m);
	}
}
