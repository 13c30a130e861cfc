/*
 * Runs off the main thread to open the TCP link to the device, then reads its replies until the
 * stream ends. It sets the activity's socket, inputStream and writer, then posts 409 so the
 * handler sends the credentials through that writer. A reply that carries a MAC goes into
 * deviceMac and is reported with 403. A failure while connecting or opening the streams posts 400,
 * and a failure after 409 is only logged.
 */
package com.solsabex.shp.activity;

import android.os.Message;

import com.app.util.DebugLog;
import com.app.util.HexCodec;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *Socket连接
 */
class SocketConnectTask implements Runnable {
    final TestRoundProgressActivity progressActivity;

    SocketConnectTask(TestRoundProgressActivity testRoundActivity) {
        this.progressActivity = testRoundActivity;
    }

    @Override
    public void run() {
        try {
            this.progressActivity.socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(this.progressActivity.serverHost, this.progressActivity.serverPort);
            // Connect gives up after 5000 ms by throwing, which lands in the outer catch and posts
            // 400.
            this.progressActivity.socket.connect(inetSocketAddress, 5000);
            this.progressActivity.inputStream = this.progressActivity.socket.getInputStream();
            this.progressActivity.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.progressActivity.socket.getOutputStream())));
            try {
                this.progressActivity.handler.sendMessage(this.progressActivity.handler.obtainMessage(409));
                while (true) {
                    // 首字节为后续数据长度
                    int read = this.progressActivity.inputStream.read();
                    // read() returns -1 at end of stream and 0 for an empty frame, and either one
                    // ends the loop without a message.
                    if (read <= 0) {
                        return;
                    }
                    byte[] data = new byte[read];
                    new DataInputStream(this.progressActivity.inputStream).readFully(data);
                    // Two zero hex digits are appended, so 31 data bytes give 62+2 = 64 characters
                    // and pass the length check; the MAC is then characters 4–15, the six bytes
                    // after the two-byte 004D prefix.
                    String hex = HexCodec.toHex(data) + "00";
                    DebugLog.log("收到服务端发来数据=" + hex);
                    if (hex.startsWith("004D") && hex.length() >= 64) {
                        this.progressActivity.deviceMac = hex.substring(4, 16);
                        Message message = this.progressActivity.handler.obtainMessage(403);
                        this.progressActivity.handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            Message message = this.progressActivity.handler.obtainMessage(400);
            this.progressActivity.handler.sendMessage(message);
        }
    }
}
