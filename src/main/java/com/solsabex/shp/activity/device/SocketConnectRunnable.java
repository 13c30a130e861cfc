/*
 * Runs off the main thread to open a TCP socket to the device at deviceIp:devicePort. It stores
 * the socket, input stream and writer on DeviceAddFastActivity. It then reads length-prefixed
 * packets and stores any matching value in mac. Progress is reported to the activity's handler:
 * 400 on a failed connect, 409 once the writer exists, and 403 for each matching packet.
 */
package com.solsabex.shp.activity.device;

import com.app.util.DebugLog;
import com.app.util.HexCodec;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

class SocketConnectRunnable implements Runnable {
    final DeviceAddFastActivity activity;

    SocketConnectRunnable(DeviceAddFastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(activity.deviceIp, activity.devicePort);
            // The connect waits at most 10000 ms and throws on timeout, which leads to message
            // 400.
            activity.socket.connect(socketAddress, 10000);

            activity.inputStream = activity.socket.getInputStream();
            activity.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(activity.socket.getOutputStream())));
        } catch (Exception ex) {
            DebugLog.logException(ex);
            // Returning here skips 409, so the handler never writes to a writer that was not
            // created.
            activity.handler.sendMessage(activity.handler.obtainMessage(400));
            return;
        }

        try {
            // 409 is posted only after writer is assigned, because the handler writes the
            // credentials through it.
            activity.handler.sendMessage(activity.handler.obtainMessage(409));

            while (true) {
                // first byte is the length of the following packet
                int len = activity.inputStream.read();
                // read returns -1 at end of stream. A length byte of 0 also ends the loop.
                if (len <= 0) break;

                byte[] bytes = new byte[len];
                // readFully blocks until all len bytes arrive, and it throws if the stream ends
                // first.
                new DataInputStream(activity.inputStream).readFully(bytes);
                String text = HexCodec.toHex(bytes) + "00";
                DebugLog.log("收到服务端发来数据=" + text);

                String start = "004D";
                // The hex text has two characters per byte plus the added "00". A packet of 31
                // bytes therefore gives 64 characters. The 12 characters after the prefix are 6
                // bytes.
                if (text.startsWith(start) && text.length() >= 64) {
                    String mac = text.substring(start.length(), start.length() + 12);
                    activity.mac = mac;
                    activity.handler.sendMessage(activity.handler.obtainMessage(403));
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
