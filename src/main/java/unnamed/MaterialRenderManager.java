/*
 * Holds one lazily created renderer shared across the app. initRenderer starts an AsyncTask that
 * builds an EffectsManager from the model path, and getRenderer returns it once set, null before
 * that. The released flag, guarded by the instance lock, lets a release made during creation
 * discard the new renderer instead of publishing it.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class MaterialRenderManager {
    private static MaterialRenderManager instance = null;
    private Context appContext;
    /**
     * volatile so a thread polling getRenderer sees the value InitTask writes.
     */
    private volatile EffectsManager renderer;
    private boolean released;

    class InitTask extends AsyncTask<String, Integer, Void> {
        private InitTask() {
        }

        @Override
        protected Void doInBackground(String... materialPaths) {
            long start = System.currentTimeMillis();
            // Only the first path argument is used.
            EffectsManager created = EffectsManager.create(MaterialRenderManager.this.appContext, 3, materialPaths[0]);
            synchronized (MaterialRenderManager.this) {
                if (MaterialRenderManager.this.released) {
                    if (created != null) {
                        created.release();
                    }
                } else {
                    MaterialRenderManager.this.renderer = created;
                }
            }
            Log.d("init", "SenseArMaterialRender cost: " + (System.currentTimeMillis() - start));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    public static MaterialRenderManager getInstance() {
        // Checked again under the class lock so two threads cannot both create an instance.
        if (instance == null) {
            synchronized (MaterialRenderManager.class) {
                if (instance == null) {
                    instance = new MaterialRenderManager();
                }
            }
        }
        return instance;
    }

    public void initRenderer(String modelPath, Context context) {
        this.appContext = context;
        synchronized (this) {
            // Clearing the flag lets the new creation publish its renderer after an earlier
            // release.
            this.released = false;
        }
        new InitTask().execute(new String[]{modelPath});
    }

    public EffectsManager getRenderer() {
        return this.renderer;
    }

    /**
     * If the renderer is still being created, it is released as soon as it has been created.
     */
    public void release() {
        synchronized (this) {
            this.released = true;
        }
        if (this.renderer != null) {
            this.renderer.release();
        }
    }
}
