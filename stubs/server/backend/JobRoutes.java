// Part of the backend stand-in (see Backend.java): jobs offered (table hiring) and résumés (table resumes):
// lists, detail, favourite (job_favs: type 0 a job, 1 a résumé), publish, edit, my posts, delete, my favourites.
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;
import static backend.Backend.with;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class JobRoutes {

	private static final List<String> NUMBERS = Arrays.asList("positionCategoryId", "sex");

	static void register(Backend b) {
		kind(b, "hiring", "hiring", "hiringId", 0, "title", "positionCategoryId", "positionName", "salary", "contacts", "phone",
				"num", "education", "experience", "age", "workplace", "glat", "glng", "company", "description", "introduction");
		kind(b, "job", "resumes", "jobId", 1, "title", "positionCategoryId", "positionName", "salary", "contacts", "phone",
				"sex", "education", "experience", "age", "workplace", "description");
		// 招聘管理-收藏: both kinds, each with its type and favId
		b.on("my_job_fav", q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : b.where("job_favs", x -> eq(x.get("membersId"), m.get("id")) && eq(x.get("areaId"), q.str("areaId")))) {
				Map<String, Object> item = b.find(eq(f.get("type"), 0) ? "hiring" : "resumes", "id", f.get("itemId"));
				if (item != null) {
					out.add(with(item, "type", f.get("type"), "favId", f.get("id")));
				}
			}
			return ok(page(out, q));
		});
		b.on("my_job_fav_cancel", q -> {
			Map<String, Object> f = b.find("job_favs", "id", q.str("favId"));
			if (f == null || !eq(f.get("membersId"), q.str("membersId"))) {
				return fail("取消收藏失败");
			}
			b.delete("job_favs", "id", f.get("id"));
			return reply(1, "取消收藏成功", null);
		});
	}

	/** The routes of one kind: <name>_list, <name>_info, <name>_fav, release_<name>, my_<name>_list/_update/_del. */
	private static void kind(Backend b, String name, String table, String idKey, int type, String... fields) {
		b.on(name + "_list", q -> {
			String kw = q.str("keyword").trim();
			List<Map<String, Object>> all = b.where(table, r -> eq(r.get("areaId"), q.str("areaId"))
					&& (!q.has("positionId") || eq(r.get("positionCategoryId"), q.str("positionId")))
					&& (kw.isEmpty() || (r.get("title") + " " + r.get("positionName") + " " + r.get("company")).contains(kw)));
			all.sort((x, y) -> Long.compare(n(y.get("isTop")), n(x.get("isTop"))));
			return ok(page(all, q));
		});
		b.on(name + "_info", q -> {
			Map<String, Object> r = b.find(table, "id", q.str(idKey));
			if (r == null) {
				return fail("信息不存在");
			}
			r.put("visits", n(r.get("visits")) + 1);
			Map<String, Object> m = b.find("members", "id", r.get("membersId"));
			return ok(with(r, "memNickName", m == null ? "" : m.get("nickName")));
		});
		b.on(name + "_fav", q -> {
			Map<String, Object> m = b.member(q);
			Map<String, Object> r = b.find(table, "id", q.str(idKey));
			if (m == null) {
				return fail("请先登录");
			}
			if (r == null) {
				return fail("信息不存在");
			}
			if (!b.where("job_favs", f -> eq(f.get("membersId"), m.get("id")) && eq(f.get("type"), type) && eq(f.get("itemId"), r.get("id"))).isEmpty()) {
				return fail("已收藏,请不要重复收藏");
			}
			b.insert("job_favs", map("membersId", m.get("id"), "areaId", q.num("areaId"), "type", type, "itemId", r.get("id"), "createTime", now()));
			return reply(1, "收藏成功", null);
		});
		b.on("release_" + name, q -> {
			Map<String, Object> m = b.member(q);
			if (m == null) {
				return fail("请先登录");
			}
			if (q.str("title").trim().isEmpty()) {
				return fail("请填写标题");
			}
			Map<String, Object> r = map("areaId", q.num("areaId"), "membersId", m.get("id"), "visits", 0, "isTop", 0, "topTime", "0");
			return reply(1, "发布成功", b.insert(table, fill(r, q, fields)));
		});
		b.on("my_" + name + "_update", q -> {
			Map<String, Object> r = b.find(table, "id", q.str(idKey));
			if (r == null || !eq(r.get("membersId"), q.str("membersId"))) {
				return fail("修改失败");
			}
			return reply(1, "修改成功", fill(r, q, fields));
		});
		b.on("my_" + name + "_list", q -> b.member(q) == null ? fail("请先登录")
				: ok(page(b.where(table, r -> eq(r.get("membersId"), q.str("membersId")) && eq(r.get("areaId"), q.str("areaId"))), q)));
		b.on("my_" + name + "_del", q -> {
			Map<String, Object> r = b.find(table, "id", q.str(idKey));
			if (r == null || !eq(r.get("membersId"), q.str("membersId"))) {
				return fail("删除失败");
			}
			b.delete(table, "id", r.get("id"));
			b.table("job_favs").removeIf(f -> eq(f.get("type"), type) && eq(f.get("itemId"), r.get("id")));
			return reply(1, "删除成功", null);
		});
	}

	/** The record with the posted fields (images1..4 as image1..4, the first also as the list's image). */
	private static Map<String, Object> fill(Map<String, Object> r, Backend.Req q, String... fields) {
		for (String f : fields) {
			r.put(f, NUMBERS.contains(f) ? (Object) q.num(f) : q.str(f));
		}
		for (int i = 1; i <= 4; i++) {
			r.put("image" + i, q.str("images" + i));
		}
		r.put("image", r.get("image1"));
		r.put("editTime", now());
		return r;
	}

	private static long n(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
