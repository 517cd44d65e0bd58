/*
 * Sets up the Fresco image library from the application context. With external storage available
 * it adds two disk caches under external storage, turns on downsampling and uses 16-bit bitmaps;
 * otherwise Fresco starts with its defaults. A memory cache size is also chosen from the heap
 * limit when the class loads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoConfig {

    /**
     * Set once at class load by computeMemoryCacheSize.
     */
    public static int memoryCacheSize = computeMemoryCacheSize();

    /**
     * 配置fresco
     */
    public static void initFresco(Context pContext) {
        DiskCacheConfig diskCacheConfig;
        if(!StorageUtil.isStorageAvailable()){
            // Without external storage, Fresco uses its built-in configuration.
            Fresco.initialize(pContext.getApplicationContext());
        }else{
            // Small images get their own disk cache with the builder's default size limits.
            diskCacheConfig = DiskCacheConfig.newBuilder(pContext.getApplicationContext())
                    .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                    .setBaseDirectoryName("/xiaokaxiu/s_image_cache")
                    .build();

            // The main cache is capped at 40 MB, falling to 10 MB and then 2 MB as free disk space
            // runs low.
            DiskCacheConfig bigDiskCacheConfig = DiskCacheConfig.newBuilder(pContext.getApplicationContext())
                    .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                    .setBaseDirectoryName("/xiaokaxiu/image_cache")
                    .setMaxCacheSize(40 * ByteConstants.MB)
                    .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                    .setMaxCacheSizeOnVeryLowDiskSpace(2 * ByteConstants.MB)
                    .build();

            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(pContext.getApplicationContext())
                    .setDownsampleEnabled(true)
                    .setMainDiskCacheConfig(bigDiskCacheConfig)
                    .setSmallImageDiskCacheConfig(diskCacheConfig)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .build();
            Fresco.initialize(pContext.getApplicationContext(), config);
        }
    }

    private static int computeMemoryCacheSize() {
        // maxMemory is a long; capping at Integer.MAX_VALUE keeps the int cast from overflowing.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        int size;
        // A heap under 16 MB gives 1 MB, under 32 MB gives 2 MB, otherwise 4 MB; a 64 MB heap
        // gives 4 MB.
        if (maxMemory < 16 * ByteConstants.MB) {
            size = 1 * ByteConstants.MB;
        } else if (maxMemory < 32 * ByteConstants.MB) {
            size = 2 * ByteConstants.MB;
        } else {
            size = 4 * ByteConstants.MB;
        }

        return size;
    }
}
