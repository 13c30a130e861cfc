/*
 * Inbound decoder that turns each received buffer into either a JSON String or a raw byte array.
 * All readable bytes are consumed on each call, with no waiting for message boundaries, so each
 * result is whatever arrived together.
 */
package com.solsabex.socket.common;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.serialization.ClassResolvers;
import org.jboss.netty.handler.codec.serialization.ObjectDecoder;

// 按GBK解码：含msgType的JSON文本返回字符串，其它数据返回字节数组
public class MixedMessageDecoder extends ObjectDecoder {
    public MixedMessageDecoder() {
        // Only the base constructor needs this resolver; the decode override below never uses it.
        super(ClassResolvers.weakCachingConcurrentResolver(null));
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
        Object decodeObject = null;
        try {
            // toString does not move readerIndex, so the same bytes are still there for readBytes
            // below.
            String mixedMessage = buffer.toString(Charset.forName("GBK"));
            // The match is exact: text with "msgType" followed by a space before the colon is
            // returned as bytes.
            if (mixedMessage != null && mixedMessage.indexOf("\"msgType\":") != -1) {
                String stringTemp = new String(buffer.readBytes(buffer.readableBytes()).array(), "GBK");
                // Text before the first {" is dropped; without one the whole text is kept.
                String stringJson = stringTemp.substring(Math.max(0, stringTemp.indexOf("{\"")), stringTemp.length());
                decodeObject = stringJson;
            } else {
                decodeObject = buffer.readBytes(buffer.readableBytes()).array();
            }
        } catch (Throwable e) {
            // Whatever is still unread is returned as bytes; null, which tells the decoder base to
            // wait for more data, only when nothing is left.
            if (buffer.readable()) {
                decodeObject = buffer.readBytes(buffer.readableBytes()).array();
            } else {
                decodeObject = null;
            }
        }
        return decodeObject;
    }
}
