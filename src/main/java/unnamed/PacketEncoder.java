package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 通信层，写入网络输出流
 *
 */
public class PacketEncoder extends aqk<OutgoingPacket> {

    @Override
    protected void a(anz ctx, OutgoingPacket packet, List<Object> out) throws Exception {
        try {
            if (packet == null) {
                return;
            }

            ByteBuffer buffer = ByteBuffer.allocate(packet.getPacketSize(0));
            buffer.clear();
            packet.serialize(buffer);
            buffer.flip();

            out.add(anb.a(buffer));
            // 添加换行符

            out.add(PacketEncoder.getDelimiters()[0]);
            buffer.clear();
        } catch (Exception e) {
            ChatLog.error(e.getMessage());
        }
    }

    public static alz[] getDelimiters() {
        alz LINE = anb.a(new byte[] { '\r', '\n' });

        return new alz[] { LINE };
    }

}
