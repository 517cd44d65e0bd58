package tv.garvoza.play.bean;

/**
 * 上报课程观看时长的结果.
 */
public class UploadTimeBean {
}
