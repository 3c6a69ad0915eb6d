/*
 * Pairs a message id with a read flag that starts false. The id is a boxed Long, so it is null
 * after the no-argument constructor. isReadState and getReadState both return the same field.
 */
package com.evmevex.ready.jsonbean;

public class IMChatState {

    public IMChatState(Long messageId, boolean readState) {
        this.messageId = messageId;
        this.readState = readState;
    }

    public IMChatState() {
    }

    private Long messageId;
    private boolean readState=false;

    public Long getMessageId() {
        return this.messageId;
    }
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
    public boolean isReadState() {
        return this.readState;
    }
    public void setReadState(boolean readState) {
        this.readState = readState;
    }

    public boolean getReadState() {
        return this.readState;
    }

}
