// Part of the backend stand-in (see Backend.java): convenience (life) information with comments, favourites and
// the poster's management; the reports of every kind of item; convenience phones.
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

class ConvRoutes {

	/** Report endpoint, the kind stored, the parameter naming the item. */
	private static final String[][] REPORTS = { { "conv_report", "conv", "convId" }, { "hiring_report", "hiring", "hiringId" },
			{ "job_report", "job", "jobId" }, { "house_need_report", "house_need", "houseId" }, { "house_rent_report", "house_rent", "houseId" },
			{ "house_sale_report", "house_sale", "houseId" }, { "house_buy_report", "house_buy", "houseId" },
			{ "house_news_report", "house_news", "buildNewsId" }, { "build_news_report", "build_news", "buildNewsId" },
			{ "groupon_report_pro", "groupon_pro", "productId" }, { "groupon_report_news", "groupon_news", "storeNewsId" } };

	static void register(Backend b) {
		// 便民列表: the area's items of a type (0/-1 all), by title keyword; top items first, then newest
		b.on("conv_list", q -> {
			List<Map<String, Object>> all = b.where("conv", r -> eq(r.get("areaId"), q.str("areaId"))
					&& (!q.has("type") || eq(r.get("type"), q.str("type"))) && String.valueOf(r.get("title")).contains(q.str("keyword")));
			all.sort(Comparator.comparingLong(r -> -n(r.get("isTop"))));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : page(all, q)) {
				out.add(map("id", r.get("id"), "title", r.get("title"), "image", r.get("image1"), "createTime", r.get("createTime"),
						"memNickName", b.nick(r.get("membersId")), "visits", String.valueOf(n(r.get("visits"))), "isTop", r.get("isTop"),
						"topTime", r.get("topTime")));
			}
			return ok(out);
		});
		// 便民详情: counts the visit
		b.on("conv_info", q -> {
			Map<String, Object> r = b.find("conv", "id", q.str("convId"));
			if (r == null) {
				return fail("该信息不存在或已删除");
			}
			r.put("visits", n(r.get("visits")) + 1);
			return ok(with(r, "visits", String.valueOf(r.get("visits")), "memNickName", b.nick(r.get("membersId"))));
		});
		// 评论 (toMembersId: the member answered, 0 for none)
		b.on("conv_comm_submit", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			} else if (b.find("conv", "id", q.str("convId")) == null) {
				return fail("该信息不存在或已删除");
			} else if (q.str("content").trim().isEmpty()) {
				return fail("请填写评论内容");
			}
			b.insert("conv_comments", map("convId", q.num("convId"), "membersId", q.num("membersId"),
					"toMembersId", Math.max(0, q.num("toMembersId")), "content", q.str("content").trim(), "createTime", Backend.now()));
			return reply(1, "评论成功", null);
		});
		b.on("conv_comm_list", q -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : page(b.where("conv_comments", c -> eq(c.get("convId"), q.str("convId"))), q)) {
				Map<String, Object> m = member(b, c.get("membersId"));
				Map<String, Object> to = member(b, c.get("toMembersId"));
				out.add(map("membersId", c.get("membersId"), "memHeadImage", m.get("headImage"), "memNickName", m.get("nickName"),
						"memUsername", m.get("username"), "toMembersId", c.get("toMembersId"), "toMemNickName", to.get("nickName"),
						"toMemUsername", to.get("username"), "content", c.get("content"), "createTime", c.get("createTime")));
			}
			return ok(out);
		});
		// 收藏: one favourite a member and item (conv_favs, read by my_conv_fav)
		b.on("conv_fav", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			} else if (b.find("conv", "id", q.str("convId")) == null) {
				return fail("该信息不存在或已删除");
			} else if (!favs(b, q, "convenientId", q.str("convId")).isEmpty()) {
				return fail("您已经收藏过了");
			}
			b.insert("conv_favs", map("membersId", q.num("membersId"), "convenientId", q.num("convId"), "createTime", Backend.now()));
			return reply(1, "收藏成功", null);
		});
		// 发布 and 编辑 (images1..4 are the uploaded files)
		b.on("release_conv", q -> {
			Object wrong = check(b, q);
			if (wrong != null) {
				return wrong;
			}
			Map<String, Object> r = b.insert("conv", map("areaId", q.num("areaId"), "membersId", q.num("membersId"), "createTime", Backend.now(),
					"visits", 0, "isTop", 0, "topTime", ""));
			return reply(1, "发布成功", map("id", fill(r, q).get("id")));
		});
		b.on("my_conv_update", q -> {
			Object wrong = check(b, q);
			Map<String, Object> r = b.find("conv", "id", q.str("convId"));
			if (wrong != null) {
				return wrong;
			} else if (r == null) {
				return fail("该信息不存在或已删除");
			} else if (!eq(r.get("membersId"), q.str("membersId"))) {
				return fail("只能修改自己发布的信息");
			}
			fill(r, q);
			return reply(1, "修改成功", null);
		});
		// 发布管理: the member's items; delete (with its comments and favourites)
		b.on("my_conv_list", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> r : page(b.where("conv", r -> eq(r.get("membersId"), q.str("membersId"))
					&& eq(r.get("areaId"), q.str("areaId"))), q)) {
				out.add(item(r, r.get("id")));
			}
			return ok(out);
		});
		b.on("my_conv_del", q -> {
			if (!b.delete("conv", "id", q.str("convId"))) {
				return fail("该信息不存在或已删除");
			}
			b.delete("conv_comments", "convId", q.str("convId"));
			b.delete("conv_favs", "convenientId", q.str("convId"));
			return reply(1, "删除成功", null);
		});
		// 我的收藏: id is the favourite's, convenientId the item's; cancel names the favourite by its id
		b.on("my_conv_fav", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : page(favs(b, q, null, null), q)) {
				Map<String, Object> r = b.find("conv", "id", f.get("convenientId"));
				if (r != null && eq(r.get("areaId"), q.str("areaId"))) {
					out.add(with(item(r, f.get("id")), "convenientId", r.get("id")));
				}
			}
			return ok(out);
		});
		b.on("my_conv_fav_cancel", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> f = favs(b, q, "id", q.str("convId"));
			if (f.isEmpty()) {
				return fail("该收藏不存在");
			}
			b.table("conv_favs").remove(f.get(0));
			return reply(1, "取消收藏成功", null);
		});
		// 举报: every kind into one table (kind, itemId); one report a member and item
		for (String[] rep : REPORTS) {
			b.on(rep[0], q -> {
				if (b.member(q) == null) {
					return fail("请先登录");
				} else if (q.num(rep[2]) <= 0) {
					return fail("举报的信息不存在");
				} else if (!b.where("reports", r -> eq(r.get("kind"), rep[1]) && eq(r.get("itemId"), q.str(rep[2]))
						&& eq(r.get("membersId"), q.str("membersId"))).isEmpty()) {
					return fail("您已经举报过了");
				}
				b.insert("reports", map("kind", rep[1], "itemId", q.num(rep[2]), "membersId", q.num("membersId"), "areaId", q.num("areaId"),
						"title", q.str("title"), "reason", q.num("reason"), "createTime", Backend.now()));
				return reply(1, "举报成功", null);
			});
		}
		// 便民电话: the area's categories and hot line; a category's phones; a call counted; a phone's place
		b.on("conv_phone_icons", q -> {
			Map<String, Object> s = b.find("conv_phone_settings", "areaId", q.str("areaId"));
			List<Map<String, Object>> cats = b.where("conv_phone_categories", c -> eq(c.get("areaId"), q.str("areaId")));
			cats.sort(Comparator.comparingLong(Backend::id));
			return ok(map("areaPhone", s == null ? "" : s.get("areaPhone"), "categoryList", cats));
		});
		b.on("conv_phone_only_list", q -> ok(phones(b, q, q.str("phoneCategoryId"))));
		b.on("conv_phone_call", q -> {
			Map<String, Object> p = b.find("conv_phones", "id", q.str("convPhoneId"));
			if (p == null) {
				return fail("该电话不存在");
			}
			p.put("callNum", n(p.get("callNum")) + 1);
			return ok(phones(b, q, String.valueOf(n(p.get("phoneCategoryId")))));
		});
		b.on("conv_phone_map", q -> {
			Map<String, Object> p = b.find("conv_phones", "id", q.str("convPhoneId"));
			return p == null ? fail("该电话不存在") : ok(map("mapAddress", p.get("mapAddress"), "glat", p.get("glat"), "glng", p.get("glng")));
		});
	}

	/** The checks of a publish or an edit: the member, a title, a type. */
	private static Object check(Backend b, Backend.Req q) {
		if (b.member(q) == null) {
			return fail("请先登录");
		} else if (q.str("title").trim().isEmpty()) {
			return fail("请填写标题");
		} else if (q.num("type") < 1 || q.num("type") > 8) {
			return fail("请选择信息分类");
		}
		return null;
	}

	private static Map<String, Object> fill(Map<String, Object> r, Backend.Req q) {
		r.putAll(map("type", q.num("type"), "title", q.str("title").trim(), "contacts", q.str("contacts"), "phone", q.str("phone"),
				"description", q.str("description"), "image1", q.str("images1"), "image2", q.str("images2"), "image3", q.str("images3"),
				"image4", q.str("images4")));
		return r;
	}

	private static Map<String, Object> item(Map<String, Object> r, Object id) {
		return map("id", id, "title", r.get("title"), "image", r.get("image1"), "type", r.get("type"), "createTime", r.get("createTime"),
				"contacts", r.get("contacts"), "phone", r.get("phone"));
	}

	/** The request member's favourites, those whose field equals the value (all when field is null). */
	private static List<Map<String, Object>> favs(Backend b, Backend.Req q, String field, String value) {
		return b.where("conv_favs", f -> eq(f.get("membersId"), q.str("membersId")) && (field == null || eq(f.get(field), value)));
	}

	/** A page of the area's phones of a category (all when none named). */
	private static List<Map<String, Object>> phones(Backend b, Backend.Req q, String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : page(b.where("conv_phones", p -> eq(p.get("areaId"), q.str("areaId"))
				&& (category.isEmpty() || eq(p.get("phoneCategoryId"), category))), q)) {
			out.add(map("id", p.get("id"), "name", p.get("name"), "phone", p.get("phone"), "callNum", String.valueOf(n(p.get("callNum"))),
					"isVIP", p.get("isVIP")));
		}
		return out;
	}

	private static Map<String, Object> member(Backend b, Object id) {
		Map<String, Object> m = b.find("members", "id", id);
		return m != null ? m : map();
	}


	private static long n(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}

}
