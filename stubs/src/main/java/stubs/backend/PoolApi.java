// Part of the backend stand-in (stands in for the app's game server): award pools. Each pool runs
// one task (apt) per time slot; tickets buy a place, the best single-game score per player ranks
// it, and the first three share the prize when the slot ends.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.*;

import stubs.backend.ReadyBackend.Handler;
import stubs.backend.ReadyBackend.Req;
import stubs.backend.State.Fail;
import stubs.backend.State.User;

import static stubs.backend.State.o;

final class PoolApi {

    static final int POOL_ID = 1, GAME_ID = 3, UPPER = 50, AHEAD = 2;
    static final int[] SHARES = {50, 30, 20}, GOLD_RELIVE = {50, 100, 200}, DIAMOND_RELIVE = {1, 2, 3};

    private final State s;
    private final Map<Integer, Map<Long, JSONObject>> tickets = new HashMap<>();
    private final Map<Integer, Map<Long, Long>> scores = new HashMap<>();
    private final List<JSONObject> winners = new ArrayList<>();

    PoolApi(ReadyBackend b) {
        s = b.state;
    }

    void register(Map<String, Handler> r) {
        r.put("activity_award_pool_list", q -> List.of(o("id", POOL_ID, "gameId", GAME_ID)));
        r.put("activity_award_pool_detail", q -> {
            if (q.num("id", POOL_ID) != POOL_ID) throw new Fail(33000002, "no such pool");
            JSONArray list = new JSONArray();
            for (long k = slot() - 1; k <= slot() + AHEAD; k++) list.add(item((int) k, q.me()));
            return list;
        });
        r.put("activity_award_pool_task_detail", this::taskDetail);
        r.put("activity_awardpool_buy_ticket", this::buy);
        r.put("ranking_awardpool", this::ranking);
        r.put("activity_awardpool_award_ranking", q -> {
            int period = q.num("type", 1) == 2 ? 3 : 1;
            List<long[]> ranked = s.rank(x -> x.kind == 'A' && State.inPeriod(x.time, period), x -> x.coins, false, u -> true);
            JSONObject show = s.gameShow(ranked, (int) q.num("topN", 100), q.me());
            return o("rankingTops", show.get("rankingTops"), "userself", show.getJSONObject("watchingUsers").get(String.valueOf(q.me().id)));
        });
        r.put("activity_awardpool_award_task_userJoined", q -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Map<Long, JSONObject>> e : tickets.entrySet()) {
                JSONObject t = e.getValue().get(q.me().id);
                if (t == null || now() >= end(e.getKey())) continue;
                boolean running = now() >= start(e.getKey());
                list.add(o("aptId", e.getKey(), "gameId", GAME_ID, "ticketId", t.get("ticketId"), "buyTime", t.get("buyTime"),
                        "msgType", running ? 2 : 1, "msg", running ? "Jackpot running" : "Jackpot starts at "
                                + new SimpleDateFormat("HH:mm").format(new Date(start(e.getKey())))));
            }
            return list;
        });
        r.put("activity_awardpool_horseRace", q -> new ArrayList<>(winners));
    }

    // ---- slots ----

    static long now() {
        return System.currentTimeMillis();
    }

    static long slotMs() {
        return Long.getLong("ready.backend.poolMs", 600_000);
    }

    static long slot() {
        return now() / slotMs();
    }

    static long start(int apt) {
        return apt * slotMs();
    }

    static long end(int apt) {
        return start(apt) + slotMs();
    }

    /**
     * Even slots cost 100 coins and pay 100000 coins, odd slots cost 2 diamonds and pay 1000 diamonds:
     * $10 at the nav's rates, so each share is whole dollars, the unit income ranks are sent in.
     */
    static int vpType(int apt) {
        return apt % 2;
    }

    static int ticketAmount(int apt) {
        return vpType(apt) == 0 ? 100 : 2;
    }

    static int prize(int apt) {
        return vpType(apt) == 0 ? 100_000 : 1000;
    }

    private int apt(long id) throws Fail {
        if (id < slot() - 1 || id > slot() + AHEAD) throw new Fail(33000002, "no such award pool task");
        return (int) id;
    }

    private JSONObject item(int apt, User me) {
        JSONObject t = tickets.getOrDefault(apt, Map.of()).get(me.id);
        return o("id", apt, "apId", POOL_ID, "gameId", GAME_ID, "startTime", start(apt), "endTime", end(apt),
                "ticketType", vpType(apt), "ticketAmount", ticketAmount(apt), "upper", UPPER,
                "current", tickets.getOrDefault(apt, Map.of()).size(), "awardType", vpType(apt), "awardAmount", prize(apt),
                "ended", now() >= end(apt), "ticketId", t == null ? 0 : t.getIntValue("ticketId"));
    }

    private Object taskDetail(Req r) throws Fail {
        int apt = apt(r.num("id", -1));
        JSONObject base = item(apt, r.me());
        JSONArray awards = new JSONArray();
        for (int i = 0; i < SHARES.length; i++)
            awards.add(o("apId", POOL_ID, "aptId", apt, "awardType", vpType(apt), "awardAmount", prize(apt) * SHARES[i] / 100,
                    "rankingStart", i + 1, "rankingEnd", i + 1, "createTime", start(apt), "updateTime", start(apt)));
        return o("base", base, "awards", awards, "current", base.get("current"), "upper", UPPER, "startTime", start(apt),
                "endTime", end(apt), "remainingMilliseconds", Math.max(0, end(apt) - now()),
                "ticketId", base.getIntValue("ticketId") > 0 ? base.get("ticketId") : -1);
    }

    private Object buy(Req r) throws Fail {
        User me = r.me();
        int apt = apt(r.num("aptId", -1));
        if (r.num("gameId", GAME_ID) != GAME_ID) throw new Fail(33000002, "game does not match the pool");
        if (now() >= end(apt)) throw new Fail(33000001, "award pool ended");
        if (now() >= end(apt) - slotMs() / 10) throw new Fail(33000005, "ticket sales closed");
        Map<Long, JSONObject> sold = tickets.computeIfAbsent(apt, k -> new LinkedHashMap<>());
        if (sold.containsKey(me.id)) throw new Fail(33000003, "ticket already bought");
        if (sold.size() >= UPPER) throw new Fail(33000004, "award pool full");
        s.change(me, vpType(apt), -ticketAmount(apt), "ticket:" + apt, 0);
        int id = s.nextCounter("ticket");
        sold.put(me.id, o("ticketId", id, "buyTime", now()));
        JSONArray strategies = new JSONArray();
        int[] costs = vpType(apt) == 0 ? GOLD_RELIVE : DIAMOND_RELIVE;
        for (int i = 0; i < costs.length; i++)
            strategies.add(o("id", i + 1, "aptId", apt, "gameId", GAME_ID, "times", i + 1, "vpType", vpType(apt), "vpAmount", costs[i]));
        return o("ticketId", id, "strategies", strategies);
    }

    /** {vpType, amount} of the given relive in an award-pool game (the last tier repeats). */
    int[] reliveCost(int apt, int times) {
        int[] costs = vpType(apt) == 0 ? GOLD_RELIVE : DIAMOND_RELIVE;
        return new int[]{vpType(apt), costs[Math.min(Math.max(times, 1), costs.length) - 1]};
    }

    /** Records a score of a ticket holder in a running slot; returns the SingleGameResult pool fields. */
    JSONObject score(User me, int apt, long score) throws Fail {
        if (!tickets.getOrDefault(apt, Map.of()).containsKey(me.id)) throw new Fail(33000006, "no ticket for this award pool");
        if (now() < start(apt) || now() >= end(apt)) throw new Fail(33000005, "award pool not running");
        scores.computeIfAbsent(apt, k -> new HashMap<>()).merge(me.id, score, Math::max);
        List<long[]> ranked = ranked(apt);
        int rank = State.position(ranked, me.id);
        return o("awardPoolScore", String.valueOf(ranked.get(rank - 1)[1]), "awardPoolRank", rank, "awardType", vpType(apt),
                "awardAmount", rank <= SHARES.length ? prize(apt) * SHARES[rank - 1] / 100 : 0);
    }

    private List<long[]> ranked(int apt) {
        List<long[]> list = new ArrayList<>();
        scores.getOrDefault(apt, Map.of()).forEach((k, v) -> list.add(new long[]{k, v}));
        list.sort((a, b) -> Long.compare(b[1], a[1]));
        return list;
    }

    private Object ranking(Req r) throws Fail {
        User me = r.me();
        int apt = (int) r.num("aptId", -1), page = (int) Math.max(1, r.num("page", 1)), size = (int) Math.max(1, r.num("pagesize", 20));
        List<long[]> ranked = ranked(apt);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(ranked.size(), page * size); i++)
            list.add(s.rankBean(i + 1, s.users.get(ranked.get(i)[0]), ranked.get(i)[1]));
        int pos = State.position(ranked, me.id);
        return o("version", scores.getOrDefault(apt, Map.of()).size(),
                "userself", o("rank", pos, "score", pos == 0 ? 0 : ranked.get(pos - 1)[1], "userId", me.id,
                        "rankingPeriod", 1, "rankingScope", 1, "rankingType", 300),
                "rankingTops", o("page", page, "pageSize", size, "total", ranked.size(),
                        "pageCount", (ranked.size() + size - 1) / size, "list", list));
    }

    /** Once a second: start and countdown messages to ticket holders, prizes when a slot ends. */
    void tick() {
        for (int apt = (int) slot() - 1; apt <= slot(); apt++) {
            Set<Long> holders = tickets.getOrDefault(apt, Map.of()).keySet();
            if (now() >= start(apt) && s.flags.add("pool-start:" + apt))
                for (long u : holders) s.push(u, State.SYSTEM_ID, "SYSTEM", "READY:AwardPool:Start", o("aptId", apt, "triggerTime", start(apt)));
            if (now() >= end(apt) - slotMs() / 10 && s.flags.add("pool-countdown:" + apt))
                for (long u : holders)
                    s.push(u, State.SYSTEM_ID, "SYSTEM", "READY:AwardPool:Countdown", o("apId", POOL_ID, "aptId", apt,
                            "gameId", GAME_ID, "head", true, "targetTime", end(apt), "triggerTime", now()));
            if (now() >= end(apt) && s.flags.add("pool-settled:" + apt)) settle(apt);
        }
    }

    private void settle(int apt) {
        List<long[]> ranked = ranked(apt);
        for (int i = 0; i < Math.min(SHARES.length, ranked.size()); i++) {
            User u = s.users.get(ranked.get(i)[0]);
            int amount = prize(apt) * SHARES[i] / 100;
            try {
                s.change(u, vpType(apt), amount, "pool:" + apt, 2);
            } catch (Fail impossible) {
                continue;
            }
            // Income ranks (jackpot income) count a prize in dollars, as the app formats them.
            double dollars = amount * AccountApi.RATES.get("diamond_to_dollar") * (vpType(apt) == 0 ? AccountApi.RATES.get("coin_to_diamond") : 1);
            s.results.add(new State.Result(u.id, GAME_ID, 'A', ranked.get(i)[1], 0, 0, Math.round(dollars)));
            s.systemMail(u, "Jackpot", "You ranked #" + (i + 1) + " in the jackpot and won " + amount
                    + (vpType(apt) == 0 ? " coins." : " diamonds."), 11, String.valueOf(vpType(apt)), String.valueOf(amount));
            winners.add(o("awardAmount", amount, "awardType", vpType(apt), "gameId", GAME_ID, "nickname", u.nick,
                    "ranking", i + 1, "userId", u.id, "triggerTime", now()));
        }
    }
}
