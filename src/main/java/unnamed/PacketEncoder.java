/*
 * Serializes each OutgoingPacket into a heap buffer and emits it followed by a separate CRLF
 * buffer, so every packet on the wire ends with CR LF.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

/**
 * 通信层，写入网络输出流
 *
 */
public class PacketEncoder extends MessageToMessageEncoder<OutgoingPacket> {

    @Override
    protected void encode(ChannelHandlerContext ctx, OutgoingPacket packet, List<Object> out) throws Exception {
        try {
            if (packet == null) {
                return;
            }

            // Sized by getPacketSize(0); a packet whose body needs more room than this reports
            // overflows, and the error is only logged.
            ByteBuffer buffer = ByteBuffer.allocate(packet.getPacketSize(0));
            buffer.clear();
            packet.serialize(buffer);
            buffer.flip();

            out.add(Unpooled.wrappedBuffer(buffer));
            // 添加换行符

            out.add(PacketEncoder.getDelimiters()[0]);
            buffer.clear();
        } catch (Exception e) {
            ChatLog.error(e.getMessage());
        }
    }

    public static ByteBuf[] getDelimiters() {
        // A new buffer per call, so no instance is shared between writes.
        ByteBuf LINE = Unpooled.wrappedBuffer(new byte[] { '\r', '\n' });

        return new ByteBuf[] { LINE };
    }

}
