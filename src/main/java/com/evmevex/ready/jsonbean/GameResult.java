/*
 * Result payload of a finished game: per-user entries under data_list and a winner id under
 * win_id. getMyResult picks out the entry belonging to the current user.
 */
package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmevex.ready.Ready;

import java.util.List;

/**
 * @description 游戏结果
 */
public class GameResult {

    @JSONField(name = "data_list")
    public List<DataListBean> data_list;
    @JSONField(name = "win_id")
    public String win_id;

    public static class DataListBean {

        public String defeatUserNumPercent; //  击败百分比
        public int outcome;
        public String userId;   // 用户ID
        public long  winPoint;      // 胜点赢分
        public long  streakWinPoint; // 连胜赢分
        public int  streakWinCounts; // 连胜计数
        public long  actualChangeCoin; // 实际获取的金币
        public long  actualChangeWinPoint;  // 实际获取的胜点积分
        public long  currentCoin;   // 最新获取的金币
        public long  userCurrentWinPoint; // 最新获取的胜点积分
        public long  changeCoin ; // 比赛获取的金币
    }

    /*
     * 获取我的游戏结果
     */
    public DataListBean getMyResult() {

        // A null result means any of three things: there are no entries, the current user id is
        // empty, or no entry matches.
        if(data_list == null || data_list.isEmpty()){
            return null;
        }

        // The user id comes from the app-wide user object, so the result depends on who is signed
        // in when this is called, not when the payload was parsed.
        String userId = Ready.companion.getInstance().getUser().getUserId();
        if(TextUtils.isEmpty(userId)){
            return null;
        }
        // Matching is an exact, case-sensitive String.equals, and the first matching entry is
        // returned.
        for(DataListBean item: data_list){
            if(userId.equals(item.userId)){
                return item;
            }
        }
        return null;
    }

}
