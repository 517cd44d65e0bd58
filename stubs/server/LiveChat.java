package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the app's server stand-in: the live chat, a small TCP server on 127.0.0.1 speaking the
 * framing of the app's ConnectionManager (PacketEncoder/OutgoingPacket: a 16-byte header of length,
 * type, command, sub-version, protocol version and time, the payload, 0x03, then \r\n). It keeps
 * who is in which room: a member logs in (100), enters a room (102) and leaves it (103, 101); the
 * room hears of each entry and exit, of the room's state the anchor reports (300), of likes (202),
 * of comments sent through send_comment, of paid gifts (LiveChat.broadcastGift) and of paid
 * danmaku (LiveChat.danmaku); heartbeats (10) are answered; private messages (500) and link-mic
 * requests (700) go to the member they name.
 */
public class LiveChat implements AutoCloseable {
    private static LiveChat running;

    private final StandInServer server;
    private final ServerSocket socket;
    private final List<Connection> connections = new ArrayList<Connection>();

    private LiveChat(StandInServer server) throws IOException {
        this.server = server;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "live-chat");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the chat beside this stand-in; it stops with it. */
    static LiveChat start(StandInServer server) throws IOException {
        LiveChat chat = new LiveChat(server);
        synchronized (LiveChat.class) {
            running = chat;
        }
        server.addPart(chat);
        return chat;
    }

    private static LiveChat of(StandInServer server) {
        synchronized (LiveChat.class) {
            return running != null && running.server == server ? running : null;
        }
    }

    int port() {
        return socket.getLocalPort();
    }

    /**
     * After a paid gift: tells room scid who sent which gift (a 204 gift packet) and adds its coins
     * to the live's takings, which the room's state then shows.
     */
    public static void broadcastGift(StandInServer server, String scid, long fromMemberId, int giftId, int amount, long goldcoins) {
        JsonObject gift = LivePaths.roomMember(server.store, fromMemberId, scid);
        gift.addProperty("giftid", giftId);
        gift.addProperty("amount", amount);
        gift.addProperty("goldcoins", goldcoins);
        JsonObject live = LivePaths.live(server.store, scid);
        if (live != null) {
            synchronized (server.store) {
                live.addProperty("goldcoins", live.get("goldcoins").getAsLong() + goldcoins);
            }
        }
        sendToRoom(server, scid, 204, gift);
        LiveChat chat = of(server);
        if (chat != null && live != null) {
            chat.roomState(scid, live.get("status").getAsInt());
        }
    }

    /** Sends one packet (gzipped JSON) to everyone in room scid. */
    public static void sendToRoom(StandInServer server, String scid, int command, JsonObject body) {
        LiveChat chat = of(server);
        if (chat != null) {
            chat.toRoom(scid, null, command, 1, body.toString());
        }
    }

    /**
     * A paid danmaku (a gift bought with a message): to everyone in room scid as a comment marked
     * danmaku, with the live's takings after it.
     */
    public static void danmaku(StandInServer server, String scid, long fromMemberId, String content) {
        JsonObject message = LivePaths.roomMember(server.store, fromMemberId, scid);
        message.addProperty("mtype", 0);
        message.addProperty("content", content);
        message.addProperty("danmaku", true);
        JsonObject live = LivePaths.live(server.store, scid);
        message.addProperty("goldcoins", live == null ? 0 : live.get("goldcoins").getAsLong());
        message.addProperty("createtime", System.currentTimeMillis());
        sendToRoom(server, scid, 200, message);
    }

    /** A comment sent with send_comment, to everyone in its room. */
    static void comment(StandInServer server, String scid, JsonObject message) {
        sendToRoom(server, scid, 200, message);
    }

    /** The member ids in room scid, in the order they came. */
    static List<Long> members(StandInServer server, String scid) {
        List<Long> members = new ArrayList<Long>();
        LiveChat chat = of(server);
        if (chat != null) {
            for (Connection connection : chat.inRoom(scid, null)) {
                if (!members.contains(connection.memberId)) {
                    members.add(connection.memberId);
                }
            }
        }
        return members;
    }

    @Override
    public void close() throws IOException {
        socket.close();
        synchronized (connections) {
            for (Connection connection : connections) {
                connection.close();
            }
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Connection connection = new Connection(socket.accept());
                synchronized (connections) {
                    connections.add(connection);
                }
                Thread reader = new Thread(connection::read, "live-chat-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private List<Connection> inRoom(String scid, Connection except) {
        List<Connection> found = new ArrayList<Connection>();
        synchronized (connections) {
            for (Connection connection : connections) {
                if (scid != null && scid.equals(connection.scid) && connection != except) {
                    found.add(connection);
                }
            }
        }
        return found;
    }

    private void toRoom(String scid, Connection except, int command, int version, String json) {
        for (Connection connection : inRoom(scid, except)) {
            connection.send(command, version, gzip(json));
        }
    }

    private void toMember(long memberId, int command, byte[] payload) {
        synchronized (connections) {
            for (Connection connection : connections) {
                if (connection.memberId == memberId) {
                    connection.send(command, 1, payload);
                }
            }
        }
    }

    /** The room's state as LiveRoomInfoBean reads it, to everyone in the room. */
    private void roomState(String scid, int status) {
        JsonObject live = LivePaths.live(server.store, scid);
        if (live == null) {
            return;
        }
        JsonObject info = new JsonObject();
        synchronized (server.store) {
            int online = members(server, scid).size();
            live.addProperty("online", online);
            live.addProperty("onlines", Math.max(online, live.get("onlines").getAsInt()));
            for (String field : new String[]{"scid", "online", "onlines", "hits", "goldcoins", "starttime"}) {
                info.add(field, live.get(field));
            }
        }
        info.addProperty("status", status);
        toRoom(scid, null, 300, 1, info.toString());
    }

    private void handle(Connection from, int command, byte[] payload) {
        switch (command) {
            case 10:
                from.send(10, 1, new byte[]{0});
                break;
            case 100:
                from.memberId = json(gunzip(payload)).get("memberid").getAsLong();
                from.send(100, 2, "{\"result\":1}".getBytes(StandardCharsets.UTF_8));
                from.send(20, 1, ("{\"serverTime\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
                break;
            case 102:
                enter(from, json(payload).get("scid").getAsString());
                break;
            case 103:
                leave(from);
                break;
            case 101:
                leave(from);
                from.send(101, 1, gzip("{}"));
                break;
            case 202:
                like(from, json(gunzip(payload)));
                break;
            case 300:
                anchorState(from, json(gunzip(payload)));
                break;
            case 500:
                if (payload.length > 0 && payload[0] == 0) {
                    privateMessage(from, json(gunzip(java.util.Arrays.copyOfRange(payload, 1, payload.length))));
                }
                break;
            case 700:
                toMember(json(payload).get("to").getAsLong(), 700, payload);
                break;
            default:
                break;
        }
    }

    private void enter(Connection from, String scid) {
        JsonObject live = LivePaths.live(server.store, scid);
        if (scid.equals(from.scid) && live != null) {
            roomState(scid, live.get("status").getAsInt());
            return;
        }
        leave(from);
        if (live == null) {
            return;
        }
        from.scid = scid;
        server.log("chat: member " + from.memberId + " entered room " + scid);
        synchronized (server.store) {
            live.addProperty("hits", live.get("hits").getAsLong() + 1);
            JsonArray viewers = live.getAsJsonArray("viewers");
            if (from.memberId != live.get("memberid").getAsLong() && !viewers.contains(new com.google.gson.JsonPrimitive(from.memberId))) {
                viewers.add(from.memberId);
            }
        }
        JsonArray entered = new JsonArray();
        JsonObject member = LivePaths.roomMember(server.store, from.memberId, scid);
        member.addProperty("online", members(server, scid).size());
        entered.add(member);
        toRoom(scid, null, 102, 1, entered.toString());
        roomState(scid, live.get("status").getAsInt());
    }

    private void leave(Connection from) {
        String scid = from.scid;
        if (scid == null) {
            return;
        }
        from.scid = null;
        server.log("chat: member " + from.memberId + " left room " + scid);
        JsonObject member = LivePaths.roomMember(server.store, from.memberId, scid);
        member.addProperty("online", members(server, scid).size());
        from.send(103, 1, gzip(member.toString()));
        toRoom(scid, null, 103, 1, member.toString());
        JsonObject live = LivePaths.live(server.store, scid);
        if (live != null) {
            roomState(scid, live.get("status").getAsInt());
        }
    }

    private void like(Connection from, JsonObject like) {
        String scid = from.scid;
        JsonObject live = LivePaths.live(server.store, scid);
        if (live == null) {
            return;
        }
        JsonObject praises = new JsonObject();
        synchronized (server.store) {
            live.addProperty("praises", live.get("praises").getAsLong() + like.get("number").getAsInt());
            praises.addProperty("praises", live.get("praises").getAsString());
        }
        toRoom(scid, from, 202, 1, praises.toString());
    }

    /** The anchor's room commands: 10 live (and its heartbeat), 3 away, 4 back, 1 ended; 0 only beats. */
    private void anchorState(Connection from, JsonObject state) {
        String scid = from.scid;
        JsonObject live = LivePaths.live(server.store, scid);
        int type = state.get("type").getAsInt();
        if (live != null && live.get("memberid").getAsLong() == from.memberId && type != 0) {
            roomState(scid, type);
        }
    }

    /** A private message: kept for its addressee (a 500 with an ack), and its sender is told it went. */
    private void privateMessage(Connection from, JsonObject message) {
        message.addProperty("time", System.currentTimeMillis());
        byte[] zipped = gzip(message.toString());
        byte[] body = new byte[zipped.length + 1];
        System.arraycopy(zipped, 0, body, 1, zipped.length);
        toMember(message.get("to").getAsLong(), 500, body);
        byte[] ack = ("\1" + message.get("ackId").getAsString()).getBytes(StandardCharsets.UTF_8);
        from.send(500, 1, ack);
    }

    private static JsonObject json(byte[] bytes) {
        return new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] gunzip(byte[] data) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return Call.readAll(in);
        } catch (IOException e) {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * The client splits frames at \r\n, so the gzipped JSON must hold none: the JSON gets a trailing
     * space until its deflate and checksum bytes are clear of it.
     */
    private static byte[] gzip(String json) {
        for (int i = 0; ; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            byte[] bytes = out.toByteArray();
            if (!hasLineEnd(bytes) || i > 100) {
                return bytes;
            }
            json = json + " ";
        }
    }

    private static boolean hasLineEnd(byte[] bytes) {
        for (int i = 0; i + 1 < bytes.length; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
                return true;
            }
        }
        return false;
    }

    /** One client: the member it logged in as and the room it is in. */
    private class Connection {
        final Socket socket;
        volatile long memberId;
        volatile String scid;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readUnsignedShort();
                    byte[] frame = new byte[length];
                    frame[0] = (byte) (length >> 8);
                    frame[1] = (byte) length;
                    in.readFully(frame, 2, length - 2);
                    in.readFully(new byte[2]);
                    ByteBuffer header = ByteBuffer.wrap(frame);
                    byte[] payload = java.util.Arrays.copyOfRange(frame, 16, length - 1);
                    handle(this, header.getShort(3), payload);
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent what no handler of the app sends
            } finally {
                leave(this);
                synchronized (connections) {
                    connections.remove(this);
                }
                close();
            }
        }

        /** One frame as IncomingPacket reads it, kept clear of \r\n by the time it carries. */
        synchronized void send(int command, int version, byte[] payload) {
            try {
                long time = System.currentTimeMillis();
                ByteBuffer frame;
                do {
                    frame = ByteBuffer.allocate(16 + payload.length + 1 + 2);
                    frame.putChar((char) (16 + payload.length + 1)).put((byte) 0x22).putShort((short) command)
                            .put((byte) 11).putShort((short) version).putLong(time++).put(payload).put((byte) 3);
                } while (hasLineEnd(java.util.Arrays.copyOf(frame.array(), frame.position())));
                frame.put((byte) '\r').put((byte) '\n');
                OutputStream out = socket.getOutputStream();
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
