package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播水印: 主播号 (课程直播标明课程) 和开播日期
 */
public class WatermarkView extends TextView {

    public WatermarkView(Context context) {
        super(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMember(long memberId, long createTime) {
        setMember(0, memberId, createTime);
    }

    /**
     * playType 1 为课程直播
     */
    public void setMember(int playType, long memberId, long createTime) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(createTime));
        setText((playType == 1 ? "课程 " : "") + "ID:" + memberId + "  " + date);
    }
}
