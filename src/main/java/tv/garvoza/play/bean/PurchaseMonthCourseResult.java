package tv.garvoza.play.bean;

/**
 * 购买包月课程的订单结果.
 */
public class PurchaseMonthCourseResult {
}
