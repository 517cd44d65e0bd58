package tv.garvoza.play.bean;

/**
 * 购买单节课程的订单结果.
 */
public class PurchaseCourseResult {
}
