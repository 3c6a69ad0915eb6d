// Part of the backend stand-in (stands in for the app's game server): the in-memory state all
// handlers share. Every access happens under the lock on this object.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.ToLongFunction;

final class State {

    static final long SYSTEM_ID = 10000;
    static final String[] LANGS = {"ar", "bn", "en", "hi", "in", "ms", "ta", "te", "th", "tr", "vi"};
    static final String[] SENSITIVE = {"fuck", "shit", "admin"};

    static final class User {
        final long id;
        String token, imToken, third, device, password, nick, headPic = "avatar/default.png";
        String country = "", language = "en", groupCode = "A", lastSignDay;
        boolean registered, robot, loggedIn;
        int sex, signDays, streak;
        long birthday, coins, diamonds, invitedBy, lastSeen, lastLogin, lastLogout;
        final Map<Long, Integer> relation = new HashMap<>();

        User(long id) {
            this.id = id;
        }

        boolean online() {
            return robot || (loggedIn && System.currentTimeMillis() - lastSeen < 90_000);
        }
    }

    /** One stored game result: P = PvP, S = single game, A = award-pool prize. */
    static final class Result {
        final long userId, time = System.currentTimeMillis();
        final int gameId, outcome;
        final char kind;
        final long score, winPoint, coins;

        Result(long userId, int gameId, char kind, long score, int outcome, long winPoint, long coins) {
            this.userId = userId;
            this.gameId = gameId;
            this.kind = kind;
            this.score = score;
            this.outcome = outcome;
            this.winPoint = winPoint;
            this.coins = coins;
        }
    }

    static final class Group {
        final String id;
        final int gameId, type;
        final List<Long> members = new ArrayList<>(), invited = new ArrayList<>();
        final Map<Long, Long> scores = new HashMap<>();
        JSONObject result;

        Group(String id, int gameId, int type) {
            this.id = id;
            this.gameId = gameId;
            this.type = type;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>(), byIm = new HashMap<>(), byThird = new HashMap<>();
    final Map<Long, Deque<JSONObject>> inbox = new HashMap<>();
    final List<Result> results = new ArrayList<>();
    final List<JSONObject> ledger = new ArrayList<>(), applies = new ArrayList<>(), danmaku = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>(), feedback = new ArrayList<>(), withdrawals = new ArrayList<>();
    final Map<String, Group> groups = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Set<String> flags = new HashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int logRecords;
    private final SecureRandom random = new SecureRandom();
    private long nextId = SYSTEM_ID;

    State() {
        User system = newUser();
        system.nick = "Ready";
        system.registered = system.robot = true;
        system.headPic = "avatar/system.png";
        for (String name : new String[]{"Robo Rita", "Robo Max", "Robo Kim"}) {
            User r = newUser();
            r.nick = name;
            r.registered = r.robot = true;
            r.sex = 1 + (int) (r.id % 2);
            r.country = "US";
            r.headPic = "avatar/robot" + r.id + ".png";
        }
    }

    User newUser() {
        User u = new User(nextId++);
        users.put(u.id, u);
        return u;
    }

    String newToken(String prefix) {
        return prefix + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    int nextCounter(String name) {
        return counters.merge(name, 1, Integer::sum);
    }

    List<User> robots() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.robot && u.id != SYSTEM_ID) list.add(u);
        return list;
    }

    // ---- balances (vpType 0 coins, 1 diamonds) ----

    long balance(User u, int vpType) {
        return vpType == 0 ? u.coins : u.diamonds;
    }

    /** Changes a balance, records it in the ledger and, when reasonType > 0, tells the user. */
    JSONObject change(User u, int vpType, long amount, String reason, int reasonType) throws Fail {
        if (balance(u, vpType) + amount < 0) throw new Fail(7000001, "balance not enough");
        if (vpType == 0) u.coins += amount;
        else u.diamonds += amount;
        JSONObject e = o("userId", u.id, "time", System.currentTimeMillis(), "vpType", vpType,
                "changeVpAmount", amount, "currentVpBalance", balance(u, vpType), "version", ledger.size() + 1, "reason", reason);
        ledger.add(e);
        if (reasonType > 0) {
            JSONObject item = o("vpType", vpType, "changeVpAmount", amount, "currentVpBalance", balance(u, vpType), "version", e.get("version"));
            push(u.id, SYSTEM_ID, "SYSTEM", "READY:BalanceUpdate", o("reasonType", reasonType, "balance", new JSONArray(List.of(item))));
        }
        return e;
    }

    // ---- IM queue ----

    /** Queues the app's custom message for a user, as the IM stand-in delivers it. */
    void push(long to, long from, String conversationType, String objectName, JSONObject content) {
        content.putIfAbsent("type", objectName);
        content.putIfAbsent("st", System.currentTimeMillis());
        relay(to, from, conversationType, objectName, text(content));
    }

    /** Queues a message whose content text is already encoded (as relayed from /im/send). */
    void relay(long to, long from, String conversationType, String objectName, String content) {
        User target = users.get(to);
        if (target == null || target.robot) return;
        Deque<JSONObject> q = inbox.computeIfAbsent(to, k -> new ArrayDeque<>());
        if (q.size() >= 500) q.pollFirst();
        q.add(o("senderUserId", String.valueOf(from), "targetId", String.valueOf(from), "conversationType", conversationType,
                "objectName", objectName, "content", content, "sentTime", System.currentTimeMillis()));
    }

    void pushToFriends(User u, String objectName, JSONObject content) {
        for (Map.Entry<Long, Integer> e : u.relation.entrySet())
            if (e.getValue() == 2) push(e.getKey(), u.id, "PRIVATE", objectName, (JSONObject) content.clone());
    }

    void systemMail(User u, String title, String text, int template, String img, String link) {
        push(u.id, SYSTEM_ID, "SYSTEM", "READY:SystemInMail", o("title", i18n(title).toJSONString(), "content", i18n(text).toJSONString(),
                "template", template, "img", img, "link", link, "linkContent", link == null ? null : i18n("Open").toJSONString()));
    }

    static JSONObject i18n(String en) {
        JSONObject map = new JSONObject();
        for (String l : LANGS) map.put(l, en);
        return map;
    }

    // ---- users as the beans see them ----

    JSONObject baseUser(User u) {
        return o("userId", String.valueOf(u.id), "nickName", u.nick, "sex", u.sex, "headPic", u.headPic,
                "birthday", u.birthday, "country", u.country);
    }

    JSONObject pieUser(User u) {
        JSONObject j = baseUser(u);
        j.putAll(o("online", u.online(), "lastLoginTime", u.lastLogin, "lastLogoutTime", u.lastLogout,
                "lastActiveTime", u.lastSeen, "userType", u.robot ? 99 : 1, "language", u.language));
        Group g = currentGroup(u);
        if (g != null) j.put("currentGame", o("groupId", g.id, "gameId", g.gameId));
        return j;
    }

    Group currentGroup(User u) {
        for (Group g : groups.values()) if (g.result == null && g.members.contains(u.id)) return g;
        return null;
    }

    int relation(User me, long other) {
        return me.relation.getOrDefault(other, 1);
    }

    static boolean sensitive(String text) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (String w : SENSITIVE) if (t.contains(w)) return true;
        return false;
    }

    // ---- time ----

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static LocalDate today() {
        return day(System.currentTimeMillis());
    }

    /** period 1 = today, 2 = this week (from Monday), 3 = yesterday. */
    static boolean inPeriod(long ms, int period) {
        LocalDate d = day(ms), t = today();
        if (period == 2) return !d.isBefore(t.with(DayOfWeek.MONDAY)) && !d.isAfter(t);
        return d.equals(period == 3 ? t.minusDays(1) : t);
    }

    // ---- ranks computed from the stored results ----

    /** Sums (or, with best, maximises) a metric per user over the matching results, ranked high to low. */
    List<long[]> rank(java.util.function.Predicate<Result> filter, ToLongFunction<Result> metric, boolean best,
                      java.util.function.Predicate<User> who) {
        Map<Long, Long> score = new LinkedHashMap<>();
        for (Result r : results) {
            User u = users.get(r.userId);
            if (!filter.test(r) || u == null || !who.test(u)) continue;
            long v = metric.applyAsLong(r);
            score.merge(r.userId, v, best ? Math::max : Long::sum);
        }
        List<long[]> list = new ArrayList<>();
        score.forEach((k, v) -> list.add(new long[]{k, v}));
        list.sort((a, b) -> Long.compare(b[1], a[1]));
        return list;
    }

    /** PK (type 100: win points) and wealth (201, 202: coins won) ranks over the PvP results. */
    List<long[]> pkRank(int type, int period, int scope, String country, int gameId) {
        return rank(r -> r.kind == 'P' && inPeriod(r.time, period) && (gameId <= 0 || r.gameId == gameId),
                r -> type == 100 ? r.winPoint : Math.max(0, r.coins), false,
                u -> scope != 2 || country == null || country.isEmpty() || country.equalsIgnoreCase(u.country));
    }

    JSONObject rankBean(int rank, User u, long score) {
        return o("rank", rank, "ranking", rank, "score", score, "userId", u.id, "nickname", u.nick,
                "avatar", u.headPic, "country", u.country);
    }

    /** GameShowBean: the top n entries and the watching user's own entry (rank 0 when absent). */
    JSONObject gameShow(List<long[]> ranked, int n, User watching) {
        JSONArray tops = new JSONArray();
        JSONObject watch = new JSONObject();
        for (int i = 0; i < ranked.size(); i++) {
            User u = users.get(ranked.get(i)[0]);
            if (i < n) tops.add(rankBean(i + 1, u, ranked.get(i)[1]));
            if (watching != null && u.id == watching.id) watch.put(String.valueOf(u.id), rankBean(i + 1, u, ranked.get(i)[1]));
        }
        if (watching != null && watch.isEmpty()) watch.put(String.valueOf(watching.id), rankBean(0, watching, 0));
        return o("rankingTops", tops, "watchingUsers", watch);
    }

    static int position(List<long[]> ranked, long userId) {
        for (int i = 0; i < ranked.size(); i++) if (ranked.get(i)[0] == userId) return i + 1;
        return 0;
    }

    /** JSON text with shared sub-objects written out in full (no fastjson $ref). */
    static String text(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    /** A failed request: the code goes back to the app in the BaseResponse. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
