// Part of the RongCloud IM stand-in: the connected user's messages and conversations in a SQLite
// database of their own. A message is stored as its objectName and encode() bytes.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

final class MessageStore {
    private final SQLiteDatabase db;

    MessageStore(Context context, String userId) {
        // User id "a.b" opens rongim_a_b.db, because every character other than a letter, digit or
        // underscore becomes "_".
        db = context.openOrCreateDatabase("rongim_" + userId.replaceAll("\\W", "_") + ".db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS msg(id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, target TEXT,"
                + " sender TEXT, incoming INTEGER, counted INTEGER, object TEXT, content BLOB, sent TEXT,"
                + " received INTEGER, sent_time INTEGER, received_time INTEGER)");
        // listed = 0: removed from the list (messages kept) or only a draft so far.
        db.execSQL("CREATE TABLE IF NOT EXISTS conv(type INTEGER, target TEXT, listed INTEGER, draft TEXT,"
                + " PRIMARY KEY(type, target))");
    }

    void close() {
        db.close();
    }

    /**
     * A null target id is keyed as "", the same key as an empty one.
     */
    private static String[] key(ConversationType type, String targetId) {
        return new String[]{String.valueOf(type.getValue()), targetId == null ? "" : targetId};
    }

    private void addConversation(String[] key) {
        db.execSQL("INSERT OR IGNORE INTO conv(type, target, listed) VALUES(?, ?, 0)", key);
    }

    Message insert(Message m, boolean incoming, boolean counted) {
        ContentValues v = new ContentValues();
        String[] key = key(m.getConversationType(), m.getTargetId());
        v.put("type", m.getConversationType().getValue());
        v.put("target", key[1]);
        v.put("sender", m.getSenderUserId());
        v.put("incoming", incoming);
        v.put("counted", counted);
        v.put("object", m.getObjectName());
        v.put("content", m.getContent().encode());
        v.put("sent", m.getSentStatus().name());
        v.put("received", m.getReceivedStatus().getFlag());
        v.put("sent_time", m.getSentTime());
        v.put("received_time", m.getReceivedTime());
        // The new row id becomes the message id, which history() and setSentStatus() work with;
        // db.insert gives -1 when the row cannot be added.
        m.setMessageId((int) db.insert("msg", null, v));
        addConversation(key);
        db.execSQL("UPDATE conv SET listed = 1 WHERE type = ? AND target = ?", key);
        return m;
    }

    List<Message> history(ConversationType type, String targetId, int oldestId, int count) {
        return messages("type = ? AND target = ?" + (oldestId < 0 ? "" : " AND id < " + oldestId)
                + " ORDER BY id DESC LIMIT " + count, key(type, targetId));
    }

    private List<Message> messages(String where, String... args) {
        List<Message> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, type, target, sender, object, content, sent, received, sent_time,"
                + " received_time FROM msg WHERE " + where, args)) {
            while (c.moveToNext()) {
                Message m = Message.obtain(c.getString(2), ConversationType.setValue(c.getInt(1)),
                        RongIMClient.decode(c.getString(4), c.getBlob(5)));
                m.setMessageId(c.getInt(0));
                m.setSenderUserId(c.getString(3));
                m.setObjectName(c.getString(4));
                m.setSentStatus(Message.SentStatus.valueOf(c.getString(6)));
                m.setReceivedStatus(new Message.ReceivedStatus(c.getInt(7)));
                m.setSentTime(c.getLong(8));
                m.setReceivedTime(c.getLong(9));
                list.add(m);
            }
        }
        return list;
    }

    /** Listed conversations of these types that have messages, latest activity first. */
    List<Conversation> conversations(ConversationType... types) {
        StringBuilder in = new StringBuilder("0");
        for (ConversationType t : types) in.append(',').append(t.getValue());
        List<Conversation> list = new ArrayList<>();
        // The inner join lists a conversation only while it still has messages, so after clear(),
        // or with only a draft, it is left out. The sum counts incoming, counted messages whose
        // read bit (1, set by markRead) is clear.
        try (Cursor c = db.rawQuery("SELECT c.type, c.target, MAX(m.id),"
                + " SUM(m.incoming = 1 AND m.counted = 1 AND (m.received & 1) = 0)"
                + " FROM conv c JOIN msg m ON m.type = c.type AND m.target = c.target"
                + " WHERE c.listed = 1 AND c.type IN (" + in + ") GROUP BY c.type, c.target ORDER BY MAX(m.id) DESC", null)) {
            while (c.moveToNext()) {
                list.add(new Conversation(ConversationType.setValue(c.getInt(0)), c.getString(1), c.getInt(3),
                        messages("id = " + c.getInt(2)).get(0)));
            }
        }
        return list;
    }

    Boolean markRead(ConversationType type, String targetId) {
        db.execSQL("UPDATE msg SET received = received | 1 WHERE type = ? AND target = ?", key(type, targetId));
        return true;
    }

    Boolean clear(ConversationType type, String targetId) {
        db.execSQL("DELETE FROM msg WHERE type = ? AND target = ?", key(type, targetId));
        return true;
    }

    Boolean remove(ConversationType type, String targetId) {
        db.execSQL("UPDATE conv SET listed = 0, draft = NULL WHERE type = ? AND target = ?", key(type, targetId));
        return true;
    }

    Boolean setSentStatus(int messageId, Message.SentStatus status) {
        ContentValues v = new ContentValues();
        v.put("sent", status.name());
        return db.update("msg", v, "id = " + messageId, null) > 0;
    }

    Boolean setReceivedStatus(int messageId, Message.ReceivedStatus status) {
        ContentValues v = new ContentValues();
        v.put("received", status.getFlag());
        return db.update("msg", v, "id = " + messageId, null) > 0;
    }

    Boolean saveDraft(ConversationType type, String targetId, String draft) {
        String[] key = key(type, targetId);
        addConversation(key);
        db.execSQL("UPDATE conv SET draft = ? WHERE type = ? AND target = ?", new Object[]{draft, key[0], key[1]});
        return true;
    }

    String draft(ConversationType type, String targetId) {
        try (Cursor c = db.rawQuery("SELECT draft FROM conv WHERE type = ? AND target = ?", key(type, targetId))) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }
}
