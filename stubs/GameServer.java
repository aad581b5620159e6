/*
 * Stand-in for the game's server (not the real one, which is not rebuilt here): a small JDK-only
 * HTTP server that answers the app's form POSTs from its own in-memory state, computed from each
 * request. Start: java stubs/GameServer.java [port] [newest version] [update level]
 * (port 80, version 1.0 and level 0 unless given). Players, cards, titles and records live only
 * as long as the process. POST /stand-in/settings sets newestVersion and level, and how the
 * update's download answers: downloadStatus (an HTTP status, 200 by default) after downloadDelay ms.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
	static final String APP_PATH = "/illuminatiManagement/mobile/reqMsg.action";
	static final String VERSION_PATH = "/illuminatiManagement/mobile/version.action";
	static final String APK_PATH = "/illuminatiManagement/download/illuminati.apk";
	static final String SETTINGS_PATH = "/stand-in/settings";

	/** Questions per exam; the question bank has more than this on every level. */
	static final int EXAM_LENGTH = 3;
	static final int START_GOLD = 100, FULL_HP = 3, RIGHT_GOLD = 10, RIGHT_SCORE = 10;
	static final int TITLE_GOLD = 20, TITLE_SCORE = 20;
	/** Score at which each level mark is reached, lowest first. */
	static final String[][] LEVELS = { { "50", "YDG" }, { "150", "EDG" }, { "300", "SDG" }, { "500", "WDG" } };
	/** The question bank's subjects (question_kind.SUBJECT) and their names. */
	static final String[][] SUBJECTS = { { "1", "Addition" }, { "2", "Subtraction" }, { "3", "Multiplication" } };

	record Card(String cid, String cname, String mark, String cdesc, int price) {
	}

	static final List<Card> CARDS = List.of(
			new Card("1", "swap card", "HTK", "Swaps the question for another", 10),
			new Card("2", "help card", "QZK", "Removes one wrong option", 20),
			new Card("3", "life card", "SMK", "Gives back one heart", 30));

	static class Player {
		String userId, userName, realName, password, email, leverMark = "000";
		int gold = START_GOLD, hp = FULL_HP, score, passTimes, pid = 1, kno = 1, qno;
		final Map<String, Integer> cards = new LinkedHashMap<>();
		final Map<String, Integer> correct = new LinkedHashMap<>();
		final List<String> titles = new ArrayList<>();
	}

	final Map<String, Player> byName = new LinkedHashMap<>();
	final Map<String, Player> byId = new HashMap<>();
	String newestVersion, updateLevel;
	int downloadStatus = 200, downloadDelay;

	GameServer(String newestVersion, String updateLevel) {
		this.newestVersion = newestVersion;
		this.updateLevel = updateLevel;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		GameServer game = new GameServer(args.length > 1 ? args[1] : "1.0", args.length > 2 ? args[2] : "0");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", game::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("stand-in game server on 127.0.0.1:" + port);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		try {
			Map<String, String> form = form(ex.getRequestBody());
			if (APP_PATH.equals(path)) {
				body = answer(form).getBytes(StandardCharsets.UTF_8);
			} else if (VERSION_PATH.equals(path)) {
				body = version(ex).getBytes(StandardCharsets.UTF_8);
			} else if (APK_PATH.equals(path)) {
				int status, delay;
				synchronized (this) {
					status = downloadStatus;
					delay = downloadDelay;
				}
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				if (status != 200) {
					reply(ex, status, "text/plain", "no download".getBytes(StandardCharsets.UTF_8));
					return;
				}
				body = apk();
				type = "application/vnd.android.package-archive";
			} else if (SETTINGS_PATH.equals(path)) {
				synchronized (this) {
					newestVersion = form.getOrDefault("newestVersion", newestVersion);
					updateLevel = form.getOrDefault("level", updateLevel);
					downloadStatus = Integer.parseInt(form.getOrDefault("downloadStatus", "" + downloadStatus));
					downloadDelay = Integer.parseInt(form.getOrDefault("downloadDelay", "" + downloadDelay));
				}
				body = "ok".getBytes(StandardCharsets.UTF_8);
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
		} catch (RuntimeException e) {
			reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(ex, 200, type, body);
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		Map<String, String> form = new HashMap<>();
		for (String pair : buf.toString(StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	synchronized String answer(Map<String, String> f) {
		String reqType = f.getOrDefault("reqType", "");
		Player p = byId.get(f.get("userId"));
		switch (reqType) {
		case "register":
			return register(f);
		case "login": {
			Player user = byName.get(f.get("username"));
			if (user == null || !user.password.equals(f.get("password"))) {
				return xml(props("userName", ""), "");
			}
			return xml(props("userId", user.userId, "userName", user.userName, "realName", user.realName,
					"gold", "" + user.gold, "hpData", "" + user.hp, "avatorUrl", "", "score", "" + user.score,
					"leverMark", user.leverMark), item("GameRecord", "passTimes", "" + user.passTimes,
							"pid", "" + user.pid, "kno", "" + user.kno, "qno", "" + user.qno));
		}
		case "getMyProps": {
			StringBuilder data = new StringBuilder();
			if (p != null) {
				for (Card c : CARDS) {
					if (p.cards.containsKey(c.cid())) {
						data.append(card(c, p.cards.get(c.cid())));
					}
				}
			}
			return xml("", data.toString());
		}
		case "requestAllProps": {
			StringBuilder data = new StringBuilder();
			for (Card c : CARDS) {
				data.append(card(c, 0));
			}
			return xml("", data.toString());
		}
		case "buyProps":
			return xml(buy(p, f.get("cardId"), f.get("cardNum")), "");
		case "useProps":
			return xml(props("result", use(p, f.get("cardId"))), "");
		case "useHPData": {
			String result = p == null ? "-1" : p.hp < 1 ? "-2" : "1";
			if ("1".equals(result)) {
				p.hp--;
			}
			return xml(props("result", result), "");
		}
		case "answerRight": {
			if (p == null) {
				return xml("", "");
			}
			p.gold += RIGHT_GOLD;
			p.score += RIGHT_SCORE;
			p.correct.merge(f.getOrDefault("correctSubject", "0"), 1, Integer::sum);
			for (String[] level : LEVELS) {
				if (p.score >= Integer.parseInt(level[0])) {
					p.leverMark = level[1];
				}
			}
			advance(p);
			return xml(props("addGold", "" + RIGHT_GOLD, "addScore", "" + RIGHT_SCORE) + record(p), "");
		}
		case "answerWrong": {
			if (p == null) {
				return xml("", "");
			}
			String result = "1".equals(f.get("isUsedProps")) ? "1" : "0";
			if ("1".equals(result)) {
				advance(p);
			} else {
				p.qno = 0;
				p.hp = FULL_HP;
			}
			return xml(props("result", result) + record(p) + props("hpData", "" + p.hp), "");
		}
		case "userTopByScore":
			return top(Integer.parseInt(f.getOrDefault("curPage", "1")), Integer.parseInt(f.getOrDefault("pageUtil", "10")));
		case "myTopByScore":
			return xml(props("result", p == null ? "0" : "" + (ranking().indexOf(p) + 1)), "");
		case "getAllTitleReward": {
			StringBuilder data = new StringBuilder();
			for (String[] t : titles()) {
				data.append(title(t));
			}
			return xml("", data.toString());
		}
		case "getUserAllTitleReward": {
			StringBuilder data = new StringBuilder();
			for (String[] t : titles()) {
				if (p != null && p.titles.contains(t[2])) {
					data.append(title(t));
				}
			}
			return xml("", data.toString());
		}
		case "getAnsweredCorrectNum": {
			StringBuilder data = new StringBuilder();
			if (p != null) {
				for (Map.Entry<String, Integer> e : p.correct.entrySet()) {
					data.append(item("AnsweredCorrectNumVo", "subject", e.getKey(), "correctNum", "" + e.getValue()));
				}
			}
			return xml("", data.toString());
		}
		case "requestReward":
			return reward(p, f.get("isSuccessionCorrect"), f.getOrDefault("correctSubject", ""), f.get("correctNum"));
		default:
			throw new IllegalArgumentException("unknown reqType " + reqType);
		}
	}

	String register(Map<String, String> f) {
		String name = f.getOrDefault("username", "");
		if (name.isBlank() || byName.containsKey(name)) {
			return xml(props("result", "false", "errorDesc", "The user name " + name + " is already taken."), "");
		}
		Player p = new Player();
		p.userId = "" + (byName.size() + 1);
		p.userName = name;
		p.realName = f.getOrDefault("realname", "");
		p.password = f.getOrDefault("password", "");
		p.email = f.getOrDefault("email", "");
		for (Card c : CARDS) {
			p.cards.put(c.cid(), 1);
		}
		byName.put(name, p);
		byId.put(p.userId, p);
		return xml(props("result", "true"), "");
	}

	/** One question on; after the exam's last question the next exam, grade, or pass. */
	static void advance(Player p) {
		if (++p.qno < EXAM_LENGTH) {
			return;
		}
		p.qno = 0;
		if (++p.kno <= 4) {
			return;
		}
		p.kno = 1;
		if (++p.pid <= 6) {
			return;
		}
		p.pid = 1;
		p.passTimes++;
	}

	static String buy(Player p, String cardId, String cardNum) {
		Card card = CARDS.stream().filter(c -> c.cid().equals(cardId)).findFirst().orElse(null);
		String code;
		int count;
		try {
			count = Integer.parseInt(cardNum.trim());
		} catch (RuntimeException e) { // missing or not a number
			count = 0;
		}
		if (p == null) {
			code = "-1";
		} else if (card == null) {
			code = "-2";
		} else if (count <= 0) {
			code = "-3";
		} else if (p.gold < card.price() * count) {
			code = "-4";
		} else {
			code = "1";
			p.gold -= card.price() * count;
			p.cards.merge(card.cid(), count, Integer::sum);
		}
		return props("code", code, "allGold", p == null ? "0" : "" + p.gold);
	}

	static String use(Player p, String cardId) {
		Integer held = p == null ? null : p.cards.get(cardId);
		if (held == null) {
			return "-1";
		}
		if (held <= 0) {
			return "-2";
		}
		p.cards.put(cardId, held - 1);
		if ("3".equals(cardId)) {
			p.hp++;
		}
		return "1";
	}

	List<Player> ranking() {
		List<Player> all = new ArrayList<>(byName.values());
		all.sort((a, b) -> b.score != a.score ? b.score - a.score : a.userName.compareTo(b.userName));
		return all;
	}

	String top(int curPage, int pageUtil) {
		List<Player> all = ranking();
		StringBuilder data = new StringBuilder();
		for (int i = (curPage - 1) * pageUtil; i >= 0 && i < Math.min(all.size(), curPage * pageUtil); i++) {
			Player p = all.get(i);
			data.append(item("UserScoreTop", "leverMark", p.leverMark, "score", "" + p.score, "username", p.userName));
		}
		int pages = (all.size() + pageUtil - 1) / pageUtil;
		return xml(props("curPage", "" + curPage, "pageUtil", "" + pageUtil, "allCount", "" + all.size(),
				"allPage", "" + pages), data.toString());
	}

	/** Every title as {ttype, tname, mark, subject}. */
	static List<String[]> titles() {
		List<String[]> all = new ArrayList<>();
		for (String[] s : SUBJECTS) {
			all.add(new String[] { "1", s[1] + " master", "KDB" + s[0], s[0] });
			all.add(new String[] { "2", s[1] + " streak", "DR" + s[0], s[0] });
		}
		all.add(new String[] { "3", "Little scholar", "XZZ", "0" });
		all.add(new String[] { "3", "Keen scholar", "FBZ", "0" });
		all.add(new String[] { "3", "Great scholar", "BZ", "0" });
		return all;
	}

	String reward(Player p, String succession, String subject, String num) {
		String mark;
		if ("0".equals(subject)) {
			mark = "10".equals(num) ? "XZZ" : "30".equals(num) ? "FBZ" : "50".equals(num) ? "BZ" : "";
		} else {
			mark = ("1".equals(succession) ? "DR" : "KDB") + subject;
		}
		for (String[] t : titles()) {
			if (p != null && t[2].equals(mark) && !p.titles.contains(mark)) {
				p.titles.add(mark);
				p.gold += TITLE_GOLD;
				p.score += TITLE_SCORE;
				return xml(props("addGoldNum", "" + TITLE_GOLD, "addScore", "" + TITLE_SCORE), title(t));
			}
		}
		return xml(props("addGoldNum", "0", "addScore", "0"), "");
	}

	synchronized String version(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "<version><versionName>" + esc(newestVersion) + "</versionName><downloadUrl>http://" + esc(host)
				+ APK_PATH + "</downloadUrl><showMsg>Version " + esc(newestVersion)
				+ " is out.</showMsg><level>" + esc(updateLevel) + "</level></version>";
	}

	/** The update's bytes: a placeholder the size of a small apk, the same on every request. */
	static byte[] apk() {
		byte[] bytes = new byte[4096];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31 + 7);
		}
		return bytes;
	}

	static String card(Card c, int count) {
		return item("PropsCard", "cid", c.cid(), "cname", c.cname(), "mark", c.mark(), "cnum", "" + count,
				"cdesc", c.cdesc(), "price", "" + c.price());
	}

	static String title(String[] t) {
		return item("TitleReward", "ttype", t[0], "tname", t[1], "mark", t[2], "subject", t[3]);
	}

	static String record(Player p) {
		return props("passTimes", "" + p.passTimes, "pid", "" + p.pid, "kno", "" + p.kno, "qno", "" + p.qno);
	}

	static String props(String... pairs) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			s.append('<').append(pairs[i]).append('>').append(esc(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return s.toString();
	}

	static String item(String element, String... pairs) {
		return "<" + element + ">" + props(pairs) + "</" + element + ">";
	}

	static String xml(String properties, String data) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><properties>" + properties
				+ "</properties><data>" + data + "</data></response>";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
