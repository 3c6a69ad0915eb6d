package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * A bought ticket, with the relive prices that apply in its pool.
 */
public class AwardPoolTicketBean {

    public int ticketId;
    public List<StrategiesBean> strategies;
}
