/*
 * Stores one friend request: the two user ids, nickname, avatar, message text, handling state
 * isPass, a read flag, and creation and update timestamps. avliable decides from isPass and the
 * age of timeStmap whether the request can still be acted on.
 */
package com.evmevex.ready.jsonbean;

public class FriendApplyBean{
    private long timeStmap;
    private long updateTimeStmap;
    private String desc;
    private String headPic;
    private int  isPass;          //0:未处理,1:已加，2：已拒绝，3：对方已加，4已过期
    private String nickName;
    private Long id;
    private String userId;
    private String selfUserId;
    private int isRead;

    /**
     * Leaves isRead at its default 0; the overload below takes isRead explicitly.
     */
    public FriendApplyBean(Long id, String userId, String selfUserId, String nickName, String headPic, int isPass, String desc,  long updateTimeStmap, long timeStmap) {
        this.id = id;
        this.userId = userId;
        this.selfUserId = selfUserId;
        this.nickName = nickName;
        this.headPic = headPic;
        this.isPass = isPass;
        this.desc = desc;
        this.updateTimeStmap = updateTimeStmap;
        this.timeStmap = timeStmap;
    }

    public FriendApplyBean() {
    }

    public FriendApplyBean(Long id, String userId, String selfUserId, String nickName, String headPic, int isPass, int isRead, String desc, long updateTimeStmap, long timeStmap) {
        this.id = id;
        this.userId = userId;
        this.selfUserId = selfUserId;
        this.nickName = nickName;
        this.headPic = headPic;
        this.isPass = isPass;
        this.isRead = isRead;
        this.desc = desc;
        this.updateTimeStmap = updateTimeStmap;
        this.timeStmap = timeStmap;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSelfUserId() {
        return this.selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return this.headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsPass() {
        return this.isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getUpdateTimeStmap() {
        return this.updateTimeStmap;
    }

    public void setUpdateTimeStmap(long updateTimeStmap) {
        this.updateTimeStmap = updateTimeStmap;
    }

    public long getTimeStmap() {
        return this.timeStmap;
    }

    public void setTimeStmap(long timeStmap) {
        this.timeStmap = timeStmap;
    }

    /**
     * True only while the request is unhandled (isPass 0) and fewer than 10 days have passed since
     * timeStmap, compared in milliseconds against the system clock.
     */
    public boolean avliable() {
        // 10 days in milliseconds is 864,000,000; the L suffix makes the last multiplication long.
        long limitSec = 10 * 24 * 60 * 60 * 1000L;//10天
        long current = System.currentTimeMillis();
        // A request created 3 days ago gives a dur of 259,200,000, below the limit, so it counts
        // as available when isPass is 0; at 11 days, 950,400,000 exceeds the limit. A timeStmap
        // later than now makes dur negative, which also passes the check.
        long dur = current - timeStmap;
        return isPass == 0 && dur < limitSec;
    }
}
