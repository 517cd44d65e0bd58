/*
 * Validates one frame and builds the packet class that matches its command. isComplete must run
 * first, because it records the frame start that readCommand and the error fallback in parsePacket
 * use. PacketDecoder creates a new parser for each frame.
 */
package unnamed;

import java.nio.ByteBuffer;

public class PacketParser {

  private int start = 0;
  private int packetLength = 0;

  public boolean isComplete(ByteBuffer buffer) {
    start = buffer.position();
    int available = buffer.limit() - buffer.position();

    if (available >= 2) {
      // Unsigned 16-bit length, at most 65535, which must exceed 2 and fit in the available bytes;
      // e.g. length 22 with 22 bytes available, byte 0x22 at offset 2 and 0x03 at offset 21
      // passes.
      packetLength = buffer.getChar(start);
      if (packetLength > 2 && packetLength <= available) {
        int type = buffer.get(start + 2) & 0x0F; // mask off the high nibble
        if (type == 2) {
          if (buffer.get(start + packetLength - 1) == 3) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private short readCommand(ByteBuffer buffer) {
    // The command follows the 2-byte length and 1-byte type.
    short type = buffer.getShort(start + 3);
    return type;
  }

  public ReceivedPacket parsePacket(ByteBuffer buffer, int length)
      throws PacketException {
    try {
      switch (readCommand(buffer)) {
        case 10:
          return new KeepAliveReplyPacket(buffer, length);
        case 20:
          return new DataReplyPacket(buffer, length);
        case 100:
          return new LoginReplyPacket(buffer, length);
        case 101:
          return new LogoutReplyPacket(buffer, length);
        case 102:
          return new LoginLiveReplyPacket(buffer, length);
        case 103:
          return new LogoutLiveReplyPacket(buffer, length);
        case 200:
          return new CommentReplyPacket(buffer, length);
        case 202:
          return new PraiseReplyPacket(buffer, length);
        case 204:
          return new GiftReplyPacket(buffer, length);
        case 300:
          return new LiveInfoReplyPacket(buffer, length);
        case 400:
          return new RoomEnterReplyPacket(buffer, length);
        case 500:
          return new ChatPacket(buffer, length);
        case 600:
          return new DirectorReplyPacket(buffer, length);
        case 700:
          return new PushPacket(buffer, length);
        default:
          // Unknown commands still consume the frame as an EmptyReplyPacket.
          return new EmptyReplyPacket(buffer, length);
      }
    } catch (PacketException e) {
      // Rewinds to the frame start so the fallback packet reads the header again from the
      // beginning.
      buffer.position(start);
      return new EmptyReplyPacket(buffer, length);
    }
  }

}
