/*
 * Base for client-to-server packets of header type 2, using the same layout as incoming frames: a
 * 16-byte header, the body and a 0x03 trailer. OutgoingPacket.serialize writes the header with a
 * placeholder length, then writeLength here overwrites it with the real frame size. compress gzips
 * a body and memoizes the result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public abstract class OutgoingBasicPacket extends OutgoingPacket {
    /**
     * Once set, compress returns these bytes for any argument, so the data to compress must not
     * change after the first call.
     */
    protected byte[] compressedCache = null;

    protected OutgoingBasicPacket(short command, boolean compressed) {
        super((byte) 2, command, compressed);
    }

    protected boolean isValid() {
        return true;
    }

    protected byte[] readPayload(ByteBuffer buffer, int length) {
        byte[] p = new byte[getPayloadLength(length)];
        buffer.get(p);
        return p;
    }

    protected byte[] compress(byte[] data) {
      byte[] payload = null;

      // route the packet through an compression filter
      if (compressedCache != null) {
            payload = compressedCache;
            
      } else {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

          try {
            GZIPOutputStream gzipOut = new GZIPOutputStream(byteArrayOutputStream);
            
            gzipOut.write(data);
            
            gzipOut.close();
            
            compressedCache = byteArrayOutputStream.toByteArray();
            
            payload = compressedCache;
            
          } catch (IOException e) {
          }
      }

      // payload stays null and nothing is cached if gzip threw an IOException.
      return payload;
    }

    protected void writeLength(ByteBuffer buffer, int start) {
        // E.g. start 0 with 16 header, 5 body and 1 trailer bytes leaves position 22, which is
        // written as a short at index 0.
        buffer.putShort(start, (short) (buffer.position() - start));
    }

    protected int getPayloadLength(int length) {
        return length - 16 - 1;
    }

    protected int getHeaderSize() {
        return 16;
    }

    protected int getTrailerSize() {
        return 1;
    }

    public int getPacketSize(int payloadSize) {
        // PacketEncoder calls this with 0 and gets 17 bytes.
        return getHeaderSize() + getTrailerSize() + payloadSize;
    }

    protected void readHeader(ByteBuffer buffer) throws PacketException {
        buffer.getChar();
        type = buffer.get();
        command = buffer.getShort();
        // The sub-version byte is skipped, not stored as IncomingPacket does.
        buffer.get();
        protocolVersion = buffer.getShort();
        buffer.getLong();
    }

    protected void readTrailer(ByteBuffer buffer) throws PacketException {
        buffer.get();
    }

    protected void writeHeader(ByteBuffer buffer) {
        buffer.putChar('0');
        buffer.put(getHeaderType());
        buffer.putShort(command);
        // Unlike IncomingPacket, the packet's own sub-version (default 11) is written.
        buffer.put(getSubVersion());
        buffer.putShort(protocolVersion);
        buffer.putLong(System.currentTimeMillis());
    }

    protected void writeTrailer(ByteBuffer buffer) {
        buffer.put((byte) 0x03);
    }

    public String getName() {
        return "Unknown Outcoming Packet - Basic Family";
    }
    
    public String toString() {
        return "包名: " + getName() + " 序号: " + (int)sequence;
    }
}
