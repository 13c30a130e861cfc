/*
 * Keeps one process-wide TCP client to the server. start() opens a Netty channel, sends a JSON
 * login built from the saved account and schedules the heartbeat timer; stop() cancels the timer,
 * closes the channel and releases the bootstrap's thread pools. The state field goes 0 to 1 to 2
 * during connect, and back to 0 on connect failure, on disconnect and on stop. ClientHandler
 * refreshes lastActiveTime on every inbound message and calls onConnected and onDisconnected,
 * which pass status ResponseData to the main activity. send() treats 28 seconds without inbound
 * data as a dead link.
 */
package com.solsabex.socket.client;

import com.app.util.DebugLog;
import com.app.util.DateUtils;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.entity.SolsabexAccount;
import com.solsabex.socket.common.ResponseData;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.json.JSONObject;

public class AppSocketClient implements Serializable {
    /**
     * The single shared instance; getInstance creates it lazily under the class lock, so the
     * constructor runs once and keeps the main activity current at that moment.
     */
    private static volatile AppSocketClient instance;

    public static AppSocketClient getInstance() {
        synchronized (AppSocketClient.class) {
            if (instance == null) {
                instance = new AppSocketClient();
            }
        }
        return instance;
    }

    /**
     * Replaced on every connect; send and stop always use the channel from the latest connect.
     */
    private Channel channel;
    private ChannelFuture connectFuture;

    private SolsabexMainActivity mainActivity;
    private ClientBootstrap bootstrap;
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;

    /**
     * Milliseconds of the last successful connect or the last inbound message; send measures its
     * 28 second limit from here.
     */
    private long lastActiveTime;
    /**
     * Static so HeartbeatTask can read it; it is assigned in the constructor, so it is null until
     * getInstance has run once.
     */
    static String heartbeatMessage; // 心跳包消息

    // 当前连接的状态，初始化未连接（0 未连接，1 连接中，2 已连接）
    private int state = 0;

    private String receiverId;
    private String key;

    private AppSocketClient() {
        mainActivity = AppSession.getInstance().getMainActivity();
        // msgType 5 maps to code 5 in MsgTypeMapper, and ClientHandler drops replies with that
        // code.
        heartbeatMessage = "{\"msgType\": 5}";
    }

    // 连接
    private void connect() throws Exception {
        // Blocks until the attempt ends; every failure, its own included, is rethrown with a
        // prefixed message, so callers always get a plain Exception.
        try {
            state = 1;
            // Each call builds a fresh bootstrap with two cached thread pools; stop or a failed
            // connect frees them through releaseExternalResources.
            bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                    Executors.newCachedThreadPool()));
            bootstrap.setOption("tcpNoDelay", true);
            bootstrap.setOption("keepAlive", true);
            bootstrap.setOption("reuseAddress", true);
            bootstrap.setPipelineFactory(new ClientPipelineFactory(new ClientHandler()));
            connectFuture = bootstrap.connect(new InetSocketAddress("iot.example", 37008));
            // awaitUninterruptibly keeps waiting even if the calling thread is interrupted.
            channel = connectFuture.awaitUninterruptibly().getChannel();
            if (connectFuture.isSuccess()) {
                state = 2;
                lastActiveTime = DateUtils.currentTimeMillis();
                DebugLog.log("连接Socket成功");
            } else {
                state = 0;
                // Frees the failed bootstrap's pools before throwing; the catch below then wraps
                // that message a second time.
                bootstrap.releaseExternalResources();
                throw new Exception("与服务器链接失败!");
            }
        } catch (Exception e) {
            throw new Exception("配置客服端连接出错:" + e.getMessage());
        }
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    // 客户向服务器发送消息接口
    public void send(String message) {
        // Example: lastActiveTime 1,000 and now 30,000 give 29,000, which is over 28,000, so the
        // connection is stopped and nothing is written; at exactly 28,000 the write still goes
        // ahead.
        if ((DateUtils.currentTimeMillis() - lastActiveTime) > 28000L) {
            // Zeroing makes every later send fail the check too, until a connect or inbound
            // message sets a new time.
            lastActiveTime = 0L;
            stop();
        } else {
            // The write is asynchronous; GbkStringEncoder in the pipeline turns the String into
            // GBK bytes.
            channel.write(message);
        }
    }

    public int getState() {
        return state;
    }

    // 掉线处理
    public void onDisconnected() {
        // Reset before notifying, so getState already returns 0 while the activity handles the
        // msgType 3 message.
        state = 0;
        DebugLog.log("!!!!!!!!!!!通知APP掉线了");
        ResponseData responseData = new ResponseData();
        responseData.setMsgType("3");
        responseData.setMsg("失去连接，请检查网络！");
        mainActivity.dispatchSocketMessage(responseData);

        // stop closes the channel, and the close fires ClientHandler.channelClosed, which calls
        // this method again; so an explicit stop is always followed by this notice and a second
        // stop.
        stop();
    }

    // 连接上处理
    public void onConnected() {
        DebugLog.log("!!!!!!!!!!!通知APP上线了");
        ResponseData responseData = new ResponseData();
        responseData.setMsgType("2");
        responseData.setSuccess(true);
        responseData.setMsg("成功连接！");
        mainActivity.dispatchSocketMessage(responseData);
    }

    /**
     * 启动客户端连接
     */
    public boolean start() {
        // Set true right after connect, so a failure while sending the login or scheduling the
        // heartbeat is only logged and still returns true; only a connect failure returns false.
        boolean result = false;
        try {
            DebugLog.log("********************* 时间:" + DateUtils.now() + " 启动客户端开始!     *********************");
            connect();
            result = true;
            DebugLog.log("********************* 时间:" + DateUtils.now() + " 启动客户端完成!     *********************");

            // 发送登录请求
            SolsabexAccount solsabexAccount = AppSession.getInstance().getMainActivity().getSavedAccount();
            StringBuilder sb = new StringBuilder();
            sb.append("{\"loginName\":")
                    .append(JSONObject.quote(solsabexAccount.getLoginName())).append(",\"password\":")
                    .append(JSONObject.quote(solsabexAccount.getPassword())).append(",\"msgType\":1}");
            // Passes send's 28 second check because connect has just set lastActiveTime.
            send(sb.toString());

            heartbeatTimer = new Timer("AppSocketTimer");
            heartbeatTask = new HeartbeatTask(this);
            // First heartbeat after 10 s, then every 28 s at a fixed rate, so late runs are caught
            // up.
            heartbeatTimer.scheduleAtFixedRate(heartbeatTask, 10000L, 28000L);
            result = true;
        } catch (Exception e) {
            DebugLog.log("启动客户端连接出错:" + e.toString());
        }
        return result;
    }

    /**
     * 未连接时启动客户端连接（start每次都新开通道，已连接则跳过）
     */
    public void reconnect() {
        // Only state 2 skips; state 1, a connect still in progress, starts another connection.
        if (state != 2) {
            start();
        }
    }

    public boolean stop() {
        boolean result = true;
        try {
            // 心跳包停止
            if (heartbeatTimer != null) {
                // Cancelling the task and the timer stops further heartbeats; purge drops
                // cancelled tasks from the timer queue.
                heartbeatTask.cancel();
                heartbeatTimer.cancel();
                heartbeatTimer.purge();
            }

            channel.getConfig().setConnectTimeoutMillis(0);
            // Waits for the close; a failed close makes the result false, but teardown continues.
            if (!channel.close().awaitUninterruptibly().isSuccess()) {
                result = false;
            }

            state = 0;
            //关闭客户端engine
            bootstrap.releaseExternalResources();
            DebugLog.log("AppClient stopClient");
        } catch (Exception e) {
            // An exception, for example when channel or bootstrap was never set, returns false and
            // can leave state unchanged.
            result = false;
        }
        return result;
    }
}
