/*
 * Stand-in for the app's PHP web API, which can't be had: a small working replacement that keeps
 * users, projects, comments, praises, collections and follows in memory while it runs. Each page
 * takes the form fields that UserServiceImple and ProjectServiceImple send and answers JSON in the
 * shape they parse. It listens on 127.0.0.1 at the port given as its argument, or by the system
 * property mdsc.port (18080 when neither is given); the app reaches it through mdsc.url.
 */
package webapi;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer extends NanoHTTPD {
	static final int PAGE_SIZE = 5;
	static final String[] USER_FIELDS = { "name", "img", "v_img", "v_name", "sex", "v_sex",
			"address", "v_address", "intro", "v_intro", "birth", "v_birth", "wx", "v_wx", "wb",
			"v_wb", "trad", "v_trad", "qq", "v_qq" };

	static class User {
		final String id, password;
		final Map<String, String> fields = new HashMap<String, String>();
		final Set<String> follows = new LinkedHashSet<String>();

		User(String id, String name, String password) {
			this.id = id;
			this.password = password;
			for (String f : USER_FIELDS) {
				fields.put(f, "");
			}
			fields.put("name", name);
			fields.put("v_name", name);
		}
	}

	static class Project {
		final String pid, owner, title, contents, place, time;
		final long order;
		final Set<String> praises = new LinkedHashSet<String>();
		final Set<String> collectors = new LinkedHashSet<String>();

		Project(String pid, String owner, String title, String contents, String place, long order) {
			this.pid = pid;
			this.owner = owner;
			this.title = title;
			this.contents = contents;
			this.place = place;
			this.order = order;
			this.time = now();
		}
	}

	static class Comment {
		final String cpid, pid, author, text, time;
		final Set<String> praises = new LinkedHashSet<String>();

		Comment(String cpid, String pid, String author, String text) {
			this.cpid = cpid;
			this.pid = pid;
			this.author = author;
			this.text = text;
			this.time = now();
		}
	}

	static final Comparator<Project> NEWEST_FIRST = Comparator.comparingLong((Project x) -> -x.order);

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Project> projects = new LinkedHashMap<String, Project>();
	private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private long nextId = 1;

	public ApiServer(int port) {
		super("127.0.0.1", port);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("mdsc.port", 18080);
		new ApiServer(port).start(SOCKET_READ_TIMEOUT, false);
		System.out.println("web API replacement on http://127.0.0.1:" + port + "/");
	}

	/**
	 * Closes each connection after its answer, so that every request reaches the server that is
	 * running now rather than one stopped while a connection to it was kept open.
	 */
	@Override
	public Response serve(IHTTPSession session) {
		Response response = respond(session);
		response.closeConnection(true);
		return response;
	}

	private synchronized Response respond(IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		Map<String, String> p = new HashMap<String, String>();
		try {
			if (session.getMethod() == Method.POST) {
				session.parseBody(files);
			}
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				p.put(e.getKey(), e.getValue().get(0));
			}
			// NanoHTTPD keeps every multipart part that has a content type as a file; the text
			// fields among them have no file name.
			for (Map.Entry<String, String> f : files.entrySet()) {
				if (p.get(f.getKey()) == null) {
					p.put(f.getKey(), new String(Files.readAllBytes(Paths.get(f.getValue())), StandardCharsets.UTF_8));
				}
			}
			String page = session.getUri().substring(1);
			if (images.containsKey(page)) {
				return newFixedLengthResponse(Response.Status.OK, "image/jpeg",
						new ByteArrayInputStream(images.get(page)), images.get(page).length);
			}
			Object answer = answer(page, p, files);
			if (answer == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no page " + page);
			}
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json(answer));
		} catch (IOException | ResponseException e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
		}
	}

	private Object answer(String page, Map<String, String> p, Map<String, String> files) throws IOException {
		String identy = p.get("identy");
		User user = identy == null ? null : users.get(identy);
		switch (page) {
		case "register.php":
			for (User u : users.values()) {
				if (u.fields.get("name").equals(p.get("name"))) {
					return map("msg", "no");
				}
			}
			User created = new User(String.valueOf(nextId++), p.get("name"), p.get("password"));
			users.put(created.id, created);
			return map("msg", "ok", "identy", created.id);
		case "login.php":
			for (User u : users.values()) {
				if (u.fields.get("name").equals(p.get("name"))) {
					if (!u.password.equals(p.get("password"))) {
						return map("msg", "密码错误");
					}
					Map<String, Object> o = map("identy", u.id);
					o.putAll(u.fields);
					return map("msg", "ok", "user", o);
				}
			}
			return map("msg", "用户不存在");
		case "update.php":
			if (user == null) {
				return map("msg", "用户不存在");
			}
			for (String f : USER_FIELDS) {
				String key = f.equals("trad") ? "trade" : f.equals("v_trad") ? "v_trade" : f;
				if (p.containsKey(key) && !f.endsWith("img")) {
					user.fields.put(f, p.get(key));
				}
			}
			return map("msg", "ok");
		case "pic.php":
			if (user == null || !files.containsKey("uploadedfile")) {
				return map("msg", "上传失败");
			}
			String path = "upload/" + user.id + "_" + (nextId++) + ".jpg";
			images.put(path, Files.readAllBytes(Paths.get(files.get("uploadedfile"))));
			user.fields.put("1".equals(p.get("type")) ? "v_img" : "img", path);
			return map("msg", "ok", "img", path);
		case "fileup.php":
			if (user == null) {
				return map("msg", "用户不存在");
			}
			Project pr = new Project(String.valueOf(nextId), user.id, p.get("title"),
					p.get("contents"), p.get("place"), nextId++);
			projects.put(pr.pid, pr);
			return map("msg", "ok");
		case "index.php":
			return projectPage(identy, p, all(Comparator.comparingInt((Project x) -> -x.praises.size())
					.thenComparing(NEWEST_FIRST)), true);
		case "find.php": {
			Map<String, Object> m = projectPage(identy, p, all(NEWEST_FIRST), true);
			List<Object> att = new ArrayList<Object>();
			for (String f : user == null ? new LinkedHashSet<String>() : user.follows) {
				att.add(map("p_identy", f));
			}
			m.put("attention", map("flag", !att.isEmpty(), "programs", att));
			return m;
		}
		case "info.php": {
			if (p.containsKey("btn")) {
				Project d = projects.get(p.get("pid"));
				if (d == null || !d.owner.equals(identy)) {
					return map("msg", "删除失败");
				}
				projects.remove(d.pid);
				comments.values().removeIf(c -> c.pid.equals(d.pid));
				return map("msg", "删除成功");
			}
			List<Project> mine = all(NEWEST_FIRST);
			mine.removeIf(x -> !x.owner.equals(identy));
			return projectPage(identy, p, mine, false);
		}
		case "collect.php": {
			List<Project> coll = all(NEWEST_FIRST);
			coll.removeIf(x -> !x.collectors.contains(identy));
			Map<String, Object> m = projectPage(identy, p, coll, false);
			m.put("praise", idList(identy, "pid", false));
			return m;
		}
		case "cCollect.php": {
			Project c = projects.get(p.get("pid"));
			if (user == null || c == null) {
				return map("msg", "没有该项目");
			}
			return map("flag", toggle(c.collectors, identy));
		}
		case "praise.php": {
			Project c = projects.get(p.get("pid"));
			if (user == null || c == null) {
				return map("msg", "没有该项目");
			}
			boolean flag = toggle(c.praises, identy);
			return map("msg", String.valueOf(c.praises.size()), "flag", flag);
		}
		case "contents.php": {
			Project c = projects.get(p.get("pid"));
			return map("msg", c == null ? "" : c.contents);
		}
		case "comments.php":
			if (user == null || !projects.containsKey(p.get("pid"))) {
				return map("msg", "评论失败");
			}
			Comment added = new Comment(String.valueOf(nextId++), p.get("pid"), user.id, p.get("comment"));
			comments.put(added.cpid, added);
			return map("msg", "ok");
		case "commList.php": {
			if (p.containsKey("btn")) {
				return map("msg", comments.remove(p.get("cpid")) == null ? "删除失败" : "ok");
			}
			List<Object> list = new ArrayList<Object>();
			List<Object> praised = new ArrayList<Object>();
			for (Comment c : comments.values()) {
				if (!c.pid.equals(p.get("pid"))) {
					continue;
				}
				Map<String, String> author = users.get(c.author).fields;
				list.add(map("cpid", c.cpid, "identy", c.author, "img", author.get("img"),
						"praise", String.valueOf(c.praises.size()), "name", author.get("name"),
						"trad", author.get("trad"), "comment", c.text, "time", c.time, "pid", c.pid));
				if (c.praises.contains(identy)) {
					praised.add(map("cpid", c.cpid));
				}
			}
			return map("msg", "ok", "comments", list, "praised",
					map("flag", !praised.isEmpty(), "programs", praised));
		}
		case "commpraise.php": {
			Comment c = comments.get(p.get("cpid"));
			if (user == null || c == null) {
				return map("msg", "0", "flag", false);
			}
			boolean flag = toggle(c.praises, identy);
			return map("msg", String.valueOf(c.praises.size()), "flag", flag);
		}
		case "attention.php": {
			List<Object> persons = new ArrayList<Object>();
			List<String> follows = new ArrayList<String>(user == null ? new LinkedHashSet<String>() : user.follows);
			for (String f : page(follows, p)) {
				Map<String, String> u = users.get(f).fields;
				persons.add(map("identy", f, "img", u.get("img"), "name", u.get("name"),
						"trad", u.get("trad"), "intro", u.get("intro")));
			}
			return map("msg", "ok", "persons", persons);
		}
		case "cAttention.php": {
			String other = p.get("p_identy");
			if (user == null || !users.containsKey(other) || other.equals(identy)) {
				return map("msg", "关注失败");
			}
			return map("msg", toggle(user.follows, other) ? "关注成功" : "取消关注");
		}
		case "into.php": {
			if (user == null) {
				return map("msg", "用户不存在");
			}
			int coll = 0, pub = 0;
			for (Project x : projects.values()) {
				coll += x.collectors.contains(identy) ? 1 : 0;
				pub += x.owner.equals(identy) ? 1 : 0;
			}
			Map<String, String> u = user.fields;
			List<Object> one = new ArrayList<Object>();
			one.add(map("name", u.get("name"), "img", u.get("img"), "trad", u.get("trad"),
					"intro", u.get("intro"), "sex", u.get("sex"), "birth", u.get("birth"),
					"att", user.follows.size(), "coll", coll, "pub", pub));
			return map("msg", "ok", "programs", one);
		}
		default:
			return null;
		}
	}

	/** One page of projects with the asking user's collected and praised ids. */
	private Map<String, Object> projectPage(String identy, Map<String, String> p, List<Project> list,
			boolean withCollect) {
		List<Object> programs = new ArrayList<Object>();
		for (Project x : page(list, p)) {
			Map<String, String> owner = users.get(x.owner).fields;
			int comm = 0;
			for (Comment c : comments.values()) {
				comm += c.pid.equals(x.pid) ? 1 : 0;
			}
			programs.add(map("identy", x.owner, "name", owner.get("name"), "img", owner.get("img"),
					"trad", owner.get("trad"), "title", x.title, "contents", x.contents,
					"praise", x.praises.size(), "comm", comm, "place", x.place, "time", x.time, "pid", x.pid));
		}
		Map<String, Object> m = map("msg", "ok", "programs", programs);
		if (withCollect) {
			m.put("collect", idList(identy, "pid", true));
			m.put("praise", idList(identy, "pid", false));
		}
		return m;
	}

	/** {flag, programs:[{pid}]} of the projects that identy collected, or praised. */
	private Map<String, Object> idList(String identy, String key, boolean collected) {
		List<Object> ids = new ArrayList<Object>();
		for (Project x : projects.values()) {
			if ((collected ? x.collectors : x.praises).contains(identy)) {
				ids.add(map(key, x.pid));
			}
		}
		return map("flag", !ids.isEmpty(), "programs", ids);
	}

	private List<Project> all(Comparator<Project> order) {
		List<Project> list = new ArrayList<Project>(projects.values());
		list.sort(order);
		return list;
	}

	private static <T> List<T> page(List<T> list, Map<String, String> p) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.get("page")));
		} catch (NumberFormatException e) {
		}
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	/** Adds who to the set, or removes it if it was there; true when it is there now. */
	private static boolean toggle(Set<String> set, String who) {
		if (set.remove(who)) {
			return false;
		}
		set.add(who);
		return true;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object x : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(x));
			}
			return sb.append(']').toString();
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
