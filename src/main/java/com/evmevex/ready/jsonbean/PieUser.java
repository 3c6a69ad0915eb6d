/*
 * Adds online status, country and last login and logout times to BaseUser; Serializable, so it can
 * be passed inside serialized objects such as UserProfile.
 */
package com.evmevex.ready.jsonbean;

import java.io.Serializable;

public class PieUser extends BaseUser implements Serializable {

    public boolean online;

    public String country;
    public long lastLoginTime;
    public long lastLogoutTime;

    /**
     * Prints only the fields declared here; inherited BaseUser fields are left out.
     */
    @Override
    public String toString() {
        return "PieUser{" +
                "online=" + online +
                ", country='" + country + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", lastLogoutTime=" + lastLogoutTime +
                '}';
    }
}
