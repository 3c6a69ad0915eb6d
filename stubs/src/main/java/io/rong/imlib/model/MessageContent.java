// Stand-in for RongCloud IMLib's MessageContent: the body of a message. The IM stand-in stores and
// sends encode() and rebuilds a body through its class's (byte[]) constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
