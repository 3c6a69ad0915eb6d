/*
 * Keeps one invite or result state per group id in a greenDAO table, reached through DBUtils for
 * the database chosen by the app's locale. insert stores an object, readState finds it again by
 * group id, and setState changes the value and writes it back at once. Because setState calls
 * update on this same object, it must already be stored by insert or loaded by readState for that
 * write to reach a row.
 */
package com.evmevex.ready.jsonbean;

import com.evmevex.ready.Ready;
import com.evmevex.ready.base.utils.DBUtils;
import com.evmevex.ready.gen.MessageGameStateDao;

import java.util.List;

public class MessageGameState {

    private String groupId;

    private int state;

    /**
     * Sender codes use 0 to 6, receiver codes 10 to 12 and results 31 to 33, so the three sets
     * never overlap and one state field can hold any of them.
     */
    public final static int SENDER_STATE_INVITING = 0;
    public final static int SENDER_STATE_TIMEOUT = 1;
    public final static int SENDER_STATE_START = 4;
    public final static int SENDER_STATE_DROPED = 5;
    public final static int SENDER_STATE_REC_REJECT = 6;

    public final static int RECEIVER_STATE_SHOW_INVITE = 10;
    public final static int RECEIVER_STATE_UNAVAILABLE = 11;
    public final static int RECEIVER_STATE_REJECTED = 12;

    public final static int RESULT_VICTORY = 31;
    public final static int RESULT_DEFEAT = 32;
    public final static int RESULT_DRAW = 33;


    /**
     * Only fills the fields; nothing is written until insert is called.
     */
    public MessageGameState(String groupId, int state) {
        this.groupId = groupId;
        this.state = state;
    }

    public MessageGameState() {
    }


    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Each call is also a database write, unlike setGroupId or the constructors.
     */
    public void setState(int state) {
        this.state = state;
        DBUtils.getInstance(Ready.companion.getLocationByLocale())
                .getDaoSession()
                .getMessageGameStateDao()
                .update(this);
    }

    /**
     * insertOrReplace overwrites a stored row with the same key instead of failing on a duplicate.
     */
    public static void insert(MessageGameState state) {
        DBUtils.getInstance(Ready.companion.getLocationByLocale()).getDaoSession().getMessageGameStateDao().insertOrReplace(state);
    }

    public static MessageGameState readState(String groupId) {
        List<MessageGameState> sessions = DBUtils.getInstance(Ready.companion.getLocationByLocale()).getDaoSession()
                .getMessageGameStateDao()
                .queryBuilder()
                .where(MessageGameStateDao.Properties.GroupId.eq(groupId))
                .list();
        // When several rows share the group id, only the first returned is used; with none the
        // result is null, so callers must check it.
        if (sessions.size() > 0) return sessions.get(0);
        return null;
    }
}
