package com.qiniu.android.netdiag;

import com.qiniu.android.netdiag.localdns.Record;
import com.qiniu.android.netdiag.localdns.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NsLookup {

	private String a;
	private String b;
	private Output c;
	private Callback d;

	public static class Result {
		public final int a;
		public final int b;
		public final Record[] c;

		private Result(int a, int b, Record[] c) {
			this.a = a;
			this.b = b;
			this.c = c;
		}
	}

	public interface Callback {
		void a(Result result);
	}

	// result codes: 0 success, -1 missing or invalid server, -3 query failed
	final void a() {

		// With no server set, d receives -1 before any command text is sent to c.
		if (b == null) {
			Result result = new Result(-1, 0, null);
			d.a(result);
			return;
		}

		// The command line goes to c before resolving, so it is output even when b later fails to
		// resolve.
		String cmd = "nslookup " + a + " @" + b;
		c.write(cmd);

		Resolver resolver;
		try {
			resolver = new Resolver(InetAddress.getByName(b));
		} catch (UnknownHostException e) {
			Result result = new Result(-1, 0, null);
			c.write("nslookup server invalid");
			d.a(result);
			return;
		}

		try {
			long start = System.currentTimeMillis();
			Record[] records = resolver.a(a);
			// The elapsed milliseconds cover only the query; the int cast in Result truncates very
			// large values.
			long timeCost = System.currentTimeMillis() - start;

			for (Record r : records) {
				c.write(r.toString());
			}

			Result result = new Result(0, (int)timeCost, records);
			d.a(result);

		} catch (IOException e) {
			e.printStackTrace();
			Result result = new Result(-3, 0, null);
			d.a(result);
		}
	}


}
