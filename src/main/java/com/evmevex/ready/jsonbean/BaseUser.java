package com.evmevex.ready.jsonbean;

import java.io.Serializable;

/**
 * The user fields every profile carries. sex is a gender code, birthday in milliseconds.
 */
public class BaseUser implements Serializable {

    public String userId;
    public String nickName;
    public int sex;
    public String headPic;
    public long birthday;
}
