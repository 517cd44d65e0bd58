/*
 * Enumerates the left menu's entries and holds the selected entry in one static, process-wide
 * field that starts at the recording entry and that any code may read or change.
 */
package unnamed;

public class LeftMenu {
    public enum LeftMenuItem
    {
        left_menu_recording_video,      // 录制视频
        left_menu_wonderful_show,       // 精彩直播
        left_menu_help_hot,             // 帮助&热点
        left_menu_music_data,           // 音乐大厅
        left_menu_my_work,              // 我的作品
        left_menu_add_friend,           // 添加好友
        left_menu_setting,              // 设置

        left_menu_choiceness,
        left_menu_city
    }

    // 当前选中的Item
    public static LeftMenuItem currentItem = LeftMenuItem.left_menu_recording_video;
}
