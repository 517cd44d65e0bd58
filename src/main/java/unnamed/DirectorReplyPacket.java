/*
 * Parses command-600 frames into a leading type byte, which ChatMessageHandler uses to pick one of
 * five director callbacks, and the raw remaining bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DirectorReplyPacket extends IncomingPacket {

  private byte replyType;
  private byte[] data;

  public DirectorReplyPacket(ByteBuffer buffer, int length) throws PacketException {
    super(buffer, length);
  }

  public byte getType() {
    return replyType;
  }

  public byte[] getData() {
    return data;
  }

  protected void parseBody(ByteBuffer buffer) throws PacketException {
    // An empty body underflows here and becomes a PacketException.
    replyType = buffer.get();
    data = new byte[buffer.limit() - 1];
    buffer.get(data);
  }


  @Override
  public String getName() {
    return "DirectorReplyPacket";
  }

}
