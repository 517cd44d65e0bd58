/*
 * Checked error for unparseable frames; PacketParser catches it and substitutes an
 * EmptyReplyPacket.
 */
package unnamed;

public class PacketException extends Exception {
    private static final long serialVersionUID = 3257284738459775545L;

    public PacketException() {
        super();
    }

    public PacketException(String msg) {
        super(msg);
    }
}
