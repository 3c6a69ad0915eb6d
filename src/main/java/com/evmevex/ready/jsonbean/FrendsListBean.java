/*
 * Holds a time string, a user id and a list of FrendsBean friend entries, with a toString that
 * prints all three.
 */
package com.evmevex.ready.jsonbean;

import java.util.List;

public class FrendsListBean {

    public String time;
    public int userId;
    public List<FrendsBean> users;

    @Override
    public String toString() {
        return "FrendsListBean{" +
                "time='" + time + '\'' +
                ", userId=" + userId +
                ", users=" + users +
                '}';
    }
}
