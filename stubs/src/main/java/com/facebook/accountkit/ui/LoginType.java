// Stand-in for Facebook AccountKit: how the user proves who they are.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE, EMAIL
}
