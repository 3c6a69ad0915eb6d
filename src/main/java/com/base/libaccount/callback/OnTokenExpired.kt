/*
 * Declares an empty interface; it has no members to implement.
 */
package com.base.libaccount.callback

interface OnTokenExpired {
}
