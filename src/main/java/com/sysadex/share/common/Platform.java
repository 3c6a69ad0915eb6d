/*
 * Lists the share targets ShareAction can build a share object for.
 */
package com.sysadex.share.common;

public enum Platform {
    FACEBOOK,
    TWITTER,
    INSTAGRAM,
    SYSTEM,
    FACEBOOK_MESSENGER,
    WHATS_APP,

}
