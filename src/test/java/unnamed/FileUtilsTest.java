package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilsTest {

    @Test
    public void copyWithoutOverwriteKeepsExistingDestination() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File from = new File(dir, "new.img");
        File to = new File(dir, "kept.img");
        Files.write(from.toPath(), "new".getBytes());
        Files.write(to.toPath(), "kept".getBytes());
        FileUtils.copyFileReplacing(from.getPath(), to.getPath(), false);
        assertEquals("kept", new String(Files.readAllBytes(to.toPath())));
    }
}
