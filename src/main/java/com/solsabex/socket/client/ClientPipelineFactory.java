/*
 * Builds the handler chain for each new client channel. Inbound bytes go through
 * MixedMessageDecoder and are then handed by an executor to the shared handler. Outbound writes go
 * through ChunkedWriteHandler and then GbkStringEncoder.
 */
package com.solsabex.socket.client;

import com.app.util.DebugLog;
import com.solsabex.socket.common.GbkStringEncoder;
import com.solsabex.socket.common.MixedMessageDecoder;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class ClientPipelineFactory implements ChannelPipelineFactory {
    private final Timer timer = new HashedWheelTimer();
    /**
     * The same handler instance goes into every pipeline this factory builds, which
     * ClientHandler's Sharable annotation allows.
     */
    private final ChannelHandler handler;

    public ClientPipelineFactory(ChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();

        try {
            pipeline.addLast("ObjectDecoder", new MixedMessageDecoder());
            pipeline.addLast("ObjectEncoder", new GbkStringEncoder());

            pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());
            // Moves handler work off the I/O threads: 1000 is the core pool size, the two zeros
            // turn off the per-channel and total memory limits, and events for one channel stay in
            // order.
            pipeline.addLast("executor", new ExecutionHandler(
                    new OrderedMemoryAwareThreadPoolExecutor(1000, 0, 0)));
            pipeline.addLast("handler", handler);
        } catch (Exception e) {
            // If adding a handler throws, the partly built pipeline is still returned.
            DebugLog.log("AppClientPipelineFactory" + " cause exception:" + e.getMessage());
        }

        return pipeline;
    }
}
