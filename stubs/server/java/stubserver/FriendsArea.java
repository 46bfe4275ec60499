// Part of the stub backend server (stubs/server), not of the app: friends and the friend circle. Users
// search each other, ask, accept, reject and delete friends; posts with pictures, likes and comments
// are seen by their writer and the writer's friends.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FriendsArea {
	private static final int PAGE = 10;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private final State st;
	/** phone -> phones of those asking to be its friends, in the order they asked. */
	private final Map<String, Set<String>> requests = new HashMap<>();
	/** phone -> its friends' phones (both sides hold each other). */
	private final Map<String, Set<String>> friends = new HashMap<>();
	/** Posts, oldest first. */
	private final List<Post> posts = new ArrayList<>();
	/** Pictures of posts by id, as sent. */
	private final Map<String, byte[]> pictures = new HashMap<>();
	private int lastId;

	private static final class Post {
		final String id, owner, content, date;
		final List<String> pictures = new ArrayList<>();
		final List<Map<String, Object>> comments = new ArrayList<>();
		final Set<String> likes = new LinkedHashSet<>();

		Post(String id, String owner, String content) {
			this.id = id;
			this.owner = owner;
			this.content = content;
			this.date = LocalDateTime.now().format(DATE);
		}
	}

	FriendsArea(State st) {
		this.st = st;
	}

	void register(Server s) {
		s.route("GET", "/mycenter/api/User", this::findUsers);
		s.route("GET", "/mycenter/api/Friend", this::friendList);
		s.route("POST", "/mycenter/api/Friend", this::askOrAccept);
		s.route("DELETE", "/mycenter/api/Friend", this::rejectOrDelete);
		s.route("POST", "/mycenter/api/Talk", this::postLikeOrComment);
		s.route("GET", "/mycenter/api/Talk", this::myPosts);
		s.route("DELETE", "/mycenter/api/Talk/*", this::deletePost);
		s.route("GET", "/mycenter/api/FriendTalk", this::feed);
		s.route("GET", "/mycenter/img/*", this::picture);
	}

	/** User search: others whose phone is the keyword or whose nickname holds it. */
	Reply findUsers(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		String key = rq.param("keyword") == null ? "" : rq.param("keyword").trim();
		List<Object> found = new ArrayList<>();
		for (State.Account a : st.accounts.values())
			if (a != me && !key.isEmpty() && (a.phone.equals(key) || name(a).contains(key)))
				found.add(Json.obj("FriendId", a.phone, "NickName", name(a), "Figureurl", a.profile.get("Figureurl"),
						"SexName", a.profile.get("SexName")));
		return Reply.json(Reply.envelope(Reply.OK, "OK", found));
	}

	/** Those asking me (Status "0"), then my friends (Status "1"). */
	Reply friendList(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		List<Object> list = new ArrayList<>();
		for (String p : set(requests, me.phone))
			list.add(friend(p, "0"));
		for (String p : set(friends, me.phone))
			list.add(friend(p, "1"));
		return Reply.json(list);
	}

	/** With agree=true: accepts friendId's request. Without agree: asks friendId to be my friend. */
	Reply askOrAccept(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		String other = rq.param("friendId");
		if ("true".equals(rq.param("agree"))) {
			if (!set(requests, me.phone).remove(other))
				return new Reply(404, "text/plain; charset=utf-8", "no request from " + other);
			set(requests, other).remove(me.phone); // had both asked, the other request is settled too
			set(friends, me.phone).add(other);
			set(friends, other).add(me.phone);
			return Reply.json(Reply.envelope(Reply.OK, "已添加好友", null));
		}
		State.Account a = other == null ? null : st.accounts.get(other);
		if (a == null)
			return Reply.json(Reply.envelope(Reply.REFUSED, "用户不存在", null));
		if (a == me)
			return Reply.json(Reply.envelope(Reply.REFUSED, "不能添加自己为好友", null));
		if (set(friends, me.phone).contains(other))
			return Reply.json(Reply.envelope(Reply.REFUSED, "你们已经是好友了", null));
		set(requests, other).add(me.phone);
		return Reply.json(Reply.envelope(Reply.OK, "好友请求已发送", null));
	}

	/** Rejects friendId's request, or else ends the friendship on both sides. */
	Reply rejectOrDelete(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		String other = rq.param("friendId");
		if (!set(requests, me.phone).remove(other)) {
			if (!set(friends, me.phone).remove(other))
				return new Reply(404, "text/plain; charset=utf-8", "not a friend: " + other);
			set(friends, other).remove(me.phone);
		}
		return Reply.text("");
	}

	/**
	 * With userTalkId: a comment when content is sent (not blank), else a like, on a post I can
	 * see. Without userTalkId: a new post of content and pictures Image0, Image1... (JPEG in base64).
	 */
	Reply postLikeOrComment(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		String id = rq.param("userTalkId");
		String content = rq.param("content") == null ? null : rq.param("content").trim();
		if (id == null) {
			Post p = new Post(String.valueOf(++lastId), me.phone, content == null ? "" : content);
			for (int i = 0; rq.param("Image" + i) != null; i++) {
				String pictureId = String.valueOf(++lastId);
				pictures.put(pictureId, Base64.getDecoder().decode(rq.param("Image" + i)));
				p.pictures.add(pictureId);
			}
			if (p.content.isEmpty() && p.pictures.isEmpty())
				return new Reply(400, "text/plain; charset=utf-8", "empty post");
			posts.add(p);
			return Reply.json(Reply.envelope(Reply.OK, "OK", p.id));
		}
		Post p = post(id);
		if (p == null || !p.owner.equals(me.phone) && !set(friends, me.phone).contains(p.owner))
			return new Reply(404, "text/plain; charset=utf-8", "no post " + id);
		if (content == null) {
			p.likes.add(me.phone);
		} else if (content.isEmpty()) {
			return new Reply(400, "text/plain; charset=utf-8", "empty comment");
		} else {
			p.comments.add(Json.obj("Id", String.valueOf(++lastId), "CommentUserName", name(me), "Content", content,
					"CreateDate", LocalDateTime.now().format(DATE)));
		}
		return Reply.json(Reply.envelope(Reply.OK, "OK", null));
	}

	/** My own posts, newest first, page pageNo. */
	Reply myPosts(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		return page(rq, me.phone, false);
	}

	/** My posts and my friends', newest first, page pageNo. */
	Reply feed(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		return page(rq, me.phone, true);
	}

	/** Deletes one of my posts with its pictures. */
	Reply deletePost(Request rq) {
		State.Account me = st.account(rq);
		if (me == null)
			return notLoggedIn();
		Post p = post(rq.path.substring(rq.path.lastIndexOf('/') + 1));
		if (p == null || !p.owner.equals(me.phone))
			return new Reply(404, "text/plain; charset=utf-8", "no post of yours");
		posts.remove(p);
		for (String picture : p.pictures)
			pictures.remove(picture);
		return Reply.json(Reply.envelope(Reply.OK, "OK", null));
	}

	/** A post's picture, as it was sent. */
	Reply picture(Request rq) {
		byte[] jpeg = pictures.get(rq.path.substring(rq.path.lastIndexOf('/') + 1));
		return jpeg == null ? Reply.notFound(rq.path) : Reply.jpeg(jpeg);
	}

	private Reply page(Request rq, String me, boolean withFriends) {
		int pageNo = rq.param("pageNo") == null ? 1 : Integer.parseInt(rq.param("pageNo"));
		List<Object> list = new ArrayList<>();
		int skip = (pageNo - 1) * PAGE;
		for (int i = posts.size() - 1; i >= 0 && list.size() < PAGE; i--) {
			Post p = posts.get(i);
			if (!p.owner.equals(me) && !(withFriends && set(friends, me).contains(p.owner)))
				continue;
			if (skip-- > 0)
				continue;
			List<Object> urls = new ArrayList<>();
			for (String picture : p.pictures)
				urls.add(Json.obj("Id", picture, "ImageUrl", "http://" + rq.header("Host") + "/mycenter/img/" + picture));
			List<Object> likes = new ArrayList<>();
			for (String phone : p.likes)
				likes.add(Json.obj("GoodUserName", name(st.accounts.get(phone))));
			State.Account owner = st.accounts.get(p.owner);
			list.add(Json.obj("UserTalkId", p.id, "UserId", owner.profile.get("UserID"), "UserName", name(owner),
					"Content", p.content, "CreateDate", p.date, "ImageUrls", urls, "Comments", p.comments, "Goods", likes));
		}
		return Reply.json(list);
	}

	private Post post(String id) {
		for (Post p : posts)
			if (p.id.equals(id))
				return p;
		return null;
	}

	private Map<String, Object> friend(String phone, String status) {
		State.Account a = st.accounts.get(phone);
		return Json.obj("FriendId", phone, "FriendName", name(a), "Status", status, "Figureurl",
				a.profile.get("Figureurl"), "SexName", a.profile.get("SexName"));
	}

	private static Set<String> set(Map<String, Set<String>> m, String phone) {
		return m.computeIfAbsent(phone, k -> new LinkedHashSet<>());
	}

	private static String name(State.Account a) {
		return String.valueOf(a.profile.get("NickName"));
	}

	private static Reply notLoggedIn() {
		return new Reply(401, "text/plain; charset=utf-8", "please log in");
	}
}
