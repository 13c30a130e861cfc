/*
 * Handles decoded inbound messages for the shared client on the pipeline's executor threads. Every
 * message refreshes the client's lastActiveTime. String messages are parsed by Gson into
 * ResponseData, their msgType is turned into a numeric code through MsgTypeMapper, and the result
 * is passed to the main activity. A successful login reply stores receiverId and key on the client
 * and triggers onConnected, while heartbeat replies and failed logins go no further. A closed
 * channel is reported to AppSocketClient.onDisconnected.
 */
package com.solsabex.socket.client;

import com.app.util.DebugLog;
import com.app.util.DateUtils;
import com.google.gson.Gson;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.socket.common.BaseResponseData;
import com.solsabex.socket.common.MsgTypeMapper;
import com.solsabex.socket.common.ResponseData;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Sharable lets one instance sit in several pipelines; its only state is the activity field, set
 * again on every connect.
 */
@ChannelHandler.Sharable
public class ClientHandler extends SimpleChannelUpstreamHandler {
    /**
     * Set in channelConnected; messageReceived dereferences it, so dispatch depends on a connect
     * event having arrived first.
     */
    private SolsabexMainActivity mainActivity;

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
        DebugLog.log("AppClientHandler channelClosed 与服务器断开连接" + ctx.getChannel().getLocalAddress());
        AppSocketClient.getInstance().onDisconnected();
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
        mainActivity = AppSession.getInstance().getMainActivity();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
        // Only logged; this handler takes no action on the channel.
        DebugLog.log("AppClientHandler exceptionCaught客户端连接异常信息:\n" + e.getCause().getMessage());
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // Done before parsing, so even unknown or unparsable data counts as activity for send's 28
        // second check.
        AppSocketClient.getInstance().setLastActiveTime(DateUtils.currentTimeMillis());
        BaseResponseData obj;
        int msgCode;
        try {
            final Object message = e.getMessage();
            if (message instanceof String) {
                String msg = (String) message;
                Gson parser = new Gson();
                ResponseData responseData = parser.fromJson(msg, ResponseData.class);
                obj = responseData.getObj();
                // Example: "0003" becomes 702; an unknown type gives -1, and the message is still
                // dispatched.
                msgCode = MsgTypeMapper.toMsgCode(responseData.getMsgType());
                if (1 == msgCode) {
                    // 登录请求消息
                    if (responseData.isSuccess()) {
                        // The reply's obj supplies both values; value becomes the client's key.
                        AppSocketClient.getInstance().setReceiverId(obj.getReceiverId());
                        AppSocketClient.getInstance().setKey(obj.getValue());
                        DebugLog.log("收到服务端分配的随机 客户端标识：" + AppSocketClient.getInstance().getReceiverId());
                        AppSocketClient.getInstance().onConnected();
                    } else {
                        DebugLog.log("登录失败");
                        // Returning here keeps failed logins from reaching the activity.
                        return;
                    }
                } else if (5 == msgCode) {
                    //客户端心跳已收到
                    return;
                }
                // Replaces the server's type string with the numeric code as text, e.g. "000F"
                // becomes "722", so the activity sees one numbering.
                responseData.setMsgType(msgCode + "");
                mainActivity.dispatchSocketMessage(responseData);
            } else {
                // Byte arrays from MixedMessageDecoder end up here and are only logged.
                DebugLog.log("messageReceived 收到收到服务端，未知数据");
            }
        } catch (Exception e1) {
            // Gson errors, a null msgType or a missing obj are logged, and the message is dropped.
            e1.printStackTrace();
            DebugLog.log("处理服务器请求出错:" + e1);
        }
    }
}
