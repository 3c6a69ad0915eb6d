/*
 * Carries a room id, user game token and signature together, with no logic.
 */
package com.evmevex.ready.jsonbean;

public class PayGameMatchResults {

    public String roomId;
    public String userGameToken;
    public String signature;
}
