package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读 LRC 歌词：[mm:ss.xx]歌词，一行可以有几个时间标签；[offset:毫秒] 整体提前或推后
 */
public class LyricParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]");

    /** 读不了的文件得到没有歌词行的 LyricFile，不会是 null */
    public static LyricFile parse(File file, String charset) {
        LyricFile lyricFile = new LyricFile();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher offset = OFFSET_TAG.matcher(line);
                if (offset.find()) {
                    lyricFile.offset = Long.parseLong(offset.group(1));
                    continue;
                }
                Matcher tag = TIME_TAG.matcher(line);
                int textStart = -1;
                List<Long> times = new ArrayList<Long>();
                // Tags must follow each other at the start of the line.
                while (tag.find() && (textStart == -1 || tag.start() == textStart)) {
                    times.add(toMillis(tag.group(1), tag.group(2), tag.group(3)));
                    textStart = tag.end();
                }
                if (textStart == -1) {
                    continue;
                }
                String text = line.substring(textStart).trim();
                for (Long time : times) {
                    lyricFile.lines.add(new LyricFile.LyricLine(time, text));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Collections.sort(lyricFile.lines, new Comparator<LyricFile.LyricLine>() {
            @Override
            public int compare(LyricFile.LyricLine a, LyricFile.LyricLine b) {
                return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
            }
        });
        return lyricFile;
    }

    /**
     * 返回 passedTime 时正在唱的行：开始时间（加 offset）不晚于 passedTime 的最后一行，还没到第一行时为 -1。
     * 从 currentIndex 开始找，往前或往后都可以（拖动进度后）。
     */
    public static int findIndex(LyricFile lyricFile, long passedTime, int currentIndex, long offset) {
        int index = Math.min(Math.max(0, currentIndex), lyricFile.lines.size() - 1);
        while (index >= 0 && lyricFile.lines.get(index).startTime + offset > passedTime) {
            index--;
        }
        while (index + 1 < lyricFile.lines.size() && lyricFile.lines.get(index + 1).startTime + offset <= passedTime) {
            index++;
        }
        return index;
    }

    // The fraction is centiseconds with two digits, milliseconds with three.
    private static long toMillis(String minutes, String seconds, String fraction) {
        long millis = Long.parseLong(minutes) * 60000L + Long.parseLong(seconds) * 1000L;
        if (fraction != null) {
            if (fraction.length() == 1) {
                millis += Long.parseLong(fraction) * 100L;
            } else if (fraction.length() == 2) {
                millis += Long.parseLong(fraction) * 10L;
            } else {
                millis += Long.parseLong(fraction.substring(0, 3));
            }
        }
        return millis;
    }
}
