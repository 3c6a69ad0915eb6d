package com.qiniu.android.netdiag;

/**
 * Runnable that calls val$a.a(). val$a must be set before run(), or run() throws
 * NullPointerException.
 */
final class NsLookup$1 implements Runnable {
	 NsLookup val$a;

	@Override
	public void run() {
		val$a.a();
	}
}
