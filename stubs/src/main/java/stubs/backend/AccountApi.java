// Part of the backend stand-in (stands in for the app's game server): sign-in, registration,
// profiles, friends, chat, reports, configuration and the IM relay the IM stand-in polls.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.ReadyBackend.Handler;
import stubs.backend.ReadyBackend.Req;
import stubs.backend.State.Fail;
import stubs.backend.State.User;

import static stubs.backend.State.o;

final class AccountApi {

    /** Exchange rates, the same as referExchangeRate in the nav asset. */
    static final Map<String, Double> RATES = new LinkedHashMap<>();
    static final String[] REPORT_REASONS = {"Spam or advertising", "Abusive language", "Cheating in games",
            "Inappropriate profile picture", "Other"};
    static final List<String> PROVIDERS = List.of("facebook", "google", "accountkit");
    static final int ACCOUNTS_PER_DEVICE = 5, WELCOME_COINS = 1000, INVITE_DIAMONDS = 5, STRANGER_MESSAGES = 3;

    static {
        RATES.put("coin_to_diamond", 0.01);
        RATES.put("diamond_to_dollar", 0.01);
        RATES.put("diamond_to_INR", 0.7);
        RATES.put("diamond_to_IDR", 140.0);
        RATES.put("USD_TO_IDR", 14000.0);
        RATES.put("USD_TO_INR", 70.0);
    }

    private final State s;

    AccountApi(ReadyBackend b) {
        s = b.state;
    }

    void register(Map<String, Handler> r) {
        r.put("login_third", this::loginThird);
        r.put("login_email", this::loginEmail);
        r.put("user_self", q -> {
            if (!q.me().registered) throw new Fail(2000002, "user not registered");
            return s.pieUser(q.me());
        });
        r.put("user_init", this::userInit);
        r.put("user_update", q -> {
            applyAttrs(q.me(), q.need("user_attr"));
            return "";
        });
        r.put("user_info", this::userInfo);
        r.put("pic_index_add", this::uploadAvatar);
        r.put("user_chat_token", q -> {
            User u = q.me();
            if (u.imToken == null) s.byIm.put(u.imToken = s.newToken("im"), u);
            return u.imToken;
        });
        r.put("alive", q -> {
            q.me().loggedIn = true;
            return System.currentTimeMillis();
        });
        r.put("logout", this::logout);
        r.put("static_system_config", q -> q.user == null ? "A" : q.user.groupCode);
        r.put("static_config_switch", q -> o("gameFlowSwitch", 0));
        r.put("static_config_rate", q -> {
            JSONArray list = new JSONArray();
            RATES.forEach((k, v) -> list.add(o("code", k, "rate", v)));
            return list;
        });
        r.put("app_batch_record", q -> {
            Object data = JSON.parse(q.need("data"));
            s.logRecords += data instanceof List ? ((List<?>) data).size() : 1;
            return null;
        });
        r.put("report", this::report);
        r.put("report_list", q -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < REPORT_REASONS.length; i++)
                list.add(o("id", i + 1, "reason", REPORT_REASONS[i], "language", "en", "createTime", 0));
            return list;
        });
        r.put("feedback_add", q -> {
            s.feedback.add(o("userId", q.me().id, "content", q.need("feedbackContent"), "sysVersion", q.str("sysVersion"),
                    "time", System.currentTimeMillis()));
            return String.valueOf(s.feedback.size());
        });
        r.put("friend", this::friends);
        r.put("friend_apply", this::friendApply);
        r.put("friend_apply_pass", this::friendPass);
        r.put("friend_sub", this::friendSub);
        r.put("friend_message", this::friendMessage);
        r.put("im", this::im);
    }

    // ---- sign-in and registration ----

    private Object loginThird(Req r) throws Fail {
        String third = r.need("third_data");
        int colon = third.indexOf(':');
        if (colon <= 0 || colon == third.length() - 1 || !PROVIDERS.contains(third.substring(0, colon)))
            throw new Fail(1000001, "third_data must be <provider>:<account>");
        return session(r, third, third.substring(colon + 1), null);
    }

    private Object loginEmail(Req r) throws Fail {
        String name = r.need("login_name"), password = r.need("password");
        User u = s.byThird.get("email:" + name);
        if (u != null && !password.equals(u.password)) throw new Fail(1000003, "wrong password");
        return session(r, "email:" + name, name, password);
    }

    /** Finds or creates the user of a third-party account and opens a new session for it. */
    private Object session(Req r, String third, String account, String password) throws Fail {
        User u = s.byThird.get(third);
        if (u == null) {
            String device = r.header("x-client-imei");
            if (device != null && s.users.values().stream().filter(x -> device.equals(x.device)).count() >= Integer.getInteger("ready.backend.accountsPerDevice", ACCOUNTS_PER_DEVICE))
                throw new Fail(1000021, "register limited on this device");
            u = s.newUser();
            u.third = third;
            u.device = device;
            u.password = password;
            u.nick = account;
            u.groupCode = System.getProperty("ready.backend.group", "A");
            s.byThird.put(third, u);
        }
        if (u.token != null) s.byToken.remove(u.token);
        s.byToken.put(u.token = s.newToken("t"), u);
        // The new login takes the IM link: the other device's IM token stops working.
        if (u.imToken != null) s.byIm.remove(u.imToken);
        u.imToken = null;
        boolean wasOnline = u.online();
        u.loggedIn = true;
        u.lastLogin = u.lastSeen = System.currentTimeMillis();
        if (!wasOnline) s.pushToFriends(u, "READY:OnlineStateUpdate", o("fromUserId", String.valueOf(u.id), "online", true));
        return o("token", u.token, "nickName", u.nick, "headPic", u.registered ? u.headPic : null, "userId", String.valueOf(u.id));
    }

    private Object userInit(Req r) throws Fail {
        User u = r.me();
        if (u.registered) throw new Fail(2000010, "already registered");
        JSONObject attrs = applyAttrs(u, r.need("user_attr"));
        String invite = attrs.getString("17");
        if (invite != null && !invite.isEmpty()) {
            User inviter = s.users.get(parseLong(invite.replaceAll("\\D", "")));
            if (inviter == null || inviter == u || inviter.robot) throw new Fail(2000013, "unknown invite code");
            u.invitedBy = inviter.id;
            s.change(inviter, 1, INVITE_DIAMONDS, "invite:" + u.id, 3);
            s.systemMail(inviter, "Invitation", u.nick + " joined with your invite code. +" + INVITE_DIAMONDS + " diamonds", 1, null, null);
        }
        u.registered = true;
        s.change(u, 0, WELCOME_COINS, "welcome", 0);
        s.systemMail(u, "Welcome", "Welcome to Ready! " + WELCOME_COINS + " coins are waiting in your wallet.", 1, null, null);
        return "";
    }

    /** user_attr keys: 1 name, 2 sex, 4 birthday (d/M/yyyy), 14 language, 17 invite code, 18 country. */
    private JSONObject applyAttrs(User u, String json) throws Fail {
        JSONObject a;
        try {
            a = JSON.parseObject(json);
        } catch (RuntimeException e) {
            throw new Fail(10, "user_attr is not JSON");
        }
        String name = a.getString("1");
        if (name != null) {
            if (State.sensitive(name)) throw new Fail(2000009, "sensitive name");
            if (name.trim().isEmpty() || name.length() > 30) throw new Fail(2000012, "bad name length");
            u.nick = name.trim();
        }
        if (a.containsKey("2")) u.sex = a.getIntValue("2");
        String birthday = a.getString("4");
        if (birthday != null && !birthday.isEmpty()) {
            String[] d = birthday.split("/");
            if (d.length != 3) throw new Fail(10, "birthday must be d/M/yyyy");
            u.birthday = LocalDate.of((int) parseLong(d[2]), (int) parseLong(d[1]), (int) parseLong(d[0]))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        if (a.getString("14") != null) u.language = a.getString("14");
        if (a.getString("18") != null) u.country = a.getString("18").toUpperCase();
        return a;
    }

    private static long parseLong(String v) throws Fail {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(10, "bad number " + v);
        }
    }

    private User user(String id) throws Fail {
        User u = id == null ? null : s.users.get(parseLong(id));
        if (u == null || !u.registered) throw new Fail(2000001, "no such user");
        return u;
    }

    private Object logout(Req r) throws Fail {
        User u = r.me();
        s.byToken.remove(u.token);
        u.token = null;
        u.loggedIn = false;
        u.lastLogout = System.currentTimeMillis();
        s.pushToFriends(u, "READY:OnlineStateUpdate", o("fromUserId", String.valueOf(u.id), "online", false));
        return "";
    }

    // ---- profiles ----

    private Object userInfo(Req r) throws Fail {
        User me = r.me(), u = user(r.seg.length > 0 ? r.seg[0] : null);
        int relation = s.relation(me, u.id);
        JSONObject p = o("friend", relation == 2, "relation", relation, "lastActiveTime", u.lastSeen,
                "user", s.pieUser(u), "pic", u.headPic);
        if (r.p.containsKey("today_rank")) {
            JSONArray ranks = new JSONArray();
            for (int scope = 1; scope <= 2; scope++)
                for (int type : new int[]{100, 201})
                    ranks.add(o("rankingScope", scope, "rankingType", type, "rankingPeriod", 1,
                            "rank", State.position(s.pkRank(type, 1, scope, u.country, 0), u.id)));
            p.put("today_rank", ranks);
        }
        if (r.p.containsKey("recent_game_statistics") || r.p.containsKey("game_statistics")) {
            Map<Integer, JSONObject> stats = new LinkedHashMap<>();
            for (State.Result x : s.results) {
                if (x.userId != u.id || x.kind == 'A') continue;
                JSONObject g = stats.computeIfAbsent(x.gameId, k -> o("gameId", k, "playCount", 0, "winCount", 0, "maxScore", "0"));
                g.put("playCount", g.getIntValue("playCount") + 1);
                g.put("winCount", g.getIntValue("winCount") + (x.kind == 'P' && x.outcome == 1 ? 1 : 0));
                g.put("maxScore", String.valueOf(Math.max(g.getLongValue("maxScore"), x.score)));
                g.put("latestPlayTime", x.time);
            }
            p.put("recent_game_statistics", new ArrayList<>(stats.values()));
        }
        return p;
    }

    private Object uploadAvatar(Req r) throws Fail {
        User u = r.me();
        byte[] pic = r.file("user_pic");
        if (pic == null || pic.length == 0) throw new Fail(10, "missing user_pic");
        String path = "avatar/" + u.id + "-" + s.nextCounter("avatar:" + u.id) + ".jpg";
        s.uploads.put(path, pic);
        u.headPic = path;
        return path;
    }

    private Object report(Req r) throws Fail {
        User me = r.me(), target = user(r.need("user_id"));
        long reason = r.num("report_reason_id", 0);
        if (reason < 1 || reason > REPORT_REASONS.length) throw new Fail(10, "unknown report reason");
        s.reports.add(o("from", me.id, "user", target.id, "reason", reason, "time", System.currentTimeMillis()));
        return "";
    }

    // ---- friends and chat ----

    private Object friends(Req r) throws Fail {
        User me = r.me();
        JSONArray users = new JSONArray();
        me.relation.forEach((id, rel) -> {
            if (rel == 2) users.add(o("init", false, "userId", String.valueOf(id), "user", s.pieUser(s.users.get(id))));
        });
        return o("time", String.valueOf(System.currentTimeMillis()), "userId", me.id, "users", users);
    }

    private JSONObject extern(Req r, User me) {
        JSONObject ext = JSON.parseObject(r.str("extern") == null || r.str("extern").isEmpty() ? "{}" : r.str("extern"));
        ext.put("name", me.nick);
        ext.put("avatar", me.headPic);
        return ext;
    }

    private Object friendApply(Req r) throws Fail {
        User me = r.me(), to = user(r.need("friend_user"));
        if (to == me) throw new Fail(12000003, "cannot add yourself");
        if (s.relation(me, to.id) == 2) throw new Fail(12000001, "already friends");
        JSONObject ext = extern(r, me);
        String message = ext.getString("message");
        if (State.sensitive(message)) throw new Fail(12000006, "sensitive message");
        s.applies.removeIf(a -> a.getLongValue("from") == me.id && a.getLongValue("to") == to.id);
        s.applies.add(o("from", me.id, "to", to.id, "message", message, "time", System.currentTimeMillis(), "state", 0));
        ext.put("userId", String.valueOf(me.id));
        s.push(to.id, me.id, "PRIVATE", "READY:FriendAdd", o("fromUserId", String.valueOf(me.id), "message", message, "extern", ext));
        if (to.robot) befriend(to, me);
        return "";
    }

    private Object friendPass(Req r) throws Fail {
        User me = r.me(), from = user(r.need("friend_user"));
        if (s.applies.stream().noneMatch(a -> a.getLongValue("from") == from.id && a.getLongValue("to") == me.id && a.getIntValue("state") == 0))
            throw new Fail(12000002, "no pending friend apply");
        befriend(me, from);
        return "";
    }

    /** me accepts the apply of from: both become friends and from hears of it. */
    private void befriend(User me, User from) {
        for (JSONObject a : s.applies)
            if (a.getLongValue("from") == from.id && a.getLongValue("to") == me.id) a.put("state", 1);
        me.relation.put(from.id, 2);
        from.relation.put(me.id, 2);
        s.push(from.id, me.id, "PRIVATE", "READY:FriendAgree", o("fromUserId", String.valueOf(me.id), "extern", o("name", me.nick, "avatar", me.headPic)));
    }

    private Object friendSub(Req r) throws Fail {
        User me = r.me(), other = user(r.need("friend_user"));
        if (s.relation(me, other.id) != 2) throw new Fail(12000010, "not friends");
        me.relation.put(other.id, 20);
        other.relation.put(me.id, 21);
        s.push(other.id, me.id, "PRIVATE", "READY:FriendRemove", o("fromUserId", String.valueOf(me.id)));
        return "";
    }

    private Object friendMessage(Req r) throws Fail {
        User me = r.me(), to = user(r.need("friend_user"));
        int rel = s.relation(me, to.id);
        if (rel == 20 || rel == 21) throw new Fail(12000010, "not friends");
        String sent = "talk:" + me.id + ">" + to.id;
        if (rel == 1 && s.counters.getOrDefault(sent, 0) >= STRANGER_MESSAGES)
            throw new Fail(12000009, "wait for a reply before sending more");
        s.nextCounter(sent);
        s.counters.remove("talk:" + to.id + ">" + me.id);
        JSONObject ext = extern(r, me);
        ext.putIfAbsent("messageType", "voice".equals(r.str("message_type")) ? 3 : "gif".equals(r.str("message_type")) ? 4 : 1);
        s.push(to.id, me.id, "PRIVATE", "READY:FriendCustomMessage",
                o("fromUserId", String.valueOf(me.id), "message", r.str("message"), "extern", ext));
        return "";
    }

    /** im/connect, im/poll and im/send for the IM stand-in (header X-IM-Token). */
    private Object im(Req r) throws Fail {
        User u = s.byIm.get(r.header("x-im-token"));
        if (u == null) throw new Fail(31004, "IM token incorrect");
        u.lastSeen = System.currentTimeMillis();
        String op = r.seg.length > 0 ? r.seg[0] : "";
        switch (op) {
            case "connect":
                return String.valueOf(u.id);
            case "poll":
                Deque<JSONObject> q = s.inbox.remove(u.id);
                return q == null ? new JSONArray() : new ArrayList<>(q);
            case "send":
                String target = r.need("targetId"), type = r.need("objectName");
                String conv = r.str("conversationType") == null ? "PRIVATE" : r.str("conversationType");
                State.Group g = s.groups.get(target);
                if (g != null) {
                    for (long m : g.members) if (m != u.id) s.relay(m, u.id, conv, type, r.need("content"));
                } else {
                    s.relay(user(target).id, u.id, conv, type, r.need("content"));
                }
                return "";
            default:
                throw new Fail(10, "unknown IM operation " + op);
        }
    }
}
