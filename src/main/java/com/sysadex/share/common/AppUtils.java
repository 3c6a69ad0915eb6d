/*
 * Declares the AppUtils class, which has no members.
 */
package com.sysadex.share.common;

public class AppUtils {
}
