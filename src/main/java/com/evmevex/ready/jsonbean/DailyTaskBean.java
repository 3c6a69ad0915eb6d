package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * A daily task. state 0 in progress, 1 received, 2 reward ready. Sorts ready tasks first, then
 * those in progress, then received ones, each group by id.
 */
public class DailyTaskBean implements Comparable<DailyTaskBean> {

    public int id;
    public int state;
    public int schedule;
    public int total;
    public String title;
    public String description;
    public List<AwardsBean> awards;

    @Override
    public int compareTo(DailyTaskBean o) {
        int byState = Integer.compare(rank(state), rank(o.state));
        return byState != 0 ? byState : Integer.compare(id, o.id);
    }

    private static int rank(int state) {
        return state == 2 ? 0 : state == 0 ? 1 : 2;
    }

    /**
     * type 0 gold, 1 diamond.
     */
    public static class AwardsBean {
        public int number;
        public int type;
    }
}
