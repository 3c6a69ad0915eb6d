package com.evmevex.ready.jsonbean;

/**
 * One time slot of an award pool. ticketId above 0 means the user holds a ticket; ticketType and
 * awardType are 0 for gold, 1 for diamond (awardType 2 is cash). Sorts by startTime, earliest
 * first.
 */
public class AwardPoolItemBean implements Comparable<AwardPoolItemBean> {

    public int id;
    public int gameId;
    public int ticketId;
    public int ticketType;
    public int ticketAmount;
    public long startTime;
    public long endTime;
    public int current;
    public int upper;
    public int awardType;
    public int awardAmount;
    public boolean ended;

    public int getTicketId() {
        return ticketId;
    }

    public boolean isEnded() {
        return ended;
    }

    @Override
    public int compareTo(AwardPoolItemBean o) {
        return Long.compare(startTime, o.startTime);
    }
}
