// Part of the backend stand-in (see Backend.java): the friends' circle (posts, pictures, likes, comments).
package backend;

import static backend.Backend.eq;
import static backend.Backend.fail;
import static backend.Backend.id;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CircleRoutes {

	/** Comments a list item shows; more give isMore 1 (the item offers its detail). */
	static final int SHOWN_COMMENTS = 5;

	static void register(Backend b) {
		// 朋友圈列表: orderSort 1 hot (likes + comments), 0 newest
		b.on("friend_scircle_list", q -> {
			List<Map<String, Object>> all = b.where("circles", r -> eq(r.get("areaId"), q.str("areaId")));
			if (q.num("orderSort") == 1) {
				all.sort((x, y) -> Integer.compare(heat(b, y), heat(b, x)));
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(all, q)) {
				out.add(post(b, c, q, true));
			}
			return ok(out);
		});
		b.on("friend_scircle_info", q -> {
			Map<String, Object> c = b.find("circles", "id", q.str("friendsCircleId"));
			return c == null ? fail("动态不存在") : ok(post(b, c, q, false));
		});
		// imageUrls: "[upload/a.jpg,upload/b.jpg]"
		b.on("friend_scircle_submit", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			if (q.str("content").trim().isEmpty()) {
				return fail("请输入您想说的话");
			}
			List<Object> images = new ArrayList<>();
			for (String s : q.str("imageUrls").replaceAll("[\\[\\]]", "").split(",")) {
				if (!s.trim().isEmpty()) {
					images.add(s.trim());
				}
			}
			b.insert("circles", map("areaId", q.num("areaId"), "membersId", q.num("membersId"), "content", q.str("content"),
					"createTime", Backend.now(), "images", images));
			return reply(1, "发布成功", null);
		});
		b.on("friend_scircle_favor", q -> {
			String err = check(b, q);
			if (err != null) {
				return fail(err);
			}
			if (favored(b, q)) {
				return fail("您已经赞过了");
			}
			b.insert("circle_favors", map("friendsCircleId", q.num("friendsCircleId"), "membersId", q.num("membersId")));
			return ok(map("favStr", favStr(b, q.str("friendsCircleId"))));
		});
		b.on("friend_scircle_favor_cancer", q -> {
			String err = check(b, q);
			if (err != null) {
				return fail(err);
			}
			if (!favored(b, q)) {
				return fail("您还没有赞过");
			}
			b.table("circle_favors").removeIf(r -> eq(r.get("friendsCircleId"), q.str("friendsCircleId")) && eq(r.get("membersId"), q.str("membersId")));
			return ok(map("favStr", favStr(b, q.str("friendsCircleId"))));
		});
		b.on("friend_scircle_commment", q -> {
			String err = check(b, q);
			if (err != null) {
				return fail(err);
			}
			if (q.str("content").trim().isEmpty()) {
				return fail("请输入评论内容");
			}
			b.insert("circle_comments", map("friendsCircleId", q.num("friendsCircleId"), "membersId", q.num("membersId"),
					"content", q.str("content"), "createTime", Backend.now()));
			return reply(1, "评论成功", null);
		});
		b.on("my_friend_scircle_list", q -> {
			if (b.member(q) == null) {
				return fail("请先登录");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(b.where("circles", r -> eq(r.get("membersId"), q.str("membersId"))
					&& eq(r.get("areaId"), q.str("areaId"))), q)) {
				out.add(post(b, c, q, true));
			}
			return ok(out);
		});
		b.on("my_friend_scircle_del", q -> {
			Map<String, Object> c = b.find("circles", "id", q.str("friendsCircleId"));
			if (c == null || !eq(c.get("membersId"), q.str("membersId"))) {
				return fail("只能删除自己的动态");
			}
			b.delete("circles", "id", id(c));
			b.delete("circle_comments", "friendsCircleId", id(c));
			b.delete("circle_favors", "friendsCircleId", id(c));
			return reply(1, "删除成功", null);
		});
	}

	/** null when the member and the post exist, else the refusal. */
	private static String check(Backend b, Backend.Req q) {
		if (b.member(q) == null) {
			return "请先登录";
		}
		return b.find("circles", "id", q.str("friendsCircleId")) == null ? "动态不存在" : null;
	}

	private static boolean favored(Backend b, Backend.Req q) {
		return !b.where("circle_favors", r -> eq(r.get("friendsCircleId"), q.str("friendsCircleId")) && eq(r.get("membersId"), q.str("membersId"))).isEmpty();
	}

	private static int heat(Backend b, Map<String, Object> c) {
		return b.where("circle_favors", r -> eq(r.get("friendsCircleId"), id(c))).size()
				+ b.where("circle_comments", r -> eq(r.get("friendsCircleId"), id(c))).size();
	}

	/** The likers' names, first liker first, joined with "、". */
	static String favStr(Backend b, Object circleId) {
		List<Map<String, Object>> favs = b.where("circle_favors", r -> eq(r.get("friendsCircleId"), circleId));
		Collections.reverse(favs);
		List<String> names = new ArrayList<>();
		for (Map<String, Object> f : favs) {
			names.add(String.valueOf(b.nick(f.get("membersId"))));
		}
		return String.join("、", names);
	}


	static Object head(Backend b, Object membersId) {
		Map<String, Object> m = b.find("members", "id", membersId);
		return m == null ? "" : m.get("headImage");
	}

	/** A post as CircleM.Data (list) or CircleDetailM.Data: comments oldest first, lists always sent. */
	private static Map<String, Object> post(Backend b, Map<String, Object> c, Backend.Req q, boolean listItem) {
		List<Map<String, Object>> comms = b.where("circle_comments", r -> eq(r.get("friendsCircleId"), id(c)));
		Collections.reverse(comms);
		List<Object> commentList = new ArrayList<>();
		for (Map<String, Object> m : comms) {
			if (!listItem || commentList.size() < SHOWN_COMMENTS) {
				commentList.add(map("memNickName", b.nick(m.get("membersId")), "content", m.get("content")));
			}
		}
		List<Object> imageList = new ArrayList<>();
		if (c.get("images") instanceof List) {
			for (Object img : (List<?>) c.get("images")) {
				imageList.add(map("image", img));
			}
		}
		boolean mine = !b.where("circle_favors", r -> eq(r.get("friendsCircleId"), id(c)) && eq(r.get("membersId"), q.str("membersId"))).isEmpty();
		Map<String, Object> out = map("friendsCircleId", String.valueOf(id(c)), "memHeadImage", head(b, c.get("membersId")),
				"memNickName", b.nick(c.get("membersId")), "content", c.get("content"), "createTime", c.get("createTime"),
				"favStr", favStr(b, id(c)), "isFavor", mine ? 1 : 0, "isMore", comms.size() > commentList.size() ? 1 : 0,
				"commentList", commentList, "imageList", imageList);
		return out;
	}

}
