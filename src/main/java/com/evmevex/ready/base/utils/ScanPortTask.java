/*
 * Finds a port that a socket can bind on the local host address, counting down from 24802, then
 * starts a LocalHttpServer on it and registers it with the application.
 */
package com.evmevex.ready.base.utils;

import com.evmevex.ready.Ready;
import com.evmevex.ready.game.LocalHttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ScanPortTask implements Runnable {

    boolean portFound = false;
    int port = 24802;

    @Override
    public void run() {
        while (!portFound) {
            // try-with-resources releases the probe socket before the server binds the same port.
            // Each bind failure lowers port by one and loops until a bind succeeds.
            try (Socket socket = new Socket()) {
                InetSocketAddress socketAddr = new InetSocketAddress(InetAddress.getLocalHost(), port);
                Logger.Companion.log("ScanPortTask 开始测试 " + port);
                socket.bind(socketAddr);
                portFound = true;
                socket.close();
                Logger.Companion.log("ScanPortTask 测试 " + port + " 成功");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.Companion.log("ScanPortTask 测试 " + port + " 失败");
                port--;
            }
        }

        LocalHttpServer localHttpServer = new LocalHttpServer(port);
        Logger.Companion.log("ScanPortTask 创建 local server " + port);
        // The server is registered before start, so it stays registered even when start throws.
        Ready.Companion.getInstance().setLocalHttpServer(localHttpServer);
        try {
            localHttpServer.start();
            Logger.Companion.log("ScanPortTask 启动 local server " + port + " 成功");
        } catch (IOException e) {
            Logger.Companion.log("ScanPortTask 启动 local server " + port + " 失败");
            e.printStackTrace();
        }
    }
}
