/*
 * Lists integer ids under processing, and the user's joined entries, each with game, ticket and
 * aptId ids and a buyTime long.
 */
package com.evmevex.ready.jsonbean;

import java.util.ArrayList;

public class HomeAwardPoolList {

    public ArrayList<Integer> processing;
    public ArrayList<UserJoined> userJoinedList;

    public static class UserJoined {

        public int aptId;
        public int gameId;
        public int ticketId;
        public long buyTime;
    }
}
