package unnamed;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * 聊天长连接：连接配置中的服务器，按 \r\n 分包，收到的包交给 ChatMessageHandler.
 * 状态：0 未连接（主动断开），1 连接中，3 已连接，-3 连接失败
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private final ConnectionConfig config;
    private final ChatListener listener;

    private EventLoopGroup group;
    private Channel channel;
    private ChannelFuture connectFuture;
    private volatile int status = 0;

    private String memberId;
    private String deviceId;
    private String room;

    private ConnectionManager(ConnectionConfig config, ChatListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /**
     * 用新的配置建立客户端，旧的客户端断开.
     */
    public static synchronized ConnectionManager getInstance(ConnectionConfig config, ChatListener listener) {
        if (instance != null) {
            instance.disconnect(false);
        }
        instance = new ConnectionManager(config, listener);
        return instance;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void connect() {
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        status = 1;
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        pipeline.addLast(new IdleStateHandler(config.getPingInterval(),
                                config.getBufferSize(), 0, TimeUnit.SECONDS));
                        pipeline.addLast(new DelimiterBasedFrameDecoder(65535, PacketEncoder.getDelimiters()));
                        pipeline.addLast(new PacketDecoder());
                        pipeline.addLast(new PacketEncoder());
                        pipeline.addLast(new HeartbeatHandler(ConnectionManager.this));
                        pipeline.addLast(new ChatMessageHandler(ConnectionManager.this, listener));
                    }
                });
        ChatLog.info("连接 " + config.getRoomId() + ":" + config.getAttempts());
        ChannelFuture connecting = bootstrap.connect(config.getRoomId(), config.getAttempts());
        connectFuture = connecting;
        connecting.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                int result;
                synchronized (ConnectionManager.this) {
                    if (status != 1 || future != connectFuture) {
                        // 连接期间已被断开或重新连接
                        future.channel().close();
                        return;
                    }
                    connectFuture = null;
                    if (future.isSuccess()) {
                        channel = future.channel();
                        status = 3;
                    } else {
                        ChatLog.error("连接失败: " + future.cause());
                        status = -3;
                    }
                    result = status;
                }
                listener.onStatus(result);
            }
        });
    }

    /**
     * 断开后重新连接同一服务器.
     */
    public synchronized void reconnect() {
        status = 1;
        if (channel != null) {
            channel.close();
            channel = null;
        }
        connect();
    }

    /**
     * @param reconnect 断开后是否重新连接
     */
    public synchronized void disconnect(boolean reconnect) {
        if (reconnect) {
            reconnect();
            return;
        }
        status = 0;
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            group.shutdownGracefully();
            group = null;
        }
    }

    /**
     * 登录聊天服务器，回复为 LoginReplyPacket.
     */
    public void joinRoom(String memberId, String deviceId) {
        this.memberId = memberId;
        this.deviceId = deviceId;
        JsonObject json = new JsonObject();
        json.addProperty("memberid", memberId);
        json.addProperty("deviceid", deviceId);
        write(new LoginEncryptedPacket(json.toString().getBytes()));
    }

    /**
     * 进入直播间，回复为 LoginLiveReplyPacket.
     */
    public void requestRoom(String token) {
        if (token == null) {
            return;
        }
        room = token;
        write(new LoginPacket(roomJson().toString().getBytes()));
    }

    /**
     * 退出当前直播间，连接保留.
     */
    public void clearRoom() {
        if (room != null) {
            write(new LogoutPacket(roomJson().toString().getBytes()));
            room = null;
        }
    }

    /**
     * 退出直播间并登出.
     */
    public void leaveRoom() {
        clearRoom();
        write(new LogoutSignalPacket());
    }

    public void sendHeartbeat() {
        write(new KeepAlivePacket((byte) 0));
    }

    public void sendStatus(int type) {
        JsonObject json = roomJson();
        json.addProperty("type", type);
        write(new LiveInfoPacket(json.toString().getBytes()));
    }

    public void sendMessage(String token, long memberId) {
        JsonObject json = new JsonObject();
        json.addProperty("scid", token);
        json.addProperty("memberid", memberId);
        write(new PraisePacket(json.toString().getBytes()));
    }

    public void sendGift(int giftId, int giftNum) {
        JsonObject json = roomJson();
        json.addProperty("giftid", giftId);
        json.addProperty("amount", giftNum);
        write(new GiftPacket(json.toString().getBytes()));
    }

    public void sendPraise(int number) {
        JsonObject json = roomJson();
        json.addProperty("number", number);
        write(new PraiseRequestPacket(json.toString().getBytes()));
    }

    /**
     * 发送带 ack 的私信，服务器以 ackId 回复发送结果.
     */
    public void sendRaw(String json, String ackId) {
        ChatLog.info("send " + ackId);
        write(new OutgoingChatPacket(json.getBytes()));
    }

    /**
     * 连麦邀请的应答（type 2）.
     */
    public void sendInvite(long to, boolean agree) {
        JsonObject json = mikeJson(to, (byte) 2);
        json.addProperty("agree", agree);
        write(new DataPacket(json.toString().getBytes()));
    }

    public void sendTypedRequest(long to, byte type) {
        write(new DataPacket(mikeJson(to, type).toString().getBytes()));
    }

    /**
     * 回复导播的切换邀请.
     */
    public void sendInviteReply(long memberId, boolean agree) {
        JsonObject json = roomJson();
        json.addProperty("memberid", memberId);
        json.addProperty("agree", agree);
        write(new ByteDataPacket((byte) 1, json.toString().getBytes()));
    }

    private JsonObject roomJson() {
        JsonObject json = new JsonObject();
        json.addProperty("scid", room);
        json.addProperty("memberid", memberId);
        return json;
    }

    private JsonObject mikeJson(long to, byte type) {
        JsonObject json = new JsonObject();
        json.addProperty("from", memberId);
        json.addProperty("to", to);
        json.addProperty("scid", room);
        json.addProperty("type", type);
        return json;
    }

    private void write(OutgoingPacket packet) {
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            return;
        }
        packet.setSubVersion(config.getSubVersion());
        ch.writeAndFlush(packet);
    }
}
