package com.evmevex.ready.jsonbean;

import android.text.TextUtils;

/**
 * A cached user (FAST_USER table, key userId): enough to show a name and avatar without a profile
 * request.
 */
public class FastUser {

    public String userId;
    public String nickName;
    public String headPic;

    public FastUser(String userId, String nickName, String headPic) {
        this.userId = userId;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public FastUser() {
    }

    /**
     * Null when the user has no userId, since the row could not be keyed.
     */
    public static FastUser obtian(BaseUser user) {
        if (user == null || TextUtils.isEmpty(user.userId)) {
            return null;
        }
        return new FastUser(user.userId, user.nickName, user.headPic);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
