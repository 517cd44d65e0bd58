package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

public class PacketDecoder extends aqj<alz> {

	@Override
	protected void a(anz ctx, alz msg, List<Object> out) throws Exception {
		try {

			ByteBuffer buffer = ByteBuffer.allocate(msg.D());
			msg.a(0, buffer);
			buffer.flip();

			PacketParser parser = new PacketParser();
			// 不够一个有效包
			if (!parser.isComplete(buffer)) {
				return;
			}
			out.add(parser.parsePacket(buffer, buffer.limit() - buffer.position()));

			buffer.clear();
		} catch (Exception e) {
			ChatLog.error(e.getMessage());
		}
	}
}
