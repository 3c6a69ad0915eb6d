// Part of the backend stand-in (stands in for the app's game server): the game catalogue, invites,
// matching with a waiting user or a robot, PvP settlement, single games, ranks and danmaku.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;

import stubs.backend.ReadyBackend.Handler;
import stubs.backend.ReadyBackend.Req;
import stubs.backend.State.Fail;
import stubs.backend.State.Group;
import stubs.backend.State.Result;
import stubs.backend.State.User;

import static stubs.backend.State.o;

final class GameApi {

    /** One catalogue entry: scene 1 PvP, 2 paid group game, 3 single game; ticket in coins. */
    static final class Game {
        final int id, scene, type, ticket;
        final String code, en, in, tag;

        Game(int id, String code, String en, String in, int scene, int type, int ticket, String tag) {
            this.id = id;
            this.code = code;
            this.en = en;
            this.in = in;
            this.scene = scene;
            this.type = type;
            this.ticket = ticket;
            this.tag = tag;
        }
    }

    static final Game[] GAMES = {
            new Game(1, "tap_duel", "Tap Duel", "Duel Ketuk", 1, 1, 100, "HOT"),
            new Game(2, "lucky_taps_gold", "Lucky Taps", "Ketuk Beruntung", 2, 2, 200, null),
            new Game(3, "jump_box", "Jump Box", "Kotak Lompat", 3, 1, 0, "NEW")};
    static final String VERSION = "1";
    static final int[] RELIVE_COINS = {50, 100, 200};
    static final int WIN_POINT = 10, DRAW_POINT = 2, STREAK_POINT = 2, MAX_STREAK = 5, DANMAKU_GAP_MS = 10_000;

    private final State s;
    private final PoolApi pools;
    private final Map<Integer, LinkedHashMap<Long, Long>> waiting = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    GameApi(ReadyBackend b, PoolApi pools) {
        this.s = b.state;
        this.pools = pools;
    }

    void register(Map<String, Handler> r) {
        r.put("static_config_v2", this::staticConfig);
        r.put("game_list_test", q -> catalogue());
        r.put("get_go_gameId", q -> {
            List<Game> pvp = new ArrayList<>();
            for (Game g : GAMES) if (g.scene == 1) pvp.add(g);
            return pvp.get(s.nextCounter("random-game") % pvp.size()).id;
        });
        r.put("game_invite", this::invite);
        r.put("game_invite_accept", q -> answerInvite(q, true));
        r.put("game_invite_reject", q -> answerInvite(q, false));
        r.put("game_join", this::join);
        r.put("game_out", this::out);
        r.put("game_match", this::match);
        r.put("game_match_v2", q -> {
            User me = q.me();
            Game g = game((int) q.num("gameId", 0));
            checkTicket(me, g);
            Group grp = newGroup(g.id, 2);
            grp.members.add(me.id);
            return o("roomId", grp.id, "userGameToken", s.newToken("p"), "signature", md5(grp.id + "_" + me.id));
        });
        r.put("game_match_out", q -> {
            LinkedHashMap<Long, Long> w = waiting.get((int) q.num("gameId", 0));
            if (w != null) w.remove(q.me().id);
            return "";
        });
        r.put("game_result", this::gameResult);
        r.put("single_game_token", q -> {
            Game g = game((int) q.num("gameId", 0));
            if (g.scene != 3) throw new Fail(13000003, "not a single game");
            String token = s.newToken("g");
            tokens.put(token, o("userId", q.me().id, "gameId", g.id, "relives", 0));
            return token;
        });
        r.put("single_game_relive", this::relive);
        r.put("single_game_settle", this::settleSingle);
        r.put("ranking_single_game_begin", this::singleBegin);
        r.put("ranking_single", q -> s.gameShow(singleRank((int) q.num("rankType", 3), (int) q.num("gameId", 0),
                q.str("battlefield"), q.me()), (int) q.num("topN", 100), q.me()));
        r.put("top_ranking", this::topRanking);
        r.put("ranking_sort", this::rankingSort);
        r.put("get_danmaku_latest_list", q -> {
            int n = q.seg.length > 0 ? (int) Math.min(q.segNum(0), 500) : 200;
            return new ArrayList<>(s.danmaku.subList(Math.max(0, s.danmaku.size() - n), s.danmaku.size()));
        });
        r.put("send_danmaku_shout_text", q -> shout(q, 1));
        r.put("send_danmaku_shout_voice", q -> shout(q, 2));
    }

    // ---- catalogue ----

    static Game game(int id) throws Fail {
        for (Game g : GAMES) if (g.id == id) return g;
        throw new Fail(13000002, "no such game " + id);
    }

    private JSONObject gameJson(Game g) {
        int playing = 0;
        for (Group grp : s.groups.values()) if (grp.gameId == g.id && grp.result == null) playing += grp.members.size();
        JSONObject j = o("gameId", g.id, "gameCode", g.code, "name", o("en", g.en, "in", g.in),
                "instruction", o("en", "Tap as fast as you can for 10 seconds.", "in", "Ketuk secepat mungkin selama 10 detik."),
                "gameType", g.type, "gameScene", g.scene, "sort", g.id, "maxUser", g.scene == 3 ? 1 : 2,
                "icon", "game/" + g.id + "/icon.png", "image", "game/" + g.id + "/image.png",
                "gameBackImage", "game/back_" + g.id + ".png", "gameImageName", "game/" + g.id + "/name.png",
                "startColor", "#FFF100", "endColor", "#F8C22D", "gameAttributeTag", g.tag, "gameTypeTag", g.scene == 3 ? "solo" : "pvp",
                "zipUrl", ReadyBackend.url() + "/game_zip/" + g.id + "/v" + VERSION + ".zip",
                "playingUsers", playing, "ticket", o("amount", g.ticket, "vpType", 0));
        if (g.scene == 3) {
            JSONArray policies = new JSONArray();
            for (int i = 0; i < RELIVE_COINS.length; i++) policies.add(o("reliveTimes", i + 1, "reliveCoin", RELIVE_COINS[i]));
            j.put("gameExt", o("gameUnit", 0, "maxShareReliveTimes", 1, "vpRelivePolicies", policies));
        } else {
            j.put("matchPolicy", o("matchType", 1, "playerNumber", 2, "maxRoomNumber", 1));
            j.put("award", List.of(award(1, WIN_POINT, g.ticket), award(2, DRAW_POINT, 0), award(0, 0, -g.ticket)));
        }
        return j;
    }

    private static JSONObject award(int outcome, int winPoint, int coins) {
        return o("outcome", outcome, "winPoint", winPoint, "maxStreakCount", MAX_STREAK, "streakWinPoint", STREAK_POINT,
                "vpPolicies", List.of(o("vpType", 0, "amount", coins)));
    }

    private JSONArray catalogue() {
        JSONArray list = new JSONArray();
        for (Game g : GAMES) list.add(gameJson(g));
        return list;
    }

    /** static_config_v2: the sections asked for (app, game), the game list only when the version changed. */
    private Object staticConfig(Req r) {
        boolean all = !r.p.containsKey("app") && !r.p.containsKey("game");
        JSONObject data = new JSONObject();
        if (all || r.p.containsKey("app")) {
            // The versions the server asks for: system properties ready.backend.adviceVersion / supportVersion.
            JSONObject update = o("adviceMinVersionCode", Integer.getInteger("ready.backend.adviceVersion", 0),
                    "supportMinVersionCode", Integer.getInteger("ready.backend.supportVersion", 1), "newestVersionCode", 1,
                    "newestVersionName", "1.0", "newestVersionDescription", State.i18n("A new version is out. Update for the latest games and fixes.").toJSONString());
            data.put("app", o("version", VERSION, "data", o("200", update)));
        }
        if (all || r.p.containsKey("game"))
            data.put("game", o("version", VERSION, "data", VERSION.equals(r.str("game")) ? new JSONArray() : catalogue()));
        return data;
    }

    // ---- rooms: invites, matching, joining ----

    private Group newGroup(int gameId, int type) {
        Group g = new Group("g" + s.nextCounter("group"), gameId, type);
        s.groups.put(g.id, g);
        return g;
    }

    private Group group(String id) throws Fail {
        Group g = id == null ? null : s.groups.get(id);
        if (g == null) throw new Fail(13000001, "no such room");
        return g;
    }

    private void checkTicket(User me, Game g) throws Fail {
        if (me.coins < g.ticket) throw new Fail(7000001, "not enough coins for the ticket");
    }

    private Object invite(Req r) throws Fail {
        User me = r.me();
        Game g = game((int) r.num("gameId", 0));
        JSONArray to = JSON.parseArray(r.need("toUserIds"));
        Group grp = newGroup(g.id, 1);
        grp.members.add(me.id);
        JSONObject ext = JSON.parseObject(r.str("extern") == null || r.str("extern").isEmpty() ? "{}" : r.str("extern"));
        ext.put("name", me.nick);
        ext.put("avatar", me.headPic);
        for (Object id : to) {
            User u = s.users.get(Long.parseLong(String.valueOf(id)));
            if (u == null || u == me) throw new Fail(2000001, "no such user " + id);
            s.push(u.id, me.id, "PRIVATE", "READY:GameInvite", o("fromUserId", String.valueOf(me.id), "gameId", g.id,
                    "gameName", r.str("name") == null ? g.en : r.str("name"), "groupId", grp.id, "groupType", grp.type, "extern", ext.clone()));
            if (!u.robot) {
                grp.invited.add(u.id);
            } else {
                grp.members.add(u.id);
                s.push(me.id, u.id, "PRIVATE", "READY:GameInviteAccept", o("fromUserId", String.valueOf(u.id),
                        "groupId", grp.id, "groupType", grp.type, "userType", 99));
            }
        }
        return o("groupId", grp.id);
    }

    private Object answerInvite(Req r, boolean accept) throws Fail {
        User me = r.me();
        Group g = group(r.need("groupId"));
        long inviter = Long.parseLong(r.need("toUserId"));
        if (!g.invited.contains(me.id) || g.result != null) throw new Fail(13000004, "no open invite");
        g.invited.remove(me.id);
        if (accept) {
            g.members.add(me.id);
            s.push(inviter, me.id, "PRIVATE", "READY:GameInviteAccept", o("fromUserId", String.valueOf(me.id),
                    "groupId", g.id, "groupType", g.type, "userType", 1));
        } else {
            s.push(inviter, me.id, "PRIVATE", "READY:GameInviteReject", o("fromUserId", String.valueOf(me.id), "groupId", g.id));
        }
        return "";
    }

    private Object join(Req r) throws Fail {
        User me = r.me();
        Group g = group(r.need("groupId"));
        if (!g.members.contains(me.id) && !g.invited.contains(me.id)) throw new Fail(13000005, "not a member of this room");
        g.invited.remove(me.id);
        if (!g.members.contains(me.id)) g.members.add(me.id);
        for (long m : g.members)
            if (m != me.id) s.push(m, me.id, "PRIVATE", "READY:GroupJoin", o("groupId", g.id, "groupType", g.type, "userId", String.valueOf(me.id)));
        gameState(me, g, 100);
        return "";
    }

    private void gameState(User u, Group g, int state) {
        s.pushToFriends(u, "READY:FriendGameStateUpdate", o("fromUserId", String.valueOf(u.id), "gameId", g.gameId,
                "gameRoomId", g.id, "gameState", state));
    }

    /** Leaving a room before reporting a score forfeits the game. */
    private Object out(Req r) throws Fail {
        User me = r.me();
        Group g = group(r.need("groupId"));
        if (g.members.contains(me.id) && g.result == null) {
            g.scores.putIfAbsent(me.id, -1L);
            settleIfDone(g);
        }
        gameState(me, g, 200);
        return "";
    }

    private Object match(Req r) throws Fail {
        User me = r.me();
        Game g = game((int) r.num("gameId", 0));
        checkTicket(me, g);
        waiting.values().forEach(w -> w.remove(me.id));
        LinkedHashMap<Long, Long> w = waiting.computeIfAbsent(g.id, k -> new LinkedHashMap<>());
        Long other = w.keySet().stream().findFirst().orElse(null);
        if (other == null) {
            w.put(me.id, System.currentTimeMillis());
        } else {
            w.remove(other);
            matched(g, 2, s.users.get(other), me);
        }
        return "";
    }

    private void matched(Game game, int type, User a, User b) {
        Group g = newGroup(game.id, type);
        g.members.addAll(List.of(a.id, b.id));
        JSONArray users = new JSONArray(List.of(s.baseUser(a), s.baseUser(b)));
        String tag = type == 3 ? "READY:GroupMatchRobot" : "READY:GroupMatchSuccess";
        for (User u : List.of(a, b))
            s.push(u.id, State.SYSTEM_ID, "SYSTEM", tag, o("groupId", g.id, "groupType", g.type, "users", users.clone()));
    }

    /** Once a second: users waiting longer than ready.backend.robotMs (default 3000) get a robot. */
    void tick() {
        long limit = System.currentTimeMillis() - Long.getLong("ready.backend.robotMs", 3000);
        List<User> robots = s.robots();
        for (Map.Entry<Integer, LinkedHashMap<Long, Long>> e : waiting.entrySet()) {
            Iterator<Map.Entry<Long, Long>> it = e.getValue().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Long> w = it.next();
                if (w.getValue() > limit) continue;
                it.remove();
                for (Game g : GAMES)
                    if (g.id == e.getKey()) matched(g, 3, s.users.get(w.getKey()), robots.get(s.nextCounter("robot") % robots.size()));
            }
        }
    }

    // ---- PvP results (reported by the game page, as the game's own server would get them) ----

    private Object gameResult(Req r) throws Fail {
        User me = s.byToken.get(r.need("token"));
        if (me == null) throw new Fail(99, "login expired");
        Group g = group(r.need("room"));
        if (!g.members.contains(me.id)) throw new Fail(13000005, "not a member of this room");
        if (g.result == null) g.scores.putIfAbsent(me.id, Math.max(0, r.num("score", 0)));
        settleIfDone(g);
        if (g.result == null) throw new Fail(1, "waiting for the other player");
        return g.result;
    }

    private void settleIfDone(Group g) {
        if (g.result != null || g.members.size() < 2) return;
        long best = 0;
        for (long m : g.members) {
            User u = s.users.get(m);
            if (!u.robot && !g.scores.containsKey(m)) return;
            best = Math.max(best, g.scores.getOrDefault(m, 0L));
        }
        Random dice = new Random(g.id.hashCode());
        for (long m : g.members) if (s.users.get(m).robot) g.scores.put(m, (long) dice.nextInt((int) Math.min(best * 2 + 10, 100_000)));
        long top = Collections.max(g.scores.values());
        long winners = g.scores.values().stream().filter(v -> v == top).count();
        Game game = GAMES[0];
        for (Game x : GAMES) if (x.id == g.gameId) game = x;
        JSONArray list = new JSONArray();
        String winId = null;
        for (long m : g.members) {
            User u = s.users.get(m);
            long raw = g.scores.get(m), score = Math.max(0, raw);
            int outcome = winners > 1 ? 2 : raw == top ? 1 : 0;
            if (outcome == 1) winId = String.valueOf(m);
            u.streak = outcome == 1 ? u.streak + 1 : 0;
            long points = outcome == 1 ? WIN_POINT : outcome == 2 ? DRAW_POINT : 0;
            long streakPoints = outcome == 1 ? STREAK_POINT * Math.min(u.streak - 1, MAX_STREAK) : 0;
            long coins = outcome == 1 ? game.ticket : outcome == 0 ? -Math.min(game.ticket, u.coins) : 0;
            if (!u.robot) {
                try {
                    if (coins != 0) s.change(u, 0, coins, "game:" + g.id, 1);
                } catch (Fail impossible) {
                    coins = 0;
                }
                s.results.add(new Result(m, g.gameId, 'P', score, outcome, points + streakPoints, coins));
            }
            long total = 0;
            for (Result x : s.results) if (x.userId == m && x.kind == 'P') total += x.winPoint;
            list.add(o("userId", String.valueOf(m), "outcome", outcome, "score", score, "defeatUserNumPercent", String.valueOf(beaten(g.gameId, 'P', score)),
                    "winPoint", points, "streakWinPoint", streakPoints, "streakWinCounts", u.streak, "changeCoin", coins,
                    "actualChangeCoin", coins, "actualChangeWinPoint", points + streakPoints, "currentCoin", u.coins, "userCurrentWinPoint", total));
            if (!u.robot) gameState(u, g, 200);
        }
        g.result = o("data_list", list, "win_id", winId);
    }

    /** Percentage of today's plays of a game (of one kind) that scored below score. */
    private long beaten(int gameId, char kind, long score) {
        long all = 0, below = 0;
        for (Result x : s.results)
            if (x.gameId == gameId && x.kind == kind && State.inPeriod(x.time, 1)) {
                all++;
                if (x.score < score) below++;
            }
        return all == 0 ? 100 : below * 100 / all;
    }

    // ---- single games ----

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the game token and the sign md5(uid_gameId_score_token[_reliveTimes]); returns the token's record. */
    private JSONObject checkSigned(Req r, boolean relive) throws Fail {
        User me = r.me();
        JSONObject j = r.json, tok = tokens.get(j.getString("gameToken"));
        String raw = j.getString("userId") + "_" + j.getString("gameId") + "_" + j.get("score") + "_" + j.getString("gameToken")
                + (relive ? "_" + j.getIntValue("reliveTimes") : "");
        if (tok == null || tok.getLongValue("userId") != me.id || !String.valueOf(me.id).equals(j.getString("userId"))
                || !md5(raw).equalsIgnoreCase(String.valueOf(j.getString("sign"))))
            throw new Fail(23000023, "game token or sign invalid");
        return tok;
    }

    private Object relive(Req r) throws Fail {
        User me = r.me();
        JSONObject tok = checkSigned(r, true);
        int times = r.json.getIntValue("reliveTimes");
        if (times <= tok.getIntValue("relives")) throw new Fail(23000023, "relive already used");
        JSONObject pool = r.json.getJSONObject("awardPool");
        int[] cost = pool != null ? pools.reliveCost(pool.getIntValue("aptId"), times)
                : new int[]{0, RELIVE_COINS[Math.min(times, RELIVE_COINS.length) - 1]};
        s.change(me, cost[0], -cost[1], "relive:" + tok.getIntValue("gameId"), 0);
        tok.put("relives", times);
        return o("sequence", times, "vpType", cost[0], "changeBalance", cost[1], "currentBalance", s.balance(me, cost[0]));
    }

    private Object settleSingle(Req r) throws Fail {
        User me = r.me();
        JSONObject tok = checkSigned(r, false), pool = r.json.getJSONObject("awardPool");
        int gameId = tok.getIntValue("gameId");
        long score;
        try {
            score = Math.max(0, (long) Double.parseDouble(String.valueOf(r.json.get("score"))));
        } catch (NumberFormatException e) {
            throw new Fail(10, "bad score");
        }
        JSONObject res = o("userId", me.id, "gameId", gameId, "awardType", 0, "awardAmount", 0);
        if (pool != null) res.putAll(pools.score(me, pool.getIntValue("aptId"), score));
        tokens.remove(r.json.getString("gameToken"));
        List<long[]> before = singleRank(3, gameId, null, me);
        long oldBest = 0;
        for (Result x : s.results) if (x.userId == me.id && x.kind == 'S' && x.gameId == gameId) oldBest = Math.max(oldBest, x.score);
        res.put("beatPercentage", String.valueOf(beaten(gameId, 'S', score)));
        s.results.add(new Result(me.id, gameId, 'S', score, 0, 0, 0));
        List<long[]> after = singleRank(3, gameId, null, me);
        int was = State.position(before, me.id), now = State.position(after, me.id);
        JSONArray friends = new JSONArray();
        for (long[] e : singleRank(5, gameId, null, me))
            if (e[0] != me.id && e[1] < score && friends.size() < 3)
                friends.add(o("userId", String.valueOf(e[0]), "headPic", s.users.get(e[0]).headPic));
        res.putAll(o("currentScore", String.valueOf(score), "maxScore", String.valueOf(Math.max(score, oldBest)),
                "newRecord", score > oldBest, "rankChange", was == 0 ? 0 : was - now, "endFriends", friends));
        return res;
    }

    /** Best single-game scores: rankType 1 today, 2 today in a country, 3 this week, 4 this week in a country, 5 friends this week. */
    List<long[]> singleRank(int rankType, int gameId, String country, User me) {
        int period = rankType <= 2 ? 1 : 2;
        return s.rank(x -> x.kind == 'S' && (gameId <= 0 || x.gameId == gameId) && State.inPeriod(x.time, period),
                x -> x.score, true, u -> rankType == 5 ? u == me || s.relation(me, u.id) == 2
                        : rankType % 2 == 1 || country == null || country.isEmpty() || country.equalsIgnoreCase(u.country));
    }

    private Object singleBegin(Req r) throws Fail {
        User me = r.me();
        List<long[]> ranked = singleRank(3, (int) r.num("gameId", 0), null, me);
        int pos = State.position(ranked, me.id);
        JSONArray before = new JSONArray();
        for (int i = Math.max(0, (pos == 0 ? ranked.size() : pos - 1) - 3); i < (pos == 0 ? ranked.size() : pos - 1); i++) {
            User u = s.users.get(ranked.get(i)[0]);
            before.add(o("userId", String.valueOf(u.id), "avatar", u.headPic, "nickname", u.nick, "score", String.valueOf(ranked.get(i)[1])));
        }
        return o("maxScore", String.valueOf(pos == 0 ? 0 : ranked.get(pos - 1)[1]), "rankCurrent", pos, "rankingUsersBefore", before);
    }

    // ---- ranks ----

    /** top_ranking/{type}/{period}/top/{n}?scope=1|2&scope_id=&game=&watching= */
    private Object topRanking(Req r) throws Fail {
        if (r.seg.length < 4) throw new Fail(10, "expected /type/period/top/n");
        int type = (int) r.segNum(0), period = (int) r.segNum(1), n = (int) r.segNum(3);
        User watching = r.str("watching") == null ? r.me() : s.users.get(r.num("watching", 0));
        List<long[]> ranked = s.pkRank(type, period, (int) r.num("scope", 1), r.str("scope_id"), (int) r.num("game", 0));
        return s.gameShow(ranked, n, watching == null ? r.me() : watching);
    }

    private Object rankingSort(Req r) throws Fail {
        User me = r.me();
        Object[][] tabs = {{"single_game_rank", "Single Game Ranking", singleRank(3, 0, null, me)},
                {"pk_game_rank", "PK Game Ranking", s.pkRank(100, 1, 1, null, 0)},
                {"pk_total_rank", "PK Total Ranking", s.pkRank(100, 2, 1, null, 0)},
                {"pay_game_rank", "Fortune Game Ranking", s.pkRank(201, 1, 1, null, 0)},
                {"pay_total_rank", "Fortune Total Ranking", s.pkRank(201, 2, 1, null, 0)},
                {"award_pool_gain_rank", "Jackpot Income Ranking", s.rank(x -> x.kind == 'A' && State.inPeriod(x.time, 1),
                        x -> x.coins, false, u -> true)}};
        JSONArray list = new JSONArray();
        for (int i = 0; i < tabs.length; i++) {
            @SuppressWarnings("unchecked") List<long[]> ranked = (List<long[]>) tabs[i][2];
            List<String> top = new ArrayList<>();
            for (int k = 0; k < Math.min(3, ranked.size()); k++) top.add(s.users.get(ranked.get(k)[0]).headPic);
            list.add(o("rankId", tabs[i][0], "rankName", tabs[i][0], "rankDescription", tabs[i][1], "sort", i + 1,
                    "rankBg", "rank/" + tabs[i][0] + ".png", "topThree", top));
        }
        return list;
    }

    // ---- world danmaku ----

    private Object shout(Req r, int contentType) throws Fail {
        User me = r.me();
        String content = r.need("content");
        if (contentType == 1 && (content.trim().length() < 2 || content.length() > 50)) throw new Fail(32000001, "2 to 50 characters");
        Long last = null;
        for (int i = s.danmaku.size() - 1; i >= 0 && last == null; i--)
            if (String.valueOf(me.id).equals(s.danmaku.get(i).getString("userId"))) last = s.danmaku.get(i).getLong("createTime");
        if (last != null && System.currentTimeMillis() - last < DANMAKU_GAP_MS) throw new Fail(32000002, "too frequent");
        JSONObject msg = o("type", 1, "scope", (int) r.num("scope", 0), "priority", 1, "headPic", me.headPic,
                "userId", String.valueOf(me.id), "battlefield", me.country, "createTime", System.currentTimeMillis(),
                "shoutInfo", o("userId", String.valueOf(me.id), "contentType", contentType, "content", content,
                        "voiceLength", (int) r.num("voiceLength", 0)));
        s.danmaku.add(msg);
        for (User u : s.users.values())
            if (u != me && u.registered) s.push(u.id, State.SYSTEM_ID, "SYSTEM", "READY:DanmakuNEW", (JSONObject) msg.clone());
        return "";
    }
}
