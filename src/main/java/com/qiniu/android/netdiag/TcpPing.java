/*
 * Measures TCP connect time to a host and port, like a ping. start runs the attempts on a new
 * thread. run writes one line per attempt and a summary line to the Output, then hands the counts
 * and the min, max and average times to the Callback, all on that thread.
 */
package com.qiniu.android.netdiag;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Pings a host by timing TCP connects to one of its ports, on a background thread.
 */
public final class TcpPing implements Runnable {

    private static final int TIMEOUT = 5000;

    private final String host;
    private final int port;
    private final int count;
    private final Output output;
    private final Callback complete;

    private TcpPing(String host, int port, int count, Output output, Callback complete) {
        this.host = host;
        this.port = port;
        this.count = count;
        this.output = output;
        this.complete = complete;
    }

    public interface Callback {
        void complete(Result r);
    }

    public static class Result {
        public final int count;
        public final int dropped;
        public final int minTime;
        public final int maxTime;
        public final int avgTime;

        Result(int count, int dropped, int minTime, int maxTime, int avgTime) {
            this.count = count;
            this.dropped = dropped;
            this.minTime = minTime;
            this.maxTime = maxTime;
            this.avgTime = avgTime;
        }
    }

    public static void start(String host, int port, int count, Output output, Callback complete) {
        new Thread(new TcpPing(host, port, count, output, complete), "TcpPing").start();
    }

    @Override
    public void run() {
        int dropped = 0;
        int min = Integer.MAX_VALUE;
        int max = 0;
        long total = 0;
        output.write("connect to " + host + ":" + port);
        for (int i = 0; i < count; i++) {
            // Timed from before the socket is made; a connect that does not finish within TIMEOUT
            // milliseconds counts as dropped.
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT);
                int time = (int) (System.currentTimeMillis() - start);
                min = Math.min(min, time);
                max = Math.max(max, time);
                total += time;
                output.write((i + 1) + ": " + time + "ms");
            } catch (IOException | IllegalArgumentException e) {
                dropped++;
                output.write((i + 1) + ": " + e.getMessage());
            }
        }
        int received = count - dropped;
        // Integer average of the successful attempts, e.g. times of 10, 15 and 20 ms with one drop
        // out of 4 give 45 / 3 = 15.
        int avg = received == 0 ? 0 : (int) (total / received);
        if (received == 0) {
            // Without any success min would still be Integer.MAX_VALUE, so it is reported as 0; a
            // count of 0 reports all zeros.
            min = 0;
        }
        output.write("tcp connect " + received + "/" + count + ", min/avg/max = " + min + "/" + avg + "/" + max + " ms");
        complete.complete(new Result(count, dropped, min, max, avg));
    }
}
