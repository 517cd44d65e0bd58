package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The material cache keeps its downloads in CacheStorage, whose records DiskMaterialCache reloads
 * into its LRU on start: the least recently used first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheStorageTest {

    @Test
    public void recordsSurviveReopenInUseOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getCacheDir().getPath();
        CacheStorage storage = new CacheStorage(context, dir);
        storage.insert("a", 1, "a.img");
        Thread.sleep(5);
        storage.insert("b", 2, "b.video");
        Thread.sleep(5);
        storage.touch("a");
        storage.insert("b", 3, "b2.video");
        storage.close();

        storage = new CacheStorage(context, dir);
        CachedItem[] items = storage.loadAll();
        assertEquals(2, items.length);
        assertEquals("a", items[0].key);
        assertEquals("b", items[1].key);
        assertEquals(3, items[1].version);
        assertEquals("b2.video", items[1].fileName);

        assertEquals(1, storage.remove("a"));
        assertFalse(storage.contains("a"));
        assertTrue(storage.contains("b"));
        assertEquals(0, storage.remove("a"));
        storage.close();
    }
}
