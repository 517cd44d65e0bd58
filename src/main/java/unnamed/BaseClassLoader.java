/*
 * Base for loaders that hold one DexFile and cache the classes they have loaded, with the
 * context's class loader as parent. Subclasses set dexFile and fill loadedClasses. releaseDexFile
 * empties the cache under its own lock, then closes the file, and reports any error instead of
 * throwing.
 */
package unnamed;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载 dex 文件的类加载器基类
 *
 */
abstract class BaseClassLoader extends ClassLoader {

    /*已加载的类*/
    protected final Map<String, Class<?>> loadedClasses = new HashMap<>();
    protected final Context context;
    protected String optimizedDirectory;
    protected DexFile dexFile = null;
    protected DexIdentity loadCallback;
    volatile boolean ready = true;

    public BaseClassLoader(Context context, DexIdentity loadCallback) {
        super(context.getClassLoader());
        this.context = context;
        this.loadCallback = loadCallback;
    }

    public final boolean hasDexFile() {
        return null != dexFile;
    }

    protected final void releaseDexFile() {
        try {
            synchronized (loadedClasses) {
                loadedClasses.clear();
            }
            // dexFile is closed but not reset to null, so hasDexFile still returns true
            // afterwards.
            if (null != dexFile) {
                dexFile.close();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "BaseClassLoader", "releaseDexFile()");
        }
    }
}
