/*
 * Represents one friend entry: the friend's user record as a nested UserBean, the friend's id
 * string, the logged-in user's numeric id, an init flag and a Long id. These are exposed both as
 * public fields and through getters and setters. CurrentGame holds a group id and a game id and
 * sits inside UserBean.
 */
package com.evmevex.ready.jsonbean;

public class FrendsBean {
    public boolean init;
    public UserBean user;
    public String userId;
    public int loginUserId;
    public Long id;

    public FrendsBean() {
    }

    /**
     * Assigns the same five fields as the constructor below; this constructor does not store its
     * CurrentGame argument anywhere.
     */
    public FrendsBean(Long id, boolean init, UserBean user, String userId, int loginUserId, CurrentGame currentGame) {
        this.id = id;
        this.init = init;
        this.user = user;
        this.userId = userId;
        this.loginUserId = loginUserId;
    }

    public FrendsBean(Long id, boolean init, UserBean user, String userId, int loginUserId) {
        this.id = id;
        this.init = init;
        this.user = user;
        this.userId = userId;
        this.loginUserId = loginUserId;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Adds online state, login, logout and activity times, country, user type, battlefield,
     * location coordinates, current game and language on top of BaseUser.
     */
    public static class UserBean extends BaseUser{
        /**
         * online : true
         * lastLoginTime : 1580987071049
         * lastLogoutTime : 1580987924367
         * lastActiveTime : 1580723592879
         * country : spanish.ready
         * userType : 0
         * battlefield : spanish
         * surfing : 0
         * gisX : 1.0
         * gisY : 22.0
         * currentGame : {"groupId":"","gameId":0}
         * language : zh
         */

        public boolean online;
        public long lastLoginTime;
        public long lastLogoutTime;
        public long lastActiveTime;
        public String country;
        public int userType;
        public String battlefield;
        public int surfing;
        public double gisX;
        public double gisY;
        public CurrentGame currentGame;
        public String language;
    }

    public static class CurrentGame {
        /**
         * groupId :
         * gameId : 0
         */

        public String groupId;
        public int gameId;
    }

    /**
     * Unboxes id, so it throws NullPointerException while id is null; getId returns the boxed
     * value, null included. set_id and setId write the same field.
     */
    public long get_id() {
        return id;
    }

    public void set_id(long _id) {
        this.id = _id;
    }

    public boolean getInit() {
        return this.init;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

}
