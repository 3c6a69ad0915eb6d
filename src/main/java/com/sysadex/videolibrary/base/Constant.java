/*
 * Holds a nested CustomErrCode class that declares no members.
 */
package com.sysadex.videolibrary.base;

public class Constant {
    public static class CustomErrCode {

    }
}
