package unnamed;

/**
 * 私信模块共用的常量：消息发送状态、消息类型和关注关系.
 */
public class ChatConstants {

    /**
     * 消息发送状态.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_UPLOADING = 2;

    /**
     * 私信消息类型.
     */
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_GIFT = 3;

    /**
     * 与对方的关注关系.
     */
    public static final int NOT_FOLLOWED = 0;
    public static final int FOLLOWED = 1;
}
