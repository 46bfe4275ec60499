// Part of the stub backend server (stubs/server), not of the app: the news articles of the platdata
// service, seeded from the data file's [article] section.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsArea {
	private final State st;

	NewsArea(State st) {
		this.st = st;
	}

	void register(Server s) {
		s.route("GET", "/platdata/api/Article", this::articles);
	}

	/**
	 * GET platdata/api/Article?count=&nextArticleId=: up to count articles, newest (highest id)
	 * first, of those after the cursor; cursor 0 is the start. A bare array, empty past the end.
	 */
	Reply articles(Request rq) {
		int count = Integer.parseInt(rq.param("count"));
		long cursor = Long.parseLong(rq.param("nextArticleId"));
		List<Map<String, String>> all = new ArrayList<>(st.section("article"));
		all.sort((a, b) -> Long.compare(Long.parseLong(b.get("id")), Long.parseLong(a.get("id"))));
		List<Object> page = new ArrayList<>();
		for (Map<String, String> a : all) {
			long id = Long.parseLong(a.get("id"));
			if (page.size() < count && (cursor == 0 || id < cursor))
				page.add(Json.obj("ArticleId", id, "Title", a.get("title"), "Content", a.get("content"),
						"CreateDate", a.get("date"), "Hits", a.get("hits"), "Comments", a.get("comments"),
						"ImageUrl", a.getOrDefault("img", "")));
		}
		return Reply.json(page);
	}
}
