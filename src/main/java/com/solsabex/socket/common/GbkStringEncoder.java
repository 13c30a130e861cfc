/*
 * Outbound encoder that turns written messages into channel buffers. Byte arrays are copied
 * unchanged; anything else is cast to String and encoded as GBK with no length prefix or
 * delimiter. If that fails, for example because the message is not a String, ObjectEncoder's own
 * serialization is used instead.
 */
package com.solsabex.socket.common;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.serialization.ObjectEncoder;
import org.jboss.netty.util.CharsetUtil;

public class GbkStringEncoder extends ObjectEncoder {

    private ByteBuffer encodeChars(CharBuffer src, Charset charset) {
        CharsetEncoder encoder = CharsetUtil.getEncoder(charset);
        // Sized for the worst case, chars times maxBytesPerChar, so one encode call cannot
        // overflow; e.g. 10 chars at a maximum of 2.0 give 20 bytes.
        ByteBuffer dst = ByteBuffer.allocate((int) ((double) src.remaining() * encoder.maxBytesPerChar()));
        try {
            CoderResult cr;
            cr = encoder.encode(src, dst, true);
            // Underflow means all input was consumed; any other result is thrown and rewrapped as
            // IllegalStateException.
            if (!cr.isUnderflow()) {
                cr.throwException();
            }
            cr = encoder.flush(dst);
            if (!cr.isUnderflow()) {
                cr.throwException();
            }
        } catch (CharacterCodingException x) {
            throw new IllegalStateException(x);
        }
        // flip sets limit to the bytes written and position to 0, so remaining() is the encoded
        // length.
        dst.flip();
        return dst;
    }

    private ChannelBuffer encodeString(ChannelHandlerContext ctx, Object msg) {
        ByteOrder order = ctx.getChannel().getConfig().getBufferFactory().getDefaultOrder();
        Charset GBK = Charset.forName("GBK");
        CharBuffer cb = CharBuffer.wrap((String) msg);
        ByteBuffer byteBuffer = encodeChars(cb, GBK);
        // Wraps the whole backing array, which is usually larger than the content; the writerIndex
        // below limits the readable bytes to the encoded length.
        ChannelBuffer buffer = ChannelBuffers.wrappedBuffer(order, byteBuffer.array());
        buffer.writerIndex(byteBuffer.remaining());
        return buffer;
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        Object encoded = null;
        try {
            if (msg instanceof byte[]) {
                ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
                buffer.writeBytes((byte[]) msg);
                encoded = buffer;
            } else {
                // encodeString casts to String, so a non-String message throws ClassCastException
                // and reaches the fallback.
                encoded = encodeString(ctx, msg);
            }
        } catch (Exception e) {
            encoded = super.encode(ctx, channel, msg);
        }
        return encoded;
    }

}
