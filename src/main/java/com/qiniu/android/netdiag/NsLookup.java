package com.qiniu.android.netdiag;

import com.qiniu.android.netdiag.localdns.Record;
import com.qiniu.android.netdiag.localdns.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NsLookup {

	private String domain;
	private String server;
	private Output output;
	private Callback complete;

	public static class Result {
		public final int code;
		public final int duration;
		public final Record[] records;

		private Result(int code, int duration, Record[] records) {
			this.code = code;
			this.duration = duration;
			this.records = records;
		}
	}

	public interface Callback {
		void complete(Result result);
	}

	/**
	 * Runnable that calls lookup.run(). lookup must be set before run(), or run() throws
	 * NullPointerException.
	 */
	static final class Runner implements Runnable {
		NsLookup lookup;

		@Override
		public void run() {
			lookup.run();
		}
	}

	// result codes: 0 success, -1 missing or invalid server, -3 query failed
	final void run() {

		// With no server set, complete receives -1 before any command text is sent to output.
		if (server == null) {
			Result result = new Result(-1, 0, null);
			complete.complete(result);
			return;
		}

		// The command line goes to output before resolving, so it is output even when the server
		// later fails to resolve.
		String cmd = "nslookup " + domain + " @" + server;
		output.write(cmd);

		Resolver resolver;
		try {
			resolver = new Resolver(InetAddress.getByName(server));
		} catch (UnknownHostException e) {
			Result result = new Result(-1, 0, null);
			output.write("nslookup server invalid");
			complete.complete(result);
			return;
		}

		try {
			long start = System.currentTimeMillis();
			Record[] records = resolver.resolve(domain);
			// The elapsed milliseconds cover only the query; the int cast in Result truncates very
			// large values.
			long timeCost = System.currentTimeMillis() - start;

			for (Record r : records) {
				output.write(r.toString());
			}

			Result result = new Result(0, (int)timeCost, records);
			complete.complete(result);

		} catch (IOException e) {
			e.printStackTrace();
			Result result = new Result(-3, 0, null);
			complete.complete(result);
		}
	}


}
