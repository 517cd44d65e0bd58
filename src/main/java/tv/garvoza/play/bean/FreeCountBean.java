package tv.garvoza.play.bean;

/**
 * 送出免费礼物的结果.
 */
public class FreeCountBean {
}
