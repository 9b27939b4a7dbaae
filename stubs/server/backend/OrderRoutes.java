// Part of the backend stand-in (see Backend.java): cart, check-out and payment, my orders, evaluations, coupons, addresses.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Backend.with;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OrderRoutes {

	/** Order states: the list endpoint that shows each, and the text the screens show. */
	static final String[][] STATES = { { "nopay", "my_order_nopay_list", "待付款" }, { "payed", "my_order_payed_list", "待发货" },
			{ "delivered", "my_order_delivered_list", "待收货" }, { "noevaluate", "my_order_noevaluate_list", "待评价" },
			{ "complete", "my_order_complete_list", "已完成" }, { "refund", "my_order_refund_list", "退款中" }, { "cancel", "", "已取消" } };

	static void register(Backend b) {
		// ---------------------------------------------------------------- cart (table shop_cart)
		b.on("my_shopping_car_save", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> p = b.find("shop_products", "id", q.str("storeProductId"));
			if (m == null) {
				return fail("请先登录");
			}
			if (p == null) {
				return fail("商品不存在");
			}
			if (eq(p.get("isSoldOut"), 1)) {
				return fail("商品已售罄");
			}
			long num = Math.max(1, q.num("totalNum"));
			for (Map<String, Object> c : cart(b, m, null)) {
				if (eq(c.get("storeProductId"), p.get("id"))) {
					c.put("quantity", n(c.get("quantity")) + num);
					return reply(1, "加入购物车成功", null);
				}
			}
			b.insert("shop_cart", map("membersId", m.get("id"), "areaId", p.get("areaId"), "storeId", p.get("storeId"), "storeProductId", p.get("id"), "quantity", num));
			return reply(1, "加入购物车成功", null);
		});
		b.on("my_shopping_car", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> rows = cart(b, m, q);
			Map<String, Map<String, Object>> stores = new LinkedHashMap<>();
			for (Map<String, Object> c : rows) {
				stores.computeIfAbsent(String.valueOf(n(c.get("storeId"))), k -> storeCart(b, b.find("shop_stores", "id", c.get("storeId")), rows));
			}
			return ok(new ArrayList<>(stores.values()));
		});
		// check-out screen: the member's cart rows of one store, with freight
		b.on("my_shopping_car_balance", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> s = b.find("shop_stores", "id", q.str("storeId"));
			if (m == null) {
				return fail("请先登录");
			}
			if (s == null || cart(b, m, q).stream().noneMatch(c -> eq(c.get("storeId"), s.get("id")))) {
				return fail("购物车中没有此店铺的商品");
			}
			return ok(storeCart(b, s, cart(b, m, q)));
		});
		b.on("my_shopping_car_update", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> c = m == null ? null : b.find("shop_cart", "id", q.str("shoppingCarId"));
			if (c == null || !eq(c.get("membersId"), m.get("id"))) {
				return fail("购物车中没有此商品");
			}
			if (q.num("totalNum") < 1) {
				return fail("商品数量不能少于1");
			}
			c.put("quantity", q.num("totalNum"));
			return reply(1, "修改成功", null);
		});
		b.on("my_shopping_car_delete", q -> {
			Map<String, Object> m = b.member(q);
			boolean gone = m != null && b.table("shop_cart").removeIf(c -> eq(c.get("id"), q.str("shoppingCarId")) && eq(c.get("membersId"), m.get("id")));
			return gone ? reply(1, "删除成功", null) : fail("购物车中没有此商品");
		});
		b.on("shoppingcar_delete_bystore", q -> {
			Map<String, Object> m = b.member(q);
			boolean gone = m != null && b.table("shop_cart").removeIf(c -> eq(c.get("storeId"), q.str("storeId")) && eq(c.get("membersId"), m.get("id")));
			return gone ? reply(1, "删除成功", null) : fail("购物车中没有此店铺的商品");
		});

		// ---------------------------------------------------------------- check-out and payment (table shop_orders)
		// the order from the chosen cart rows of one store; the balance part is taken when the payment completes (pay_return)
		b.on("my_order_save", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			if (q.str("receiveName").trim().isEmpty() || q.str("phone").trim().isEmpty() || q.str("address").trim().isEmpty()) {
				return fail("请填写收货人、电话和收货地址");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (String cid : q.str("cartIds").replaceAll("[\\[\\] ]", "").split(",")) {
				Map<String, Object> c = b.find("shop_cart", "id", cid);
				if (c != null && eq(c.get("membersId"), m.get("id")) && (rows.isEmpty() || eq(c.get("storeId"), rows.get(0).get("storeId")))) {
					rows.add(c);
				}
			}
			if (rows.isEmpty()) {
				return fail("购物车中没有要结算的商品");
			}
			Map<String, Object> s = b.find("shop_stores", "id", rows.get(0).get("storeId"));
			Map<String, Object> sc = storeCart(b, s, rows);
			double freight = d(sc.get("freight")), total = d(sc.get("totalPrice")) + freight, coupon = 0;
			Map<String, Object> mc = q.has("couponDetailId") ? b.find("member_coupons", "id", q.str("couponDetailId")) : null;
			if (q.has("couponDetailId")) {
				Map<String, Object> cp = mc == null ? null : b.find("coupons", "id", mc.get("couponId"));
				if (cp == null || !eq(mc.get("membersId"), m.get("id")) || eq(mc.get("isUse"), 1) || expired(cp) || d(cp.get("money")) >= total) {
					return fail("优惠券不可用");
				}
				coupon = d(cp.get("money"));
				total -= coupon;
			}
			total = r2(total);
			double balancePay = 0;
			if (q.num("paymentType") == 0) {
				if (d(m.get("balance")) < total) {
					return fail("余额不足");
				}
				balancePay = total;
			} else if (q.num("isBalancePay") == 1) {
				balancePay = Math.min(d(m.get("balance")), total);
			}
			List<Object> items = new ArrayList<>();
			for (Object l : (List<?>) sc.get("productList")) {
				Map<?, ?> line = (Map<?, ?>) l;
				Map<String, Object> p = b.find("shop_products", "id", line.get("storeProductId"));
				items.add(map("storeProductId", p.get("id"), "name", p.get("name"), "images1", p.get("images1"), "explain", p.get("explanation"),
						"price", line.get("proPrice"), "quantity", line.get("quantity"), "evaluated", 0));
			}
			Map<String, Object> o = b.insert("shop_orders", map("membersId", m.get("id"), "areaId", s.get("areaId"), "storeId", s.get("id"), "state", "nopay",
					"isReceive", 0, "paymentType", q.num("paymentType"), "balancePay", balancePay, "price", total, "productFreight", money(freight),
					"couponDetailId", mc == null ? 0 : mc.get("id"), "couponMoney", money(coupon), "totalNum", sc.get("totalNum"),
					"receiveName", q.str("receiveName"), "phone", q.str("phone"), "address", q.str("address"), "remarks", q.str("remarks"),
					"createTime", now(), "orderDetailList", items));
			o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Backend.id(o)));
			if (mc != null) {
				mc.put("isUse", 1);
			}
			b.table("shop_cart").removeAll(rows);
			return reply(1, "订单提交成功", map("orderPayInfo", payInfo(o)));
		});
		// the app's word that the payment of an order ended (payStatus 1 paid)
		b.on("my_order_pay_return", q -> {
			Map<String, Object> o = b.find("shop_orders", "orderNo", q.str("orderNo"));
			if (o == null || !"nopay".equals(o.get("state"))) {
				return fail("订单不存在或已支付");
			}
			if (q.num("payStatus") != 1) {
				return fail("支付失败");
			}
			Map<String, Object> m = b.find("members", "id", o.get("membersId"));
			if (d(m.get("balance")) < d(o.get("balancePay"))) {
				return fail("余额不足,支付失败");
			}
			m.put("balance", r2(d(m.get("balance")) - d(o.get("balancePay"))));
			o.put("state", "payed");
			return reply(1, "支付成功", null);
		});
		// paying an unpaid order from my orders
		b.on("my_order_select_pay", q -> {
			Map<String, Object> o = myOrder(b, q, "nopay");
			return o == null ? fail("订单不存在或已支付") : ok(map("totalPrice", money(d(o.get("price"))), "totalNum", o.get("totalNum")));
		});
		b.on("my_order_nopay_topay", q -> {
			Map<String, Object> o = myOrder(b, q, "nopay");
			if (o == null) {
				return fail("订单不存在或已支付");
			}
			double price = d(o.get("price"));
			if (q.num("paymentType") == 0 && d(b.member(q).get("balance")) < price) {
				return fail("余额不足");
			}
			o.put("paymentType", q.num("paymentType"));
			o.put("balancePay", q.num("paymentType") == 0 ? price : 0.0);
			return reply(1, "获取支付信息成功", map("orderPayInfo", payInfo(o)));
		});

		// ---------------------------------------------------------------- my orders
		for (String[] st : STATES) {
			if (st[1].isEmpty()) {
				continue;
			}
			b.on(st[1], q -> {
				Map<String, Object> m = b.member(q);
				if (m == null) {
					return fail("请先登录");
				}
				List<Object> out = new ArrayList<>();
				for (Map<String, Object> o : Backend.page(b.where("shop_orders", r -> eq(r.get("membersId"), m.get("id")) && st[0].equals(r.get("state"))
						&& (!q.has("areaId") || eq(r.get("areaId"), q.str("areaId")))), q)) {
					out.add(view(b, o));
				}
				return ok(out);
			});
		}
		b.on("my_order_detail", q -> {
			Map<String, Object> o = myOrder(b, q, null);
			return o == null ? fail("订单不存在") : ok(with(view(b, o), "totalPrice", money(d(o.get("price")))));
		});
		b.on("my_order_cancel", q -> {
			Map<String, Object> o = myOrder(b, q, "nopay");
			if (o == null) {
				return fail("订单无法取消");
			}
			o.put("state", "cancel");
			Map<String, Object> mc = b.find("member_coupons", "id", o.get("couponDetailId"));
			if (mc != null) {
				mc.put("isUse", 0);
			}
			return reply(1, "取消订单成功", null);
		});
		b.on("my_order_receiving", q -> {
			Map<String, Object> o = myOrder(b, q, "delivered");
			if (o == null) {
				return fail("订单无法确认收货");
			}
			o.put("state", "noevaluate");
			return reply(1, "确认收货成功", null);
		});
		b.on("my_order_delete", q -> {
			Map<String, Object> o = myOrder(b, q, "complete");
			if (o == null) {
				return fail("只能删除已完成的订单");
			}
			b.table("shop_orders").remove(o);
			return reply(1, "删除成功", null);
		});
		// refund of a paid order the store has not taken yet; the money comes back when the store agrees
		b.on("my_refund_apply", q -> {
			Map<String, Object> o = myOrder(b, q, "payed");
			if (o == null) {
				return fail("订单无法退款");
			}
			if (eq(o.get("isReceive"), 1)) {
				return fail("商家已接单,无法申请退款");
			}
			o.put("state", "refund");
			o.put("refundReason", q.num("refundReason"));
			o.put("refundMode", q.num("refundMode"));
			return reply(1, "申请退款成功", null);
		});
		// evaluating one product of a received order: a row of shop_comments; all evaluated → complete
		b.on("evaluate_save", q -> {
			Map<String, Object> o = b.find("shop_orders", "id", q.str("ordersId"));
			if (o == null || !"noevaluate".equals(o.get("state"))) {
				return fail("订单不可评价");
			}
			Map<String, Object> item = null;
			for (Object i : (List<?>) o.get("orderDetailList")) {
				if (eq(((Map<?, ?>) i).get("storeProductId"), q.str("storeProductId"))) {
					item = cast(i);
				}
			}
			if (item == null) {
				return fail("订单中没有此商品");
			}
			if (eq(item.get("evaluated"), 1)) {
				return fail("您已评价过此商品");
			}
			long s1 = q.num("serviceStar"), s2 = q.num("speedStar"), s3 = q.num("qualityStar");
			if (Math.min(s1, Math.min(s2, s3)) < 1 || Math.max(s1, Math.max(s2, s3)) > 5 || q.str("content").trim().isEmpty()) {
				return fail("请填写星级和评价");
			}
			Map<String, Object> m = b.find("members", "id", o.get("membersId"));
			b.insert("shop_comments", map("storeProductId", item.get("storeProductId"), "storeId", o.get("storeId"), "membersId", m.get("id"),
					"memHeadImage", m.get("headImage"), "memNickName", m.get("nickName"), "memUsername", m.get("username"), "createTime", now(),
					"averageStar", Math.round((s1 + s2 + s3) / 3.0), "content", q.str("content"), "replyContent", "", "replyTime", "",
					"image1", q.str("image1"), "image2", q.str("image2"), "image3", q.str("image3")));
			item.put("evaluated", 1);
			if (((List<?>) o.get("orderDetailList")).stream().allMatch(i -> eq(((Map<?, ?>) i).get("evaluated"), 1))) {
				o.put("state", "complete");
			}
			return reply(1, "评价成功", null);
		});

		// ---------------------------------------------------------------- coupons (coupons, member_coupons)
		b.on("coupon_detail", q -> {
			Map<String, Object> c = coupon(b, q);
			return c == null ? fail("优惠券不存在") : ok(c);
		});
		b.on("coupon_receive", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> c = coupon(b, q);
			if (m == null) {
				return fail("请先登录");
			}
			if (c == null) {
				return fail("优惠券不存在");
			}
			if (expired(c)) {
				return fail("优惠券已过期");
			}
			if (!b.where("member_coupons", r -> eq(r.get("membersId"), m.get("id")) && eq(r.get("couponId"), c.get("id"))).isEmpty()) {
				return fail("您已领取过此优惠券");
			}
			b.insert("member_coupons", map("membersId", m.get("id"), "couponId", c.get("id"), "isUse", 0));
			return reply(1, "领取成功", null);
		});
		b.on("my_unuse_coupon", q -> myCoupons(b, q, false));
		b.on("my_overdue_coupon", q -> myCoupons(b, q, true));

		// ---------------------------------------------------------------- addresses
		b.on("my_address_list", q -> {
			Map<String, Object> m = b.member(q);
			return m == null ? fail("请先登录") : ok(b.where("addresses", a -> eq(a.get("membersId"), m.get("id"))));
		});
		b.on("my_address_save", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			if (q.str("realName").trim().isEmpty() || q.str("phone").trim().isEmpty() || q.str("address").trim().isEmpty()) {
				return fail("请填写收货人、电话和收货地址");
			}
			Map<String, Object> a = b.insert("addresses", map("membersId", m.get("id"), "realName", q.str("realName").trim(), "phone", q.str("phone").trim(),
					"address", q.str("address").trim()));
			return reply(1, "保存成功", map("id", a.get("id")));
		});
		b.on("my_address_delete", q -> {
			Map<String, Object> m = b.member(q);
			boolean gone = m != null && b.table("addresses").removeIf(a -> eq(a.get("id"), q.str("addressId")) && eq(a.get("membersId"), m.get("id")));
			return gone ? reply(1, "删除成功", null) : fail("地址不存在");
		});
	}

	/** The member's cart rows (in the area asked, if a request is given), newest first. */
	static List<Map<String, Object>> cart(Backend b, Map<String, Object> m, Backend.Req q) {
		return b.where("shop_cart", c -> eq(c.get("membersId"), m.get("id")) && (q == null || !q.has("areaId") || eq(c.get("areaId"), q.str("areaId"))));
	}

	/** A store with the cart rows of it: products, count, price and freight (none from freightAvoid on). */
	static Map<String, Object> storeCart(Backend b, Map<String, Object> s, List<Map<String, Object>> rows) {
		List<Object> lines = new ArrayList<>();
		long num = 0;
		double total = 0;
		for (Map<String, Object> c : rows) {
			Map<String, Object> p = b.find("shop_products", "id", c.get("storeProductId"));
			if (p != null && eq(c.get("storeId"), s.get("id"))) {
				lines.add(map("id", c.get("id"), "storeProductId", p.get("id"), "productName", p.get("name"), "proImage", p.get("image"),
						"explanation", p.get("explanation"), "proPrice", d(p.get("price")), "quantity", c.get("quantity")));
				num += n(c.get("quantity"));
				total += d(p.get("price")) * n(c.get("quantity"));
			}
		}
		double avoid = d(s.get("freightAvoid"));
		double freight = avoid > 0 && total >= avoid ? 0 : d(s.get("freight"));
		return map("storeId", s.get("id"), "storeName", s.get("name"), "logoImage", s.get("logoImage"), "storePhone", s.get("phone"),
				"storeAddres", s.get("address"), "freightExplain", s.get("freightExplain"), "freight", freight, "totalNum", num,
				"totalPrice", r2(total), "productList", lines);
	}

	/** What a payment needs: the order number and the part left to pay (the price less the balance part). */
	static Map<String, Object> payInfo(Map<String, Object> o) {
		String total = money(d(o.get("price")) - d(o.get("balancePay")));
		return map("payInfoId", o.get("orderNo"), "total", total, "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + o.get("orderNo"),
				"noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"sign", "out_trade_no=\"" + o.get("orderNo") + "\"&total_fee=\"" + total + "\"");
	}

	/** The requesting member's order named by ordersId, in the state given (any when null), or null. */
	static Map<String, Object> myOrder(Backend b, Backend.Req q, String state) {
		Map<String, Object> m = b.member(q);
		Map<String, Object> o = b.find("shop_orders", "id", q.str("ordersId"));
		return m == null || o == null || !eq(o.get("membersId"), m.get("id")) || (state != null && !state.equals(o.get("state"))) ? null : o;
	}

	/** An order as the lists and the detail show it: with its store and the state's text. */
	static Map<String, Object> view(Backend b, Map<String, Object> o) {
		Map<String, Object> s = b.find("shop_stores", "id", o.get("storeId"));
		String stateStr = "";
		for (String[] st : STATES) {
			if (st[0].equals(o.get("state"))) {
				stateStr = st[2];
			}
		}
		return with(o, "storeName", s.get("name"), "storeAddress", s.get("address"), "storePhone", s.get("phone"), "logoImage", s.get("logoImage"),
				"stateStr", stateStr);
	}

	static Map<String, Object> coupon(Backend b, Backend.Req q) {
		Map<String, Object> c = b.find("coupons", "id", q.str("couponId"));
		return c == null || (q.has("areaId") && !eq(c.get("areaId"), q.str("areaId"))) ? null : c;
	}

	/** The member's unused coupons of the area, still valid or run out. */
	static Object myCoupons(Backend b, Backend.Req q, boolean overdue) {
		Map<String, Object> m = b.member(q);
		if (m == null) {
			return fail("请先登录");
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> mc : b.where("member_coupons", r -> eq(r.get("membersId"), m.get("id")) && !eq(r.get("isUse"), 1))) {
			Map<String, Object> c = b.find("coupons", "id", mc.get("couponId"));
			if (c != null && expired(c) == overdue && (!q.has("areaId") || eq(c.get("areaId"), q.str("areaId")))) {
				out.add(map("id", mc.get("id"), "title", c.get("title"), "money", c.get("money"), "startTime", c.get("startTime"), "endTime", c.get("endTime")));
			}
		}
		return ok(out);
	}

	static boolean expired(Map<String, Object> coupon) {
		return String.valueOf(coupon.get("endTime")).compareTo(LocalDate.now().toString()) < 0;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static long n(Object o) {
		return Math.round(d(o));
	}

	static double d(Object o) {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
