// Part of the backend stand-in (see Backend.java): the shop's home, products, stores, store news and favourites.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.with;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ShopRoutes {

	static void register(Backend b) {
		b.on("shopping_index", q -> ok(map(
				"appColumn", inOrder(b, "shop_columns", inArea(q)),
				"imageList", inOrder(b, "shop_banners", inArea(q)),
				"showImageList", inOrder(b, "shop_show_images", inArea(q)),
				"storeIconsList", inOrder(b, "shop_icons", inArea(q)),
				"productList", page(b.where("shop_products", inArea(q).and(r -> eq(r.get("isHot"), 1))), q))));

		b.on("groupon_pro_list", q -> {
			List<Map<String, Object>> list = b.where("shop_products", inArea(q).and(inCategory(q)).and(r -> has(r, q.str("keyword"), "name", "explanation")));
			if (q.num("orderSort") == 1) {
				list.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("createTime"))).reversed());
			} else if (q.num("orderSort") == 2) {
				list.sort(Comparator.comparing(r -> Double.parseDouble(String.valueOf(r.get("price")))));
			} else {
				list.sort(Comparator.comparing((Map<String, Object> r) -> ((Number) r.get("salesNum")).longValue()).reversed());
			}
			return ok(page(list, q));
		});

		b.on("site_pro_category", q -> {
			List<Object> list = new ArrayList<>();
			list.add(map("productCategoryId", "0", "name", "全部"));
			list.addAll(b.table("shop_categories"));
			return ok(list);
		});

		b.on("activity_pro_list", q -> {
			Map<String, Object> act = b.find("shop_activities", "id", q.str("activityId"));
			if (act == null) {
				return fail("活动不存在");
			}
			return ok(map("activityName", act.get("activityName"),
					"productList", page(b.where("shop_products", inArea(q).and(r -> eq(r.get("activityId"), act.get("id")))), q)));
		});

		b.on("groupon_pro_info", q -> {
			Map<String, Object> p = b.find("shop_products", "id", q.str("productId"));
			if (p == null) {
				return fail("商品不存在");
			}
			Map<String, Object> s = b.find("shop_stores", "id", p.get("storeId"));
			return ok(with(p, "phone", s.get("phone"), "saleService", s.get("saleService"),
					"openStatus", s.get("openStatus"), "onLinePayStatus", s.get("onLinePayStatus")));
		});

		b.on("pro_evaluate_list", q -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : page(b.where("shop_comments", r -> eq(r.get("storeProductId"), q.str("storeProductId"))), q)) {
				Map<String, Object> m = b.find("members", "id", c.get("membersId"));
				list.add(m == null ? c : with(c, "memNickName", m.get("nickName"), "memUsername", m.get("username"), "memHeadImage", m.get("headImage")));
			}
			return ok(list);
		});

		b.on("groupon_store_list", q -> ok(page(b.where("shop_stores", inArea(q)
				.and(s -> !q.has("productCategoryId") || !b.where("shop_products", inCategory(q).and(r -> eq(r.get("storeId"), s.get("id")))).isEmpty())
				.and(s -> has(s, q.str("keyword"), "name", "mainProducts"))), q)));

		b.on("groupon_store_pro", q -> {
			Map<String, Object> s = b.find("shop_stores", "id", q.str("storeId"));
			if (s == null) {
				return fail("店铺不存在");
			}
			List<Object> types = new ArrayList<>();
			types.add(map("customProCategoryId", 0, "name", "全部商品"));
			types.addAll(inOrder(b, "shop_custom_categories", r -> eq(r.get("storeId"), s.get("id"))));
			List<Map<String, Object>> products = b.where("shop_products", r -> eq(r.get("storeId"), s.get("id"))
					&& (!q.has("customProCategoryId") || eq(r.get("customProCategoryId"), q.str("customProCategoryId"))));
			return ok(with(s, "productList", page(products, q), "customProCategoryList", types));
		});

		b.on("groupon_store_info", q -> {
			Map<String, Object> s = b.find("shop_stores", "id", q.str("storeId"));
			return s == null ? fail("店铺不存在") : ok(with(s, "qq", s.containsKey("qq") ? s.get("qq") : ""));
		});

		b.on("groupon_store_news", q -> ok(map("newsList", page(b.where("shop_news", r -> eq(r.get("storeId"), q.str("storeId"))), q))));

		b.on("groupon_all_news", q -> ok(page(b.where("shop_news", inArea(q)), q)));

		b.on("groupon_news_info", q -> {
			Map<String, Object> n = b.find("shop_news", "id", q.str("storeNewsId"));
			return n == null ? fail("资讯不存在") : ok(n);
		});

		b.on("groupon_fav_pro", q -> fav(b, q, "shop_products", "productId", "shop_fav_products", "商品"));
		b.on("groupon_fav_store", q -> fav(b, q, "shop_stores", "storeId", "shop_fav_stores", "店铺"));
		b.on("fav_store_pro_cancer", q -> unfav(b, q, "shop_products", "productId", "shop_fav_products", "商品"));
		b.on("fav_store_cancer", q -> unfav(b, q, "shop_stores", "storeId", "shop_fav_stores", "店铺"));
		b.on("fav_store_pro", q -> b.member(q) == null ? fail("请先登录") : ok(page(favs(b, q, "shop_products", "productId", "shop_fav_products"), q)));
		b.on("fav_store_list", q -> b.member(q) == null ? fail("请先登录") : ok(favs(b, q, "shop_stores", "storeId", "shop_fav_stores")));
	}

	/** Records of the request's area (all areas when it names none). */
	static Predicate<Map<String, Object>> inArea(Backend.Req q) {
		return r -> !q.has("areaId") || eq(r.get("areaId"), q.str("areaId"));
	}

	/** The records that pass the test in the table's own order (the order the screens show them in). */
	static List<Map<String, Object>> inOrder(Backend b, String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> out = new ArrayList<>(b.table(table));
		out.removeIf(test.negate());
		return out;
	}

	static Predicate<Map<String, Object>> inCategory(Backend.Req q) {
		return r -> !q.has("productCategoryId") || eq(r.get("productCategoryId"), q.str("productCategoryId"));
	}

	/** true when the keyword is empty or one of the fields holds it. */
	static boolean has(Map<String, Object> r, String keyword, String... fields) {
		for (String f : fields) {
			if (String.valueOf(r.get(f)).contains(keyword.trim())) {
				return true;
			}
		}
		return false;
	}

	static Object fav(Backend b, Backend.Req q, String table, String key, String favTable, String what) {
		if (b.member(q) == null) {
			return fail("请先登录");
		}
		Map<String, Object> r = b.find(table, "id", q.str(key));
		if (r == null) {
			return fail(what + "不存在");
		}
		if (!favOf(b, q, key, favTable).isEmpty()) {
			return fail("您已经收藏过该" + what);
		}
		b.insert(favTable, map("membersId", q.num("membersId"), key, q.num(key), "areaId", q.num("areaId")));
		if (r.get("favNum") instanceof Number) {
			r.put("favNum", ((Number) r.get("favNum")).longValue() + 1);
		}
		return reply(1, "收藏成功", null);
	}

	static Object unfav(Backend b, Backend.Req q, String table, String key, String favTable, String what) {
		if (b.member(q) == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> mine = favOf(b, q, key, favTable);
		if (mine.isEmpty()) {
			return fail("您没有收藏该" + what);
		}
		b.table(favTable).removeAll(mine);
		Map<String, Object> r = b.find(table, "id", q.str(key));
		if (r != null && r.get("favNum") instanceof Number) {
			r.put("favNum", Math.max(0, ((Number) r.get("favNum")).longValue() - 1));
		}
		return reply(1, "取消收藏成功", null);
	}

	static List<Map<String, Object>> favOf(Backend b, Backend.Req q, String key, String favTable) {
		return b.where(favTable, f -> eq(f.get("membersId"), q.str("membersId")) && eq(f.get(key), q.str(key)));
	}

	/** The member's favourite records, the newest favourite first. */
	static List<Map<String, Object>> favs(Backend b, Backend.Req q, String table, String key, String favTable) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : b.where(favTable, f -> eq(f.get("membersId"), q.str("membersId")))) {
			Map<String, Object> r = b.find(table, "id", f.get(key));
			if (r != null) {
				out.add(r);
			}
		}
		return out;
	}
}
