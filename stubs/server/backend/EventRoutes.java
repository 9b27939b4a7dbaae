// Part of the backend stand-in (see Backend.java): city events with sign-up and payment, news and magazines
// with comments, radio channels.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.id;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.with;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EventRoutes {

	/** online_news.newsType: 0 网红, 1 本地, 2 通知, 3 汽车, 4 影讯 (news_list's newsType), 5 在线刊物 */
	static final int LOCAL = 1, NOTICE = 2, MAGAZINE = 5;

	static void register(Backend b) {
		// ---------------------------------------------------------------- city events (city_acts)
		b.on("city_act_list", q -> ok(page(b.where("city_acts", r -> eq(r.get("areaId"), q.str("areaId"))
				&& String.valueOf(r.get("title")).contains(q.str("title"))), q)));
		b.on("city_act_info", q -> {
			Map<String, Object> a = b.find("city_acts", "id", q.str("cityActivityId"));
			if (a == null) {
				return fail("活动不存在");
			}
			Map<String, Object> o = signed(b, a, q.str("membersId"));
			return ok(with(a, "isSign", o == null ? 0 : 1, "orderNo", o == null ? "" : o.get("orderNo")));
		});
		b.on("city_act_comment_list", q -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(b.where("city_act_comments", r -> eq(r.get("cityActivityId"), q.str("cityActivityId"))), q)) {
				out.add(comment(b, c));
			}
			return ok(out);
		});
		b.on("city_act_comment_sub", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			if (b.find("city_acts", "id", q.str("cityActivityId")) == null) {
				return fail("活动不存在");
			}
			if (q.str("content").trim().isEmpty()) {
				return fail("请输入您的评论");
			}
			b.insert("city_act_comments", map("cityActivityId", q.num("cityActivityId"), "membersId", q.num("membersId"),
					"content", q.str("content"), "createTime", Backend.now()));
			return reply(1, "评论成功", null);
		});
		// free sign-up
		b.on("city_act_order_sub", q -> {
			Map<String, Object> a = b.find("city_acts", "id", q.str("cityActivityId"));
			String err = refuse(b, a, q);
			if (err != null) {
				return fail(err);
			}
			if (eq(a.get("isCharge"), 1)) {
				return fail("该活动需付费报名");
			}
			Map<String, Object> o = order(b, a, q, 0, 1);
			return reply(1, "报名成功", map("orderNo", o.get("orderNo")));
		});
		b.on("city_act_order_pay_init", q -> {
			Map<String, Object> a = b.find("city_acts", "id", q.str("cityActivityId"));
			String err = refuse(b, a, q);
			return err != null ? fail(err) : ok(map("title", a.get("title"), "money", a.get("money")));
		});
		// paid sign-up: paymentType 0 balance (paid at once, total "0"), 1 Alipay, 2 WeChat (unpaid until city_order_pay_return)
		b.on("city_act_order_pay_sub", q -> {
			Map<String, Object> a = b.find("city_acts", "id", q.str("cityActivityId"));
			String err = refuse(b, a, q);
			if (err != null) {
				return fail(err);
			}
			long type = q.num("paymentType");
			if (type < 0 || type > 2) {
				return fail("请选择支付方式");
			}
			double money = Double.parseDouble(String.valueOf(a.get("money")));
			Map<String, Object> m = b.member(q);
			if (type == 0) {
				double balance = ((Number) m.get("balance")).doubleValue();
				if (balance < money) {
					return fail("余额不足");
				}
				m.put("balance", Math.round((balance - money) * 100) / 100.0);
			}
			Map<String, Object> o = order(b, a, q, (int) type, type == 0 ? 1 : 0);
			String total = type == 0 ? "0" : String.format("%.2f", money);
			String no = String.valueOf(o.get("orderNo"));
			return ok(map("orderPayInfo", map("payInfoId", no, "total", total, "appid", "wx-stand-in", "partnerid", "1900000000",
					"prepayid", "prepay" + no, "noncestr", "nonce" + no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"sign", "out_trade_no=\"" + no + "\"&total_fee=\"" + total + "\"")));
		});
		b.on("city_order_pay_return", q -> {
			Map<String, Object> o = b.find("city_act_orders", "orderNo", q.str("orderNo"));
			if (o == null) {
				return fail("订单不存在");
			}
			if (q.num("payStatus") != 1) {
				return fail("支付未完成");
			}
			if (!eq(o.get("payStatus"), 1)) {
				o.put("payStatus", 1);
				Map<String, Object> a = b.find("city_acts", "id", o.get("cityActivityId"));
				a.put("signNum", ((Number) a.get("signNum")).longValue() + 1);
			}
			return reply(1, "报名成功", null);
		});
		b.on("my_city_act_list", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> o : page(b.where("city_act_orders", r -> eq(r.get("membersId"), q.str("membersId"))
					&& eq(r.get("payStatus"), 1) && eq(r.get("areaId"), q.str("areaId"))), q)) {
				Map<String, Object> a = b.find("city_acts", "id", o.get("cityActivityId"));
				out.add(map("id", String.valueOf(id(o)), "title", a.get("title"), "imageUrl", a.get("imageUrl"), "activeTime", a.get("activeTime"),
						"orderNo", o.get("orderNo"), "isCharge", a.get("isCharge"), "money", a.get("money")));
			}
			return ok(out);
		});
		b.on("my_city_act_info", q -> {
			Map<String, Object> o = b.find("city_act_orders", "id", q.str("cityActivityOrderId"));
			if (o == null) {
				return fail("报名记录不存在");
			}
			return ok(with(b.find("city_acts", "id", o.get("cityActivityId")), "isSign", 1, "orderNo", o.get("orderNo")));
		});
		// deleting a sign-up gives the place back
		b.on("my_city_act_del", q -> {
			Map<String, Object> o = b.find("city_act_orders", "id", q.str("cityActivityOrderId"));
			if (o == null || !eq(o.get("membersId"), q.str("membersId"))) {
				return fail("报名记录不存在");
			}
			b.delete("city_act_orders", "id", id(o));
			Map<String, Object> a = b.find("city_acts", "id", o.get("cityActivityId"));
			a.put("signNum", Math.max(0, ((Number) a.get("signNum")).longValue() - 1));
			return reply(1, "删除成功", null);
		});

		// ---------------------------------------------------------------- news, magazines (online_news)
		b.on("online_news_list", q -> ok(page(news(b, q, MAGAZINE), q)));
		b.on("local_news_list", q -> ok(page(news(b, q, LOCAL), q)));
		b.on("notice_news_list", q -> ok(page(news(b, q, NOTICE), q)));
		b.on("news_list", q -> ok(page(news(b, q, q.p.containsKey("newsType") ? (int) q.num("newsType") : -1), q)));
		b.on("online_news_info", q -> {
			Map<String, Object> n = b.find("online_news", "id", q.str("newsId"));
			return n == null ? fail("内容不存在") : ok(n);
		});
		b.on("news_comment_list", q -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(b.where("news_comments", r -> eq(r.get("newsId"), q.str("newsId"))), q)) {
				out.add(comment(b, c));
			}
			return ok(out);
		});
		b.on("news_comment_submit", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			if (b.find("online_news", "id", q.str("newsId")) == null) {
				return fail("内容不存在");
			}
			if (q.str("content").trim().isEmpty()) {
				return fail("请输入您的观点");
			}
			b.insert("news_comments", map("newsId", q.num("newsId"), "membersId", q.num("membersId"), "content", q.str("content"),
					"createTime", Backend.now()));
			return reply(1, "评论成功", null);
		});

		// ---------------------------------------------------------------- radio
		b.on("online_radio_list", q -> ok(b.where("radios", r -> eq(r.get("areaId"), q.str("areaId")))));
	}

	/** The area's news of a type (-1: every type but magazines). */
	private static List<Map<String, Object>> news(Backend b, Backend.Req q, int type) {
		return b.where("online_news", r -> eq(r.get("areaId"), q.str("areaId"))
				&& (type < 0 ? !eq(r.get("newsType"), MAGAZINE) : eq(r.get("newsType"), type)));
	}

	private static Map<String, Object> comment(Backend b, Map<String, Object> c) {
		return map("memHeadImage", CircleRoutes.head(b, c.get("membersId")), "memNickName", b.nick(c.get("membersId")),
				"content", c.get("content"), "createTime", c.get("createTime"));
	}

	/** The member's completed sign-up for the event, or null. */
	private static Map<String, Object> signed(Backend b, Map<String, Object> a, String membersId) {
		List<Map<String, Object>> l = b.where("city_act_orders", r -> eq(r.get("cityActivityId"), id(a)) && eq(r.get("membersId"), membersId)
				&& eq(r.get("payStatus"), 1));
		return l.isEmpty() ? null : l.get(0);
	}

	/** Why the member may not sign up for the event, or null. */
	private static String refuse(Backend b, Map<String, Object> a, Backend.Req q) {
		if (b.member(q) == null) {
			return "请先登录";
		}
		if (a == null) {
			return "活动不存在";
		}
		if (eq(a.get("state"), 1)) {
			return "活动已结束";
		}
		return signed(b, a, q.str("membersId")) != null ? "您已报名" : null;
	}

	/** A sign-up order; a paid one counts at once. */
	private static Map<String, Object> order(Backend b, Map<String, Object> a, Backend.Req q, int paymentType, int payStatus) {
		Map<String, Object> o = b.insert("city_act_orders", map("areaId", a.get("areaId"), "cityActivityId", id(a), "membersId", q.num("membersId"),
				"name", q.str("name"), "phone", q.str("phone"), "paymentType", paymentType, "payStatus", payStatus, "money", a.get("money"),
				"createTime", Backend.now()));
		o.put("orderNo", String.format("HD%d%04d", System.currentTimeMillis() / 1000, id(o)));
		if (payStatus == 1) {
			a.put("signNum", ((Number) a.get("signNum")).longValue() + 1);
		}
		return o;
	}
}
