package unnamed;

/**
 * 主播发红包或发券的对话框开着时为 true，这时直播间不弹收到的红包
 */
public class TicketDialogState {

    public static boolean isShowing = false;
}
