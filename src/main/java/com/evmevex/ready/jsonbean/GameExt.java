/*
 * Extra per-game settings bound by fastjson. The JSON keys maxShareReliveTimes and
 * vpRelivePolicies fill maxReliveTimes and relivePolicies, which Game's relive methods read.
 */
package com.evmevex.ready.jsonbean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GameExt {

    public int gameUnit;
    @JSONField(name = "maxShareReliveTimes")
    public int maxReliveTimes;
    @JSONField(name = "vpRelivePolicies")
    public List<RelivePoliciesBean> relivePolicies;

    public static class RelivePoliciesBean {

        public int reliveTimes;
        public int reliveCoin;
    }
}
