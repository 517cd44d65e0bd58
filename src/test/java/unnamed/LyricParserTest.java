package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The KTV lyrics that a downloaded song brings: LRC time tags, lines sharing tags, the file offset,
 * and finding the line being sung after a seek either way.
 */
public class LyricParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void parsesTagsOffsetAndFindsTheCurrentLine() throws Exception {
        File lrc = folder.newFile("song.lrc");
        Writer writer = new OutputStreamWriter(new FileOutputStream(lrc), "UTF-8");
        writer.write("[ti:歌名]\n[offset:-500]\n[00:05.20]第一句\n[00:01.00][00:10.123]副歌\nno tag\n");
        writer.close();

        LyricFile file = LyricParser.parse(lrc, "UTF-8");

        assertEquals(-500, file.offset);
        assertEquals(3, file.lines.size());
        assertEquals(1000, file.lines.get(0).startTime);
        assertEquals("副歌", file.lines.get(0).text);
        assertEquals(5200, file.lines.get(1).startTime);
        assertEquals(10123, file.lines.get(2).startTime);

        assertEquals(-1, LyricParser.findIndex(file, 400, 0, file.offset));
        assertEquals(1, LyricParser.findIndex(file, 4800, 0, file.offset));
        // A seek back from the last line.
        assertEquals(0, LyricParser.findIndex(file, 4600, 2, file.offset));
    }

    @Test
    public void unreadableFileGivesNoLines() {
        LyricFile file = LyricParser.parse(new File(folder.getRoot(), "missing.lrc"), "UTF-8");

        assertEquals(0, file.lines.size());
    }

    @Test
    public void fileWithNoLinesHasNoCurrentLine() {
        LyricFile file = LyricParser.parse(new File(folder.getRoot(), "missing.lrc"), "UTF-8");

        assertEquals(-1, LyricParser.findIndex(file, 3000, 0, file.offset));
    }
}
