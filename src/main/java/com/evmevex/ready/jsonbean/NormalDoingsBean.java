package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * A task event (activityType 1): its tasks, rules and time span. Task status 1 in progress, 2
 * reward ready, 3 received.
 */
public class NormalDoingsBean {

    public int activityId;
    public int activityType;
    public Integer jumpType;
    public String title;
    public String rule;
    public Long startTime;
    public Long endTime;
    public List<ActivityTaskListBean> activityTaskList;

    public static class ActivityTaskListBean {
        public String taskId;
        public int status;
        public int complete;
        public TaskBean task;
    }

    public static class TaskBean {
        public String paperWork;
        public int taskTotal;
        public List<DoingsRewardsBean> awards;
    }
}
