package tv.garvoza.base.bean;

/**
 * 私信图片的上传请求，经 EventBus 交给 ChatService 上传后发出.
 */
public class UploadPicBean {

    /**
     * 私信对方的 memberid.
     */
    public long other_user_id;

    /**
     * 本地消息 id，也是发送时的 ackId.
     */
    public int msgID;

    /**
     * 压缩后待上传的图片路径.
     */
    public String smallPath;

    public int width;
    public int height;

    public String userName;
    public String userHeadUrl;
    public int userVip;
    public int userLevel;
}
