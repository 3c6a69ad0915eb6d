/*
 * Declares an empty marker interface with no constants or methods.
 */
package com.base.libaccount.facebook;

public interface FacebookLoginPermission {
}
