package unnamed;

/**
 * 推流、播放状态码的回调（如 17 开始、21 结束）
 */
public interface MessageSender {

    void sendMessage(int what);
}
