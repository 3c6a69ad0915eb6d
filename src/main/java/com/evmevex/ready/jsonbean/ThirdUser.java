package com.evmevex.ready.jsonbean;

/**
 * The sign-in answer: the session token and the profile name and picture, if any.
 */
public class ThirdUser {

    public String nickName;
    public String headPic;
    public String token;
}
