/*
 * Builds a DNS query packet by hand, sends it to one server over UDP and parses the reply. resolve
 * sends the packet made by query and checks the reply with parse, which needs the same random id.
 * parse walks the packet with skipName and u16 and keeps only the 4-byte type A answers.
 */
package com.qiniu.android.netdiag.localdns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Asks one DNS server, over UDP port 53, for the IPv4 addresses of a name.
 */
public final class Resolver {

    private static final int TIMEOUT = 10000;

    private final InetAddress server;

    public Resolver(InetAddress server) {
        this.server = server;
    }

    /**
     * The A records of the domain; an IOException when the server can't be reached or answers
     * with an error.
     */
    public Record[] resolve(String domain) throws IOException {
        // An id from 0 to 0xfffe; a reply carrying a different id is rejected in parse.
        int id = new Random().nextInt(0xffff);
        byte[] query = query(id, domain);
        // The reply is read into 1500 bytes, and any bytes it does not fill stay zero.
        byte[] answer = new byte[1500];
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT);
            socket.send(new DatagramPacket(query, query.length, server, 53));
            DatagramPacket packet = new DatagramPacket(answer, answer.length);
            socket.receive(packet);
        }
        return parse(id, answer);
    }

    private static byte[] query(int id, String domain) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // header: id, recursion desired, one question
        out.write(id >> 8);
        out.write(id);
        out.write(1);
        out.write(0);
        out.write(0);
        out.write(1);
        // Answer, authority and additional counts, two zero bytes each, completing the 12-byte
        // header.
        for (int i = 0; i < 6; i++) {
            out.write(0);
        }
        // Each label is written as its length and then its bytes, e.g. a.bc becomes 1 a 2 bc.
        for (String label : domain.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes(), 0, label.length());
        }
        // end of name, type A, class IN
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(0);
        out.write(1);
        return out.toByteArray();
    }

    private static Record[] parse(int id, byte[] data) throws IOException {
        if (u16(data, 0) != id) {
            throw new IOException("dns answer for another query");
        }
        // The response code is the low four bits of the fourth header byte, and 0 means no error.
        int rcode = data[3] & 0xf;
        if (rcode != 0) {
            throw new IOException("dns error " + rcode);
        }
        int questions = u16(data, 4);
        int answers = u16(data, 6);
        int pos = 12;
        for (int i = 0; i < questions; i++) {
            // Each question is a name followed by a 2-byte type and a 2-byte class.
            pos = skipName(data, pos) + 4;
        }
        List<Record> records = new ArrayList<>();
        for (int i = 0; i < answers; i++) {
            pos = skipName(data, pos);
            int type = u16(data, pos);
            // After its name, each answer has type, class, a 4-byte TTL and a 2-byte data length,
            // 10 bytes in all; the TTL joins two 16-bit halves.
            int ttl = (u16(data, pos + 4) << 16) | u16(data, pos + 6);
            int length = u16(data, pos + 8);
            pos += 10;
            if (type == 1 && length == 4) {
                records.add(new Record((data[pos] & 0xff) + "." + (data[pos + 1] & 0xff) + "."
                        + (data[pos + 2] & 0xff) + "." + (data[pos + 3] & 0xff), ttl));
            }
            pos += length;
        }
        return records.toArray(new Record[0]);
    }

    private static int skipName(byte[] data, int pos) {
        while (true) {
            int length = data[pos] & 0xff;
            if (length == 0) {
                return pos + 1;
            }
            // The top two bits set mark a 2-byte compression pointer.
            if ((length & 0xc0) == 0xc0) {
                // a pointer ends the name
                return pos + 2;
            }
            pos += length + 1;
        }
    }

    private static int u16(byte[] data, int pos) {
        // Big-endian, e.g. bytes 0x01 0xBB give 443.
        return ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
    }
}
