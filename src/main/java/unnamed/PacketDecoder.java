/*
 * Turns each inbound ByteBuf into at most one ReceivedPacket via a fresh PacketParser, logging any
 * failure instead of propagating it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
		try {

			ByteBuffer buffer = ByteBuffer.allocate(msg.readableBytes());
			// Copies from absolute index 0, ignoring readerIndex; flip then sets position 0 and
			// limit to the copied size.
			msg.getBytes(0, buffer);
			buffer.flip();

			PacketParser parser = new PacketParser();
			// 不够一个有效包
			if (!parser.isComplete(buffer)) {
				// Nothing is kept for the next read; these bytes are discarded.
				return;
			}
			out.add(parser.parsePacket(buffer, buffer.limit() - buffer.position()));

			buffer.clear();
		} catch (Exception e) {
			ChatLog.error(e.getMessage());
		}
	}
}
