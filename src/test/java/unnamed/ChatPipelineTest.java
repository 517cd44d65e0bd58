package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/**
 * The live-room chat protocol: frames of header, payload and 0x03, separated by \r\n.
 */
public class ChatPipelineTest {

    /** A text chat packet written by the encoder comes back from the decoder as the same text. */
    @Test
    public void chatPacketRoundTrips() {
        EmbeddedChannel out = new EmbeddedChannel(new PacketEncoder());
        out.writeOutbound(new OutgoingChatPacket("{\"ackId\":\"7\"}"));

        EmbeddedChannel in = new EmbeddedChannel(
                new DelimiterBasedFrameDecoder(65535, PacketEncoder.getDelimiters()), new PacketDecoder());
        for (Object buf; (buf = out.readOutbound()) != null; ) {
            in.writeInbound(buf);
        }

        ChatPacket packet = in.readInbound();
        assertEquals(500, packet.getCommand());
        assertTrue(packet.isPlain());
        assertArrayEquals("{\"ackId\":\"7\"}".getBytes(), packet.getContent());
    }

    /**
     * The client connects to the host of its config, reports status 3, sends the login frame the
     * listener asks for, and passes the server's login reply back to the listener.
     */
    @Test
    public void clientLogsInAndReceivesReply() throws Exception {
        final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);
        ServerSocket server = new ServerSocket(0);
        ConnectionConfig config = new ConnectionConfig();
        config.setRoomId("localhost");
        config.setAttempts(server.getLocalPort());
        config.setPingInterval(60);
        config.setBufferSize(50);

        final ConnectionManager[] client = new ConnectionManager[1];
        client[0] = ConnectionManager.getInstance(config, new RecordingListener(events) {
            @Override
            public void onStatus(int status) {
                events.add(status);
                if (status == 3) {
                    client[0].joinRoom("42", "device");
                }
            }
        });
        client[0].connect();
        Socket socket = server.accept();
        try {
            assertEquals(3, events.poll(5, TimeUnit.SECONDS));
            byte[] login = readFrame(socket.getInputStream());
            ByteBuffer header = ByteBuffer.wrap(login);
            assertEquals(login.length, header.getChar(0));
            assertEquals(100, header.getShort(3));
            assertEquals(3, login[login.length - 1]);

            socket.getOutputStream().write(loginReply());
            Object reply = events.poll(5, TimeUnit.SECONDS);
            assertTrue(reply instanceof LoginReplyPacket);
        } finally {
            client[0].disconnect(false);
            socket.close();
            server.close();
        }
    }

    private static byte[] readFrame(InputStream in) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int previous = -1;
        for (int b; (b = in.read()) != -1; previous = b) {
            if (previous == '\r' && b == '\n') {
                byte[] bytes = frame.toByteArray();
                byte[] result = new byte[bytes.length - 1];
                System.arraycopy(bytes, 0, result, 0, result.length);
                return result;
            }
            frame.write(b);
        }
        throw new AssertionError("connection closed before a frame");
    }

    /** A login reply of protocol version 2: the payload is kept whole. */
    private static byte[] loginReply() {
        byte[] payload = "ok".getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(16 + payload.length + 1 + 2);
        buffer.putChar((char) (16 + payload.length + 1));
        buffer.put((byte) 0x22);
        buffer.putShort((short) 100);
        buffer.put((byte) 11);
        buffer.putShort((short) 2);
        buffer.putLong(System.currentTimeMillis());
        buffer.put(payload);
        buffer.put((byte) 0x03);
        buffer.put((byte) '\r');
        buffer.put((byte) '\n');
        return buffer.array();
    }

    private static class RecordingListener implements ChatListener {
        final BlockingQueue<Object> events;

        RecordingListener(BlockingQueue<Object> events) {
            this.events = events;
        }

        public void onLoginReply(LoginReplyPacket data) { events.add(data); }
        public void onLogoutReply(LogoutReplyPacket data) { events.add(data); }
        public void onLoginLiveReply(LoginLiveReplyPacket data) { events.add(data); }
        public void onLogoutLiveReply(LogoutLiveReplyPacket data) { events.add(data); }
        public void onCommentReply(CommentReplyPacket data) { events.add(data); }
        public void onRoomInfo(PraiseReplyPacket data) { events.add(data); }
        public void onGiftReply(GiftReplyPacket data) { events.add(data); }
        public void onLiveInfoReply(LiveInfoReplyPacket data) { events.add(data); }
        public void onRoomEnter(RoomEnterReplyPacket data) { events.add(data); }
        public void onMessage(String data, boolean ack) { events.add(data); }
        public void onAck(String ack) { events.add(ack); }
        public void onText(String data) { events.add(data); }
        public void onDirectorEvent0(byte[] data) { }
        public void onDirectorEvent1(byte[] data) { }
        public void onDirectorEvent2(byte[] data) { }
        public void onDirectorEvent3(byte[] data) { }
        public void onDirectorEvent4(byte[] data) { }
        public void onPushData(byte[] data) { events.add(data); }
        public void onStatus(int status) { events.add(status); }
    }
}
