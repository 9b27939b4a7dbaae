// Part of the backend stand-in (see Backend.java): real estate (rent, want-to-rent, sale, want-to-buy), favourites,
// agents' shops, the member's own posts, new buildings with their news, floor plans and pictures, real-estate news.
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

class HouseRoutes {

	/** The upper bounds of the filter screen's ranges (index 1 is the first range; 0 is "all"). */
	static final double[] RENT = {0, 500, 1000, 2000, 5000, 10000, 20000, Double.MAX_VALUE};
	static final double[] MONEY = {0, 10, 20, 50, 80, 150, 300, Double.MAX_VALUE};
	static final double[] AREA = {0, 50, 80, 130, 200, 300, Double.MAX_VALUE};
	static final double[] BUILD_PRICE = {0, 2000, 4000, 6000, 10000, 15000, 30000, Double.MAX_VALUE};
	static final String[] TEXTS = {"title", "communityName", "address", "renovation", "direction", "floors", "configure",
			"contacts", "phone", "description", "propertyRight", "buildingYear"};
	static final String[] INTS = {"idtype", "propertyType", "apartment"};

	static void register(Backend b) {
		// kind: table, infotype (in favourites), name in the endpoints, the agent shop's list key, the price field
		kind(b, "house_rent", 0, "rent", "rentList", "rent");
		kind(b, "house_need", 1, "need", "needList", "rent");
		kind(b, "house_sale", 2, "sale", "saleList", "totalMoney");
		kind(b, "house_buy", 3, "buy", "buyList", "totalMoney");

		b.on("my_house_fav", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : b.where("house_favs", x -> eq(x.get("membersId"), q.str("membersId")) && eq(x.get("areaId"), q.str("areaId")))) {
				int type = ((Number) f.get("infotype")).intValue();
				Map<String, Object> h = b.find(TABLES[type], "id", f.get("houseId"));
				if (h != null) {
					out.add(map("id", h.get("id"), "favId", f.get("id"), "infotype", type, "image", h.get("image1"), "title", h.get("title"),
							"contacts", h.get("contacts"), "editTime", h.get("editTime"), "price", h.get(type < 2 ? "rent" : "totalMoney")));
				}
			}
			return ok(page(out, q));
		});
		b.on("my_house_fav_cancel", q -> {
			Map<String, Object> f = b.find("house_favs", "id", q.str("favId"));
			if (f == null || !eq(f.get("membersId"), q.str("membersId"))) {
				return fail("收藏不存在");
			}
			b.table("house_favs").remove(f);
			return reply(1, "取消收藏成功", null);
		});

		// new buildings: status 0 在售, 1 待售, 2 售罄; the filter sends 0 for all and n for status n-1 (-1 before any filter)
		b.on("build_list", q -> {
			long status = q.num("status");
			String kw = q.str("keyword").trim();
			List<Map<String, Object>> list = b.where("builds", r -> eq(r.get("areaId"), q.str("areaId"))
					&& (kw.isEmpty() || String.valueOf(r.get("name")).contains(kw) || String.valueOf(r.get("address")).contains(kw))
					&& (!q.has("propertyType") || eq(r.get("propertyType1"), q.str("propertyType")) || eq(r.get("propertyType2"), q.str("propertyType")))
					&& in(r.get("price"), BUILD_PRICE, q.num("priceArea"))
					&& (status <= 0 || eq(r.get("status"), status - 1)));
			sort(list, q.num("orderSort"), "openTime", "price");
			return ok(page(list, q));
		});
		b.on("build_info", q -> {
			Map<String, Object> r = b.find("builds", "id", q.str("buildingId"));
			if (r == null) {
				return fail("楼盘不存在");
			}
			visit(r);
			return ok(r);
		});
		b.on("build_news_list", q -> ok(page(b.where("build_news", r -> eq(r.get("buildingId"), q.str("buildingId"))), q)));
		b.on("build_news_info", q -> {
			Map<String, Object> r = b.find("build_news", "id", q.str("buildNewsId"));
			return r == null ? fail("动态不存在") : ok(r);
		});
		b.on("build_apartment_list", q -> ok(b.where("build_apartments", r -> eq(r.get("buildingId"), q.str("buildingId")))));
		b.on("build_image_list", q -> ok(b.where("build_images", r -> eq(r.get("buildingId"), q.str("buildingId")))));
		b.on("house_news_list", q -> ok(page(b.where("house_news", r -> eq(r.get("areaId"), q.str("areaId"))), q)));
		b.on("house_news_info", q -> {
			Map<String, Object> r = b.find("house_news", "id", q.str("buildNewsId"));
			return r == null ? fail("资讯不存在") : ok(r);
		});
	}

	static final String[] TABLES = {"house_rent", "house_need", "house_sale", "house_buy"};

	/** The endpoints of one kind of real-estate post. */
	static void kind(Backend b, String table, int infotype, String name, String listKey, String price) {
		b.on("house_" + name + "_list", q -> {
			String kw = q.str("keyword").trim();
			List<Map<String, Object>> list = b.where(table, r -> eq(r.get("areaId"), q.str("areaId"))
					&& (kw.isEmpty() || String.valueOf(r.get("title")).contains(kw) || String.valueOf(r.get("address")).contains(kw))
					&& (!q.has("propertyType") || eq(r.get("propertyType"), q.str("propertyType")))
					&& (!q.has("apartment") || eq(r.get("apartment"), q.str("apartment")))
					&& in(r.get("rent"), RENT, q.num("rent"))
					&& in(r.get("totalMoney"), MONEY, q.num("totalMoney"))
					&& in(r.get("area"), AREA, q.num("area")));
			sort(list, q.num("orderSort"), "editTime", price);
			return ok(item(b, page(list, q), price));
		});
		b.on("house_" + name + "_info", q -> {
			Map<String, Object> r = b.find(table, "id", q.str("houseId"));
			if (r == null) {
				return fail("信息不存在");
			}
			visit(r);
			return ok(with(r, "memNickName", b.nick(r.get("membersId"))));
		});
		b.on("house_" + name + "_fav", q -> {
			Map<String, Object> r = b.find(table, "id", q.str("houseId"));
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			if (r == null) {
				return fail("信息不存在");
			}
			for (Map<String, Object> f : b.table("house_favs")) {
				if (eq(f.get("membersId"), q.str("membersId")) && eq(f.get("infotype"), infotype) && eq(f.get("houseId"), r.get("id"))) {
					return fail("您已经收藏过了");
				}
			}
			b.insert("house_favs", map("areaId", r.get("areaId"), "membersId", q.num("membersId"), "infotype", infotype, "houseId", r.get("id")));
			return reply(1, "收藏成功", null);
		});
		b.on("release_house_" + name, q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			Map<String, Object> r = map("areaId", q.num("areaId"), "membersId", q.num("membersId"), "isTop", 0, "topTime", "", "visits", 0);
			fill(r, q);
			b.insert(table, r);
			return reply(1, "发布成功", null);
		});
		b.on("my_house_" + name + "_list", q -> ok(item(b, page(b.where(table,
				r -> eq(r.get("membersId"), q.str("membersId")) && eq(r.get("areaId"), q.str("areaId"))), q), price)));
		b.on("my_house_" + name + "_update", q -> {
			Map<String, Object> r = b.find(table, "id", q.str("houseId"));
			if (r == null || !eq(r.get("membersId"), q.str("membersId"))) {
				return fail("信息不存在");
			}
			fill(r, q);
			return reply(1, "修改成功", null);
		});
		b.on("my_house_" + name + "_del", q -> {
			Map<String, Object> r = b.find(table, "id", q.str("houseId"));
			if (r == null || !eq(r.get("membersId"), q.str("membersId"))) {
				return fail("信息不存在");
			}
			b.table(table).remove(r);
			b.table("house_favs").removeIf(f -> eq(f.get("infotype"), infotype) && eq(f.get("houseId"), r.get("id")));
			return reply(1, "删除成功", null);
		});
		// an agent's shop: the agent's card and one of their four lists
		b.on("mid_" + name + "_list", q -> {
			Map<String, Object> agent = b.find("agents", "membersId", q.str("membersId"));
			if (agent == null) {
				return fail("该经纪人不存在");
			}
			List<Map<String, Object>> list = b.where(table, r -> eq(r.get("membersId"), q.str("membersId")) && eq(r.get("areaId"), q.str("areaId")));
			return ok(with(agent, listKey, item(b, page(list, q), price)));
		});
	}

	/** A list item: the record with the publisher's nickname, its first picture and its price under "price". */
	static List<Map<String, Object>> item(Backend b, List<Map<String, Object>> list, String price) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : list) {
			out.add(with(r, "memNickName", b.nick(r.get("membersId")), "image", r.get("image1"), "price", r.get(price)));
		}
		return out;
	}

	/** Takes the posted fields under the names the info answers use. */
	static void fill(Map<String, Object> r, Backend.Req q) {
		for (String f : TEXTS) {
			if (q.p.containsKey(f)) {
				r.put(f, q.str(f));
			}
		}
		for (String f : INTS) {
			if (q.p.containsKey(f)) {
				r.put(f, q.num(f));
			}
		}
		for (int i = 1; i <= 4; i++) {
			if (q.p.containsKey("images" + i)) {
				r.put("image" + i, q.str("images" + i));
			}
		}
		String[][] nums = {{"areaSize", "area"}, {"rentMoney", "rent"}, {"totalPrice", "totalMoney"}};
		for (String[] n : nums) {
			if (q.p.containsKey(n[0])) {
				r.put(n[1], text(q.str(n[0])));
			}
		}
		r.put("editTime", Backend.now());
	}

	/** "1500.0" as the app shows it: "1500". */
	static String text(String s) {
		try {
			double d = Double.parseDouble(s);
			return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		} catch (NumberFormatException e) {
			return s;
		}
	}

	static double value(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether the value lies in the range the filter's index names (any index out of the ranges: no filter). */
	static boolean in(Object v, double[] bounds, long index) {
		if (index < 1 || index >= bounds.length) {
			return true;
		}
		double d = value(v);
		return d >= bounds[(int) index - 1] && d < bounds[(int) index];
	}

	/** orderSort 0: top posts first, then newest; 1: by time, newest first; 2: by price, lowest first. */
	static void sort(List<Map<String, Object>> list, long orderSort, String time, String price) {
		if (orderSort == 1) {
			list.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get(time))).reversed());
		} else if (orderSort == 2) {
			list.sort(Comparator.comparingDouble(r -> value(r.get(price))));
		} else {
			list.sort(Comparator.comparingDouble(r -> -value(r.get("isTop"))));
		}
	}

	static void visit(Map<String, Object> r) {
		r.put("visits", (long) value(r.get("visits")) + 1);
	}

}
