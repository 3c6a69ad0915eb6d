package com.qiniu.android.netdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qiniu.android.netdiag.localdns.Record;
import com.qiniu.android.netdiag.localdns.Resolver;

import org.junit.Test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class NetDiagTest {

    /**
     * Runs three TCP connects, collects each output line into the list, and blocks up to 30 s for
     * the final result; if none comes, get throws a TimeoutException.
     */
    private static TcpPing.Result ping(int port, List<String> lines) throws Exception {
        CompletableFuture<TcpPing.Result> done = new CompletableFuture<>();
        TcpPing.start("127.0.0.1", port, 3, lines::add, done::complete);
        return done.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void tcpPingTimesEachConnectAndSumsUp() throws Exception {
        List<String> lines = new CopyOnWriteArrayList<>();
        int closedPort;
        // Port 0 lets the system choose a free port, and the backlog of 10 lets the three connects
        // complete without accept being called.
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            TcpPing.Result result = ping(server.getLocalPort(), lines);
            assertEquals(3, result.count);
            assertEquals(0, result.dropped);
            assertTrue(result.minTime <= result.avgTime && result.avgTime <= result.maxTime);
            // The port is kept so that, once the try block closes the server, the same port gives
            // refused connects.
            closedPort = server.getLocalPort();
        }
        // Three pings against the open port produce five lines, and the last one reports 3 of 3
        // connects.
        assertEquals(5, lines.size());
        assertTrue(lines.get(4).startsWith("tcp connect 3/3"));

        TcpPing.Result refused = ping(closedPort, lines);
        // When every connect fails, all 3 are dropped and the average time is 0. The lines list is
        // shared, so this run appends more lines that are not checked.
        assertEquals(3, refused.dropped);
        assertEquals(0, refused.avgTime);
    }

    /** Answers one A query for any name with 10.1.2.3, on 127.0.0.1:53. */
    private static Thread dnsServer(DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            try {
                byte[] buffer = new byte[512];
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                // The reply starts as a copy of the query bytes, 16 bytes longer and zero-filled
                // at the end.
                byte[] answer = Arrays.copyOf(buffer, query.getLength() + 16);
                // Header bytes 2, 3 and 7 of the copied query are overwritten before the record is
                // added.
                answer[2] = (byte) 0x81;
                answer[3] = (byte) 0x80;
                answer[7] = 1;
                byte[] record = {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, 3};
                // The 16-byte record is written right after the copied query.
                System.arraycopy(record, 0, answer, query.getLength(), record.length);
                // The reply goes back to the query's source address. An IOException, for example
                // from the socket closing, ends the thread without output.
                socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            } catch (IOException ignored) {
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void resolverAsksTheGivenServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (DatagramSocket socket = new DatagramSocket(53, loopback)) {
            dnsServer(socket);
            // The resolver is given loopback as its server, so its query reaches the thread
            // listening on port 53.
            Record[] records = new Resolver(loopback).resolve("game.ready.test");
            assertEquals(1, records.length);
            assertEquals("10.1.2.3", records[0].value);
            assertEquals(60, records[0].ttl);
        }
    }
}
