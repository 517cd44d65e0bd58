package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 LRC 歌词文件：按开始时间排好的歌词行，加文件里的 [offset:] 毫秒
 */
public class LyricFile {

    public List<LyricLine> lines = new ArrayList<LyricLine>();
    public long offset;

    public static class LyricLine {
        /** 毫秒 */
        public long startTime;
        public String text;

        public LyricLine(long startTime, String text) {
            this.startTime = startTime;
            this.text = text;
        }
    }
}
