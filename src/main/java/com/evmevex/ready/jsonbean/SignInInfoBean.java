package com.evmevex.ready.jsonbean;

import java.util.List;

/**
 * Sign-in state: index is today's day in list, state 0 not signed yet, 1 signed.
 */
public class SignInInfoBean {

    public int index;
    public int state;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public List<AwardsBean> awards;

        /**
         * type 0 gold, 1 diamond.
         */
        public static class AwardsBean {
            public int type;
            public int number;
        }
    }
}
