// Part of the backend stand-in (stands in for the app's game server): balances, daily tasks,
// sign-in, exchanges, withdrawals, recharge orders, events (doings) and popups.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

import stubs.backend.ReadyBackend.Handler;
import stubs.backend.ReadyBackend.Req;
import stubs.backend.State.Fail;
import stubs.backend.State.Result;
import stubs.backend.State.User;

import static stubs.backend.State.o;

/**
 * Serves wallet-style requests from handlers that register() adds to a name-keyed map, reading and
 * changing the shared State: results, flags, ledger, withdrawals and users. Progress on daily and
 * weekly tasks is counted from stored results within a period rather than kept as counters.
 * Claims, sign-ins, used purchase tokens and sent notices are recorded as string flags keyed by
 * user and day or week, so each is granted at most once per period. Every balance change goes
 * through State.change. Recharge orders live only in this object's map and are credited after
 * BillingClient.isPaid accepts the purchase token. tick() pushes a notice the first time a task
 * becomes claimable.
 */
final class WalletApi {

    /** Daily tasks: id, title, total; rewards as {vpType, amount}. */
    static final String[] TASK_TITLES = {"Play 3 games", "Win a PK game", "Play Jump Box twice"};
    static final int[] TASK_TOTALS = {3, 1, 2};
    static final int[][] TASK_AWARDS = {{0, 200}, {0, 300}, {1, 2}};
    static final int[] SIGN_COINS = {100, 150, 200, 250, 300, 400, 500};
    static final int SIGN_DAY7_DIAMONDS = 5, EXCHANGES_PER_DAY = 5, FIRST_CASH_INVITES = 20;
    /** Exchange policies: id, payVpType, payVpAmount, obtainVpType, obtainVpAmount. */
    static final int[][] POLICIES = {{1, 1, 10, 0, 1000}, {2, 1, 50, 0, 5000}, {3, 1, 100, 0, 10000}, {4, 0, 1000, 1, 8}, {5, 0, 5000, 1, 40}};
    /** Products: localProductId, diamonds, bonus diamonds, price in cents. */
    static final int[][] PRODUCTS = {{1, 100, 0, 99}, {2, 500, 25, 499}, {3, 1200, 100, 999}};
    /** Weekly event 101 tasks: title, total, award {vpType, amount}. */
    static final String[] EVENT_TITLES = {"Win 5 PK games this week", "Play Jump Box 10 times this week"};
    static final int[] EVENT_TOTALS = {5, 10};
    static final int[][] EVENT_AWARDS = {{1, 5}, {0, 500}};
    static final int[] RECHARGE_DAY_COINS = {100, 200, 300, 400, 500, 600, 1000};

    private final State s;
    private final Map<String, JSONObject> orders = new HashMap<>();

    WalletApi(ReadyBackend b) {
        s = b.state;
    }

    void register(Map<String, Handler> r) {
        r.put("query_my_balance", q -> o("0", q.me().coins, "1", q.me().diamonds));
        r.put("user_task_info", q -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < TASK_TITLES.length; i++) list.add(task(q.me(), i));
            return list;
        });
        r.put("task_comsumed", q -> {
            User me = q.me();
            int i = (int) q.num("id", 0) - 1;
            if (i < 0 || i >= TASK_TITLES.length || task(me, i).getIntValue("state") != 2) throw new Fail(8000001, "task not claimable");
            s.flags.add("claimed:" + me.id + ":" + State.today() + ":" + (i + 1));
            return o("balance", List.of(s.change(me, TASK_AWARDS[i][0], TASK_AWARDS[i][1], "task:" + (i + 1), 0)));
        });
        r.put("user_sign_info", q -> signInfo(q.me()));
        r.put("user_sign", this::signIn);
        r.put("balance_echange_policies", q -> {
            JSONArray list = new JSONArray();
            for (int[] p : POLICIES)
                list.add(o("id", p[0], "payVpType", p[1], "payVpAmount", p[2], "obtainVpType", p[3], "obtainVpAmount", p[4],
                        "ext", o("productImage", "exchange/" + p[0] + ".png"), "restricts", List.of(o("type", "day", "maxCount", EXCHANGES_PER_DAY))));
            return list;
        });
        r.put("balance_echange", this::exchange);
        r.put("cash_base", q -> {
            User me = q.me();
            String whatsapp = "";
            int cashed = 0;
            for (JSONObject w : s.withdrawals)
                if (w.getLongValue("userId") == me.id) {
                    cashed++;
                    whatsapp = w.getString("whatapp");
                }
            return o("number", String.valueOf(me.diamonds), "cash", String.format(Locale.US, "%.2f", me.diamonds * rate()),
                    "invite", s.users.values().stream().filter(u -> u.invitedBy == me.id).count(), "cashedNum", cashed, "whatapp", whatsapp);
        });
        r.put("cash_confirm", this::cash);
        r.put("cash_history", q -> {
            JSONArray list = new JSONArray();
            for (JSONObject w : s.withdrawals) if (w.getLongValue("userId") == q.me().id) list.add(0, w);
            return list;
        });
        r.put("recharge_product_list", q -> {
            JSONArray list = new JSONArray();
            for (int[] p : PRODUCTS)
                list.add(o("localProductId", p[0], "paymentProductId", "ready_diamonds_" + p[1], "paymentType", 100,
                        "currency", "USD", "price", p[3] / 100.0, "vpType", 1, "vpAmount", p[1], "vpBonusAmount", p[2],
                        "ext", o("productImage", "recharge/" + p[0] + ".png"), "promotions", List.of()));
            return o("products", o("100", list), "coupons", List.of());
        });
        r.put("recharge_create_order", q -> {
            User me = q.me();
            int[] p = product((int) q.num("localProductId", 0));
            String serial = "R" + System.currentTimeMillis() + "-" + s.nextCounter("order");
            orders.put(serial, o("userId", me.id, "localProductId", p[0], "paid", false));
            return o("rechargeSerialId", serial, "localProductId", p[0]);
        });
        r.put("recharge_google_iab", this::verifyPurchase);
        r.put("activity_list", q -> {
            User me = q.me();
            boolean unread = false;
            for (int i = 0; i < EVENT_TITLES.length; i++) unread |= eventStatus(me, i) == 2;
            return List.of(o("activityId", "101", "activityType", "1", "icon", "doings/101.png", "unReadInfo", unread ? 1 : 0),
                    o("activityId", "102", "activityType", "2", "icon", "doings/102.png", "unReadInfo", 0),
                    o("activityId", "103", "activityType", "3", "icon", "doings/103.png", "unReadInfo", 0));
        });
        r.put("activity_info", this::eventInfo);
        r.put("activity_receive_award", q -> {
            User me = q.me();
            int i = (int) q.num("taskId", 0) - 1;
            if (!"101".equals(q.str("activityId")) || i < 0 || i >= EVENT_TITLES.length || eventStatus(me, i) != 2)
                throw new Fail(8000001, "event task not claimable");
            s.flags.add("event:" + me.id + ":" + weekStart() + ":" + (i + 1));
            s.change(me, EVENT_AWARDS[i][0], EVENT_AWARDS[i][1], "event:101:" + (i + 1), 0);
            return List.of(o("vpType", EVENT_AWARDS[i][0], "number", EVENT_AWARDS[i][1]));
        });
        // One popup per event with a picture: 101 (tasks, to the game list) and 102 (award pools).
        r.put("popup_list", q -> List.of(o("activityId", "101", "img", "doings/101_popup.png", "jumpType", "1"),
                o("activityId", "102", "img", "doings/102_popup.png", "jumpType", "5")));
    }

    private static double rate() {
        return AccountApi.RATES.get("diamond_to_dollar");
    }

    // ---- daily tasks and weekly event tasks, counted from the stored results ----

    private long count(User u, int period, java.util.function.Predicate<Result> what) {
        return s.results.stream().filter(x -> x.userId == u.id && State.inPeriod(x.time, period) && what.test(x)).count();
    }

    private JSONObject task(User u, int i) {
        long done = count(u, 1, i == 0 ? x -> x.kind != 'A' : i == 1 ? x -> x.kind == 'P' && x.outcome == 1 : x -> x.kind == 'S' && x.gameId == 3);
        boolean claimed = s.flags.contains("claimed:" + u.id + ":" + State.today() + ":" + (i + 1));
        return o("id", i + 1, "title", TASK_TITLES[i], "description", TASK_TITLES[i] + " today", "total", TASK_TOTALS[i],
                "schedule", Math.min(done, TASK_TOTALS[i]), "state", claimed ? 1 : done >= TASK_TOTALS[i] ? 2 : 0,
                "awards", List.of(o("type", TASK_AWARDS[i][0], "number", TASK_AWARDS[i][1])));
    }

    private static LocalDate weekStart() {
        return State.today().with(DayOfWeek.MONDAY);
    }

    /** 1 in progress, 2 claimable, 3 received. */
    private int eventStatus(User u, int i) {
        if (s.flags.contains("event:" + u.id + ":" + weekStart() + ":" + (i + 1))) return 3;
        return eventDone(u, i) >= EVENT_TOTALS[i] ? 2 : 1;
    }

    private long eventDone(User u, int i) {
        return Math.min(EVENT_TOTALS[i], count(u, 2, i == 0 ? x -> x.kind == 'P' && x.outcome == 1 : x -> x.kind == 'S' && x.gameId == 3));
    }

    private Object eventInfo(Req r) throws Fail {
        User me = r.me();
        String id = r.need("activityId");
        JSONObject bean;
        if ("101".equals(id)) {
            JSONArray tasks = new JSONArray();
            for (int i = 0; i < EVENT_TITLES.length; i++)
                tasks.add(o("taskId", i + 1, "status", eventStatus(me, i), "complete", eventDone(me, i), "task", o("paperWork", EVENT_TITLES[i],
                        "taskTotal", EVENT_TOTALS[i], "awards", List.of(o("vpType", EVENT_AWARDS[i][0], "number", EVENT_AWARDS[i][1])))));
            long start = weekStart().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            bean = o("activityId", 101, "activityType", 1, "jumpType", 1, "title", "Weekly challenge",
                    "rule", "Finish the tasks before Sunday midnight and collect the rewards.",
                    "startTime", start, "endTime", start + 7L * 24 * 3600 * 1000 - 1, "activityTaskList", tasks);
        } else if ("102".equals(id)) {
            bean = o("activityId", 102, "activityType", 2, "jumpType", 5, "img", "doings/102_banner.png");
        } else if ("103".equals(id)) {
            JSONArray days = new JSONArray();
            for (int coins : RECHARGE_DAY_COINS) days.add(o("awards", List.of(o("vpType", 0, "number", coins))));
            bean = o("activityId", 103, "activityType", 3, "complete", rechargeStreak(me), "taskAwardList", days);
        } else {
            throw new Fail(8000003, "no such event");
        }
        return bean.toJSONString();
    }

    /** Consecutive days, ending today or yesterday, with a verified recharge. */
    private int rechargeStreak(User u) {
        Set<LocalDate> days = new HashSet<>();
        for (JSONObject order : orders.values())
            if (order.getLongValue("userId") == u.id && order.getBooleanValue("paid")) days.add(State.day(order.getLongValue("paidTime")));
        LocalDate d = days.contains(State.today()) ? State.today() : State.today().minusDays(1);
        int n = 0;
        while (days.contains(d.minusDays(n))) n++;
        return n;
    }

    // ---- sign-in ----

    private int signStreak(User u) {
        String today = State.today().toString(), yesterday = State.today().minusDays(1).toString();
        return today.equals(u.lastSignDay) || yesterday.equals(u.lastSignDay) ? u.signDays : 0;
    }

    private JSONObject signInfo(User u) {
        boolean signed = State.today().toString().equals(u.lastSignDay);
        JSONArray list = new JSONArray();
        for (int i = 0; i < SIGN_COINS.length; i++) {
            JSONArray awards = new JSONArray();
            awards.add(o("type", 0, "number", SIGN_COINS[i]));
            if (i == SIGN_COINS.length - 1) awards.add(o("type", 1, "number", SIGN_DAY7_DIAMONDS));
            list.add(o("id", i + 1, "awards", awards));
        }
        int streak = signStreak(u);
        return o("index", (signed ? streak - 1 : streak) % SIGN_COINS.length, "state", signed ? 1 : 0, "list", list);
    }

    private Object signIn(Req r) throws Fail {
        User me = r.me();
        JSONObject info = signInfo(me);
        int index = info.getIntValue("index");
        if (info.getIntValue("state") != 0 || r.num("id", 0) != index + 1) throw new Fail(8000002, "cannot sign in now");
        me.signDays = signStreak(me) + 1;
        me.lastSignDay = State.today().toString();
        JSONArray balance = new JSONArray();
        balance.add(s.change(me, 0, SIGN_COINS[index], "sign:" + (index + 1), 0));
        if (index == SIGN_COINS.length - 1) balance.add(s.change(me, 1, SIGN_DAY7_DIAMONDS, "sign:7", 0));
        return o("balance", balance);
    }

    // ---- exchanges and withdrawals ----

    private Object exchange(Req r) throws Fail {
        User me = r.me();
        int[] p = null;
        for (int[] x : POLICIES) if (x[0] == r.num("vpExchangePolicyId", 0)) p = x;
        if (p == null) throw new Fail(7000101, "no such exchange policy");
        String reason = "exchange:" + p[0];
        long today = s.ledger.stream().filter(e -> e.getLongValue("userId") == me.id && reason.equals(e.getString("reason"))
                && e.getLongValue("changeVpAmount") < 0 && State.inPeriod(e.getLongValue("time"), 1)).count();
        if (today >= EXCHANGES_PER_DAY) throw new Fail(7000102, "daily exchange limit reached");
        s.change(me, p[1], -p[2], reason, 0);
        s.change(me, p[3], p[4], reason, 0);
        return o("serialId", "X" + s.nextCounter("exchange"), "payVpType", p[1], "payVpAmount", p[2], "payVpBalanceTotal", s.balance(me, p[1]),
                "obtainVpType", p[3], "obtainVpAmount", p[4], "obtainVpBalanceTotal", s.balance(me, p[3]));
    }

    private Object cash(Req r) throws Fail {
        User me = r.me();
        double cash;
        try {
            cash = Double.parseDouble(r.need("cash"));
        } catch (NumberFormatException e) {
            throw new Fail(9000001, "bad amount");
        }
        long diamonds = (long) Math.ceil(cash / rate() - 1e-9);
        if (cash <= 0 || diamonds > me.diamonds) throw new Fail(9000001, "amount above the withdrawable balance");
        boolean first = s.withdrawals.stream().noneMatch(w -> w.getLongValue("userId") == me.id);
        if (first && s.users.values().stream().filter(u -> u.invitedBy == me.id).count() < FIRST_CASH_INVITES)
            throw new Fail(9000002, "first withdrawal needs " + FIRST_CASH_INVITES + " invites");
        s.change(me, 1, -diamonds, "withdraw", 0);
        long now = System.currentTimeMillis();
        JSONObject w = o("userId", me.id, "record_id", "W" + s.nextCounter("withdraw"), "cash", String.format(Locale.US, "%.2f", cash),
                "whatapp", r.str("whatapp"), "tip", "0.00",
                "custom", 0, "status", 0, "date", now);
        s.withdrawals.add(w);
        return w;
    }

    // ---- recharge ----

    private static int[] product(int id) throws Fail {
        for (int[] p : PRODUCTS) if (p[0] == id) return p;
        throw new Fail(6000001, "no such product");
    }

    /** Credits diamonds only for a purchase the billing stand-in reports paid. */
    private Object verifyPurchase(Req r) throws Fail {
        User me = r.me();
        String serial = r.need("recharge_serial_id");
        JSONObject order = orders.get(serial);
        if (order == null || order.getLongValue("userId") != me.id) throw new Fail(6000001, "no such order");
        if (order.getBooleanValue("paid")) throw new Fail(6000006, "order already verified");
        int[] p = product(order.getIntValue("localProductId"));
        JSONObject purchase;
        try {
            purchase = JSON.parseObject(r.need("purchase_data"));
        } catch (RuntimeException e) {
            throw new Fail(6000002, "purchase_data is not JSON");
        }
        String token = purchase.getString("purchaseToken");
        if (!("ready_diamonds_" + p[1]).equals(purchase.getString("productId")) || token == null)
            throw new Fail(6000002, "purchase does not match the order");
        if (!s.flags.add("purchase:" + token)) throw new Fail(6000004, "purchase token already used");
        if (!billingPaid(token)) {
            s.flags.remove("purchase:" + token);
            throw new Fail(6000003, "purchase not paid");
        }
        boolean firstToday = orders.values().stream().noneMatch(x -> x.getLongValue("userId") == me.id
                && x.getBooleanValue("paid") && State.day(x.getLongValue("paidTime")).equals(State.today()));
        order.put("paid", true);
        order.put("paidTime", System.currentTimeMillis());
        s.change(me, 1, p[1] + p[2], "recharge:" + serial, 0);
        int streak = rechargeStreak(me);
        if (firstToday && streak <= RECHARGE_DAY_COINS.length) s.change(me, 0, RECHARGE_DAY_COINS[streak - 1], "event:103:" + streak, 1);
        return o("rechargeSerialId", serial, "userId", me.id, "current", o("vpBalance", me.diamonds, "bonusVpBalance", 0));
    }

    private static boolean billingPaid(String purchaseToken) {
        return com.android.billingclient.api.BillingClient.isPaid(purchaseToken);
    }

    /** Once a second: tells users of daily tasks and event tasks that just became claimable. */
    void tick() {
        for (User u : s.users.values()) {
            if (u.robot || !u.registered) continue;
            for (int i = 0; i < TASK_TITLES.length; i++)
                if (task(u, i).getIntValue("state") == 2 && s.flags.add("notified:" + u.id + ":" + State.today() + ":" + (i + 1)))
                    s.push(u.id, State.SYSTEM_ID, "SYSTEM", "READY:TaskStateUpdate", o("message", o("type", 1, "taskId", i + 1).toJSONString()));
            for (int i = 0; i < EVENT_TITLES.length; i++)
                if (eventStatus(u, i) == 2 && s.flags.add("notified-event:" + u.id + ":" + weekStart() + ":" + (i + 1)))
                    s.push(u.id, State.SYSTEM_ID, "SYSTEM", "READY:ActivityTaskComplete", o("activityId", 101, "taskId", i + 1));
        }
    }
}
