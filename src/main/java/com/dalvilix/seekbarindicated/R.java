package com.dalvilix.seekbarindicated;

public final class R {

    public static final class attr {
        public static final int indicator_paddingBottom = 2130772391;
        public static final int indicator_paddingLeft = 2130772388;
        public static final int indicator_paddingRight = 2130772390;
        public static final int indicator_paddingTop = 2130772389;
        public static final int indicator_src = 2130772387;
        public static final int indicator_text = 2130772392;
        public static final int indicator_textCenterHorizontal = 2130772395;
        public static final int indicator_textCenterVertical = 2130772396;
        public static final int indicator_textColor = 2130772394;
        public static final int indicator_textMarginBottom = 2130772400;
        public static final int indicator_textMarginLeft = 2130772397;
        public static final int indicator_textMarginRight = 2130772399;
        public static final int indicator_textMarginTop = 2130772398;
        public static final int indicator_textStyle = 2130772393;
        public static final int seekbar_marginBottom = 2130772381;
        public static final int seekbar_marginLeft = 2130772378;
        public static final int seekbar_marginRight = 2130772380;
        public static final int seekbar_marginTop = 2130772379;
        public static final int seekbar_max = 2130772383;
        public static final int seekbar_min = 2130772382;
        public static final int seekbar_progressDrawable = 2130772385;
        public static final int seekbar_sideMarks = 2130772386;
        public static final int seekbar_thumb = 2130772384;
    }

    public static final class dimen {
        public static final int color_seek_bar_bottom = 2131296256;
        public static final int color_seek_bar_top = 2131296257;
        public static final int indicator_txt_margin_top = 2131296459;
    }

    public static final class drawable {
        public static final int divider_line = 2130838116;
        public static final int indicator_icon = 2130838446;
        public static final int video_edit_progress_bg = 2130839146;
        public static final int video_seekbar_thumb = 2130839175;
    }

    public static final class id {
        public static final int bold = 2131755148;
        public static final int img_seekbar_indicator = 2131757245;
        public static final int italic = 2131755149;
        public static final int normal = 2131755058;
        public static final int seekbar = 2131757240;
        public static final int txt_seekbar_indicated_progress = 2131757246;
        public static final int txt_seekbar_max_value = 2131757243;
        public static final int txt_seekbar_min_value = 2131757242;
        public static final int wrapper_seekbar = 2131757239;
        public static final int wrapper_seekbar_indicator = 2131757244;
        public static final int wrapper_seekbar_max_min_values = 2131757241;
    }

    public static final class layout {
        public static final int view_seekbar_indicated = 2130969109;
    }

    public static final class string {
        public static final int app_name = 2131361886;
    }

    public static final class styleable {
        public static final int[] SeekBarIndicated = {2130772378, 2130772379, 2130772380, 2130772381, 2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388, 2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394, 2130772395, 2130772396, 2130772397, 2130772398, 2130772399, 2130772400};
        public static final int SeekBarIndicated_indicator_paddingBottom = 13;
        public static final int SeekBarIndicated_indicator_paddingLeft = 10;
        public static final int SeekBarIndicated_indicator_paddingRight = 12;
        public static final int SeekBarIndicated_indicator_paddingTop = 11;
        public static final int SeekBarIndicated_indicator_src = 9;
        public static final int SeekBarIndicated_indicator_text = 14;
        public static final int SeekBarIndicated_indicator_textCenterHorizontal = 17;
        public static final int SeekBarIndicated_indicator_textCenterVertical = 18;
        public static final int SeekBarIndicated_indicator_textColor = 16;
        public static final int SeekBarIndicated_indicator_textMarginBottom = 22;
        public static final int SeekBarIndicated_indicator_textMarginLeft = 19;
        public static final int SeekBarIndicated_indicator_textMarginRight = 21;
        public static final int SeekBarIndicated_indicator_textMarginTop = 20;
        public static final int SeekBarIndicated_indicator_textStyle = 15;
        public static final int SeekBarIndicated_seekbar_marginBottom = 3;
        public static final int SeekBarIndicated_seekbar_marginLeft = 0;
        public static final int SeekBarIndicated_seekbar_marginRight = 2;
        public static final int SeekBarIndicated_seekbar_marginTop = 1;
        public static final int SeekBarIndicated_seekbar_max = 5;
        public static final int SeekBarIndicated_seekbar_min = 4;
        public static final int SeekBarIndicated_seekbar_progressDrawable = 7;
        public static final int SeekBarIndicated_seekbar_sideMarks = 8;
        public static final int SeekBarIndicated_seekbar_thumb = 6;
    }
}
