// Stand-in for RongCloud IMLib's Conversation: one entry of the conversation list the IM stand-in
// builds from its local database (unread count and latest message).
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only two types here, while RongCloud's enum also has others such as GROUP and CHATROOM,
         * so setValue gives null for their values.
         */
        PRIVATE(1), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this value, or null. */
        public static ConversationType setValue(int value) {
            for (ConversationType t : values()) {
                if (t.value == value) return t;
            }
            return null;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;
    private final Message latest;

    public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount, Message latest) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
        this.latest = latest;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }

    public long getReceivedTime() {
        return latest.getReceivedTime();
    }
}
