/*
 * A game invite marked as coming from a robot. It is registered under its own message tag and
 * reuses every field and serialization step of the parent invite.
 */
package com.evmevex.ready.rongcloud.messages.receive.friend;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

@MessageTag(value = "READY:RobotGameInvite", flag  = 3)
public class MessageRobotInvite  extends MessageGameInvite {

    public MessageRobotInvite(byte[] data) {
        super(data);
        // Each constructor sets robotInvite to true after the parent constructor has run, so the
        // flag is true whatever the parent's JSON or parcel decoding produced.
        robotInvite = true;
    }

    public MessageRobotInvite(String fromuid, String toUserId, String extra, int gameId, String gameName, String groupId, int groupType) {
        super(fromuid, toUserId, extra, gameId, gameName, groupId, groupType);
        robotInvite = true;
    }

    public MessageRobotInvite(Parcel source) {
        super(source);
        robotInvite = true;
    }

    public static final Parcelable.Creator<MessageRobotInvite> CREATOR = new Parcelable.Creator<MessageRobotInvite>() {
        @Override
        public MessageRobotInvite createFromParcel(Parcel source) {
            return new MessageRobotInvite(source);
        }

        @Override
        public MessageRobotInvite[] newArray(int size) {
            return new MessageRobotInvite[size];
        }
    };
}
