/*
 * Declares the final class DNS, which has no fields or methods.
 */
package com.qiniu.android.netdiag;

public final class DNS {
}
