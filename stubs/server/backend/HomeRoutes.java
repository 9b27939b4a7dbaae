// Part of the backend stand-in (see Backend.java): start, areas, main screen, home page, search.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class HomeRoutes {

	static void register(Backend b) {
		// 启动页: the sub-site's guide and splash pictures; the sub-site's term has always run out (isExpire 1)
		b.on("start_page", q -> {
			Map<String, Object> area = b.find("areas", "id", q.str("areaId"));
			if (area == null) {
				return fail("分站不存在");
			}
			return ok(map("isExpire", 1, "image", area.get("image"), "startImage1", area.get("startImage1"),
					"startImage2", area.get("startImage2"), "startImage3", area.get("startImage3")));
		});
		// the sub-site of a district (msg "1" when found)
		b.on("area_by_name", q -> {
			Map<String, Object> area = b.find("areas", "name", q.str("areaName"));
			return area == null ? reply(0, "0", null) : reply(1, "1", map("id", area.get("id"), "name", area.get("name")));
		});
		// provinces (type 1), the cities of a province, the sub-sites of a city (type 2 / 3 with parentId)
		b.on("setarea", q -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> a : ascending(b.where("areas", r -> eq(r.get("type"), q.str("type"))
					&& (!q.has("parentId") || eq(r.get("parentId"), q.str("parentId")))))) {
				list.add(map("id", a.get("id"), "name", a.get("name")));
			}
			return list.isEmpty() ? fail("暂无可选地区") : ok(list);
		});
		b.on("app_bottom_info", q -> site(b, q, "logoUrl", "centerBgImage", "appBottom1", "appBottom2", "appBottom3", "appBottom4",
				"appBottom5", "bottomType2", "bottomType3", "bottomType4", "bottomUrl2", "bottomUrl3", "bottomUrl4"));
		b.on("app_center_config", q -> site(b, q, "centerConvShow", "centerJobShow", "centerHouseShow", "centerOrderShow",
				"centerFriendsShow", "centerCityShow"));
		b.on("pay_show_status", q -> site(b, q, "wxStatus", "aliStatus"));
		// counts one visit of the sub-site's app
		b.on("app_visits", q -> {
			Map<String, Object> s = b.find("home_sites", "areaId", q.str("areaId"));
			if (s == null) {
				return fail("分站不存在");
			}
			s.put("visits", ((Number) s.get("visits")).longValue() + 1);
			return ok(map("visits", s.get("visits")));
		});
		// the member's balance and unread letters
		b.on("my_balance", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			int letters = b.where("letters", r -> eq(r.get(r.containsKey("toMembersId") ? "toMembersId" : "membersId"), m.get("id"))
					&& eq(r.get("isRead"), 0)).size();
			return ok(map("balance", String.format("%.2f", ((Number) m.get("balance")).doubleValue()), "letterNum", letters));
		});
		// the home page: its columns, banners, icons, quick links (home_* tables) and the newest news (online_news),
		// coming city events (city_acts), life info (conv) and hot products (shop_products) of the sub-site
		b.on("home_index", q -> {
			Map<String, Object> s = b.find("home_sites", "areaId", q.str("areaId"));
			if (s == null) {
				return fail("分站不存在");
			}
			String area = q.str("areaId");
			List<Map<String, Object>> columns = new ArrayList<>();
			List<Map<String, Object>> cols = b.where("home_columns", r -> eq(r.get("areaId"), area));
			cols.sort(Comparator.comparingLong(r -> ((Number) r.get("columnId")).longValue()));
			for (Map<String, Object> c : cols) {
				columns.add(map("id", c.get("columnId"), "name", c.get("name"), "isHide", c.get("isHide"), "moreUrl", c.get("moreUrl")));
			}
			Map<String, Object> data = map("version", s.get("version"), "downloadUrl", s.get("downloadUrl"), "appColumn", columns,
					"emptyColumnList", pick(ascending(b.where("home_empty_columns", r -> eq(r.get("areaId"), area))),
							"position", "name", "isHide", "moreUrl", "contentUrl"),
					"imageList", banners(b, area, 1), "showImageList", banners(b, area, 2),
					"storeIconsList", pick(ascending(b.where("home_icons", r -> eq(r.get("areaId"), area))), "name", "type", "url", "image"),
					"quickConvList", pick(ascending(b.where("home_quick", r -> eq(r.get("areaId"), area))), "name", "type", "url"),
					"newsList", news(first(b.where("online_news", r -> eq(r.get("areaId"), area)), 5)),
					"cityActivityList", pick(first(b.where("city_acts", r -> eq(r.get("areaId"), area) && !eq(r.get("state"), 1)), 3),
							"id", "title", "imageUrl", "activeTime", "isCharge", "money"),
					"convList", pick(first(b.where("conv", r -> eq(r.get("areaId"), area)), 5),
							"id", "type", "title", "contacts", "createTime", "visits", "isTop", "topTime"),
					"productList", pick(first(b.where("shop_products", r -> eq(r.get("areaId"), area) && eq(r.get("isHot"), 1)), 6),
							"id", "name", "image", "explanation", "price"));
			return ok(data);
		});
		// a banner's text (ReadMagazineActivity, from a banner of type 0)
		b.on("banner_info", q -> {
			Map<String, Object> r = b.find("home_banners", "id", q.str("appBannerId"));
			return r == null ? fail("内容不存在") : ok(pick(r, "title", "source", "sourceUrl", "editTime", "content"));
		});
		// the sub-site's most searched words
		b.on("init_search", q -> {
			List<Map<String, Object>> words = b.where("home_hot_search", r -> eq(r.get("areaId"), q.str("areaId")));
			words.sort(Comparator.comparingLong(r -> -((Number) r.get("searchNum")).longValue()));
			return ok(pick(first(words, 8), "searchConditions"));
		});
		// stores whose name, main products or products hold the words (the words count as searched once more)
		b.on("home_search", q -> {
			String words = q.str("searchConditions").trim();
			if (words.isEmpty()) {
				return fail("请输入您要搜索的内容");
			}
			Map<String, Object> hot = null;
			for (Map<String, Object> r : b.where("home_hot_search", r -> eq(r.get("areaId"), q.str("areaId")))) {
				if (words.equals(r.get("searchConditions"))) {
					hot = r;
				}
			}
			if (hot == null) {
				b.insert("home_hot_search", map("areaId", q.num("areaId"), "searchConditions", words, "searchNum", 1L));
			} else {
				hot.put("searchNum", ((Number) hot.get("searchNum")).longValue() + 1);
			}
			return stores(b, q, s -> text(s, "name").contains(words) || text(s, "mainProducts").contains(words),
					p -> text(p, "name").contains(words));
		});
		// stores selling products of a platform category (0 or none: all)
		b.on("home_pro_search", q -> stores(b, q, s -> false,
				p -> !q.has("productCategoryId") || eq(p.get("productCategoryId"), q.str("productCategoryId"))));
	}

	/** The sub-site's settings named by the keys. */
	private static Object site(Backend b, Backend.Req q, String... keys) {
		Map<String, Object> s = b.find("home_sites", "areaId", q.str("areaId"));
		return s == null ? fail("分站不存在") : ok(pick(s, keys));
	}

	private static List<Map<String, Object>> news(List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : list) {
			out.add(map("id", r.get("id"), "title", r.get("title"), "createTime", r.get("editTime")));
		}
		return out;
	}

	private static List<Map<String, Object>> banners(Backend b, String area, int place) {
		return pick(ascending(b.where("home_banners", r -> eq(r.get("areaId"), area) && eq(r.get("place"), place))),
				"id", "type", "title", "image", "url", "objectId");
	}

	/**
	 * The area's stores that match (by themselves or by a matching product), each with its matching products
	 * (all its products when only the store matched); orderSort 0 as listed, 1 nearest first, 2 most sold first.
	 */
	private static Object stores(Backend b, Backend.Req q, Predicate<Map<String, Object>> store, Predicate<Map<String, Object>> product) {
		double lat = parse(q.str("stGlat")), lng = parse(q.str("stGlng"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : ascending(b.where("shop_stores", r -> eq(r.get("areaId"), q.str("areaId"))))) {
			List<Map<String, Object>> all = ascending(b.where("shop_products", p -> eq(p.get("storeId"), s.get("id"))));
			List<Map<String, Object>> hits = new ArrayList<>();
			long sales = 0;
			for (Map<String, Object> p : all) {
				sales += ((Number) p.get("salesNum")).longValue();
				if (product.test(p)) {
					hits.add(p);
				}
			}
			if (hits.isEmpty() && !store.test(s)) {
				continue;
			}
			double km = lat == 0 && lng == 0 ? -1 : distance(lat, lng, parse(text(s, "glat")), parse(text(s, "glng")));
			out.add(map("storeId", s.get("id"), "storeName", s.get("name"), "logoImage", s.get("logoImage"), "openStatus", s.get("openStatus"),
					"isAudit", s.get("isAudit"), "isSelfSupport", s.get("isSelfSupport"), "freight", s.get("freight"),
					"freightExplain", s.get("freightExplain"), "distance", km < 0 ? "" : String.format("%.2f", km),
					"productList", pick(hits.isEmpty() ? all : hits, "name"), "km", km, "sales", sales));
		}
		if (q.num("orderSort") == 1) {
			out.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
		} else if (q.num("orderSort") == 2) {
			out.sort(Comparator.comparingLong(r -> -(Long) r.get("sales")));
		}
		for (Map<String, Object> r : out) {
			r.remove("km");
			r.remove("sales");
		}
		return ok(page(out, q));
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String text(Map<String, Object> r, String key) {
		Object v = r.get(key);
		return v == null ? "" : v.toString();
	}

	private static List<Map<String, Object>> ascending(List<Map<String, Object>> list) {
		java.util.Collections.reverse(list);
		return list;
	}

	private static List<Map<String, Object>> first(List<Map<String, Object>> list, int n) {
		return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
	}

	private static Map<String, Object> pick(Map<String, Object> r, String... keys) {
		Map<String, Object> m = map();
		for (String k : keys) {
			m.put(k, r.get(k));
		}
		return m;
	}

	private static List<Map<String, Object>> pick(List<Map<String, Object>> list, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : list) {
			out.add(pick(r, keys));
		}
		return out;
	}
}
