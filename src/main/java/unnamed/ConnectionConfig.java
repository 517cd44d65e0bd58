package unnamed;

/**
 * 聊天服务器的连接参数，来自直播间配置（host 为 "主机:端口"）
 */
public class ConnectionConfig {

    /**
     * 服务器主机名.
     */
    private String roomId;

    /**
     * 服务器端口.
     */
    private int attempts;

    /**
     * 配置中的 sdkcode，写进每个包头的子版本号；未设置时用包的默认值 11.
     */
    private byte state = 11;

    /**
     * 读超时（秒），超时未收到数据就重连.
     */
    private int pingInterval;

    /**
     * 写空闲（秒），空闲时发送心跳包.
     */
    private int bufferSize;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public byte getSubVersion() {
        return state;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
