// Part of the backend stand-in (see Backend.java): start, areas, main screen, home page, search.
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;
import static backend.Backend.reply;

import java.util.Map;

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
	}
}
