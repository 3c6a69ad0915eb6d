package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * A recharge event (activityType 3): complete is the count of consecutive recharge days, one
 * reward list per day.
 */
public class RechargeDoingsBean {

    public Integer complete;
    public List<TaskAwardListBean> taskAwardList;

    public static class TaskAwardListBean {
        public List<DoingsRewardsBean> awards;
    }
}
