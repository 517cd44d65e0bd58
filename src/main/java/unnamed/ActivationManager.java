/*
 * Gets the effects SDK ready in the background. initSdkAsync initializes the checker, validates or
 * creates an activation code from the license asset, copies the model asset to external app
 * storage after a successful activation, then starts the renderer and polls every 100 ms until it
 * exists. Authorization runs on its own thread through startAuthAsync. That thread records the
 * outcome in the shared static authState (0 not yet run, -3 in progress, -2 no network, -1
 * refused, 1 authorized) and posts it as a StatusEvent on the default EventBus. ensureAuthorized
 * reads that state and restarts authorization when it is not 1, and release resets it to 0 along
 * with the renderer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import org.greenrobot.eventbus.EventBus;

public class ActivationManager {
    /**
     * Shared checker instance that initAuthorizer initializes with the context before activation
     * runs in initSdkAsync.
     */
    private static ActivationChecker activationChecker = ActivationChecker.getInstance();
    /**
     * Authorization status shared by the auth thread and callers: 0 at start and after release, -3
     * while a run is in progress, otherwise the last network or queryAuthorization result; only 1
     * counts as authorized.
     */
    private static int authState = 0;

    /**
     * Reads the whole license asset as text, appending a newline after each line. It then accepts
     * the stored activation code if the checker validates it against those bytes; otherwise it
     * asks the checker to generate a new code and stores it. Returns false when the license text
     * is empty or no code could be generated.
     */
    private static boolean activateFromLicense(Context context) {
        long startTime = System.currentTimeMillis();
        StringBuilder out = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getApplicationContext().getResources().getAssets().open("SenseME.lic"));
            reader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = reader.readLine();
                // readLine returns null only at end of stream, which ends the copy into the
                // builder.
                if (line == null) {
                    break;
                }
                out.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e52) {
                    e52.printStackTrace();
                }
            }
        }
        Logger.debug("sensetime checkactiveCode time:" + (System.currentTimeMillis() - startTime));
        // A failed read and an empty asset both leave the builder empty, so this one check covers
        // both cases.
        if (out.toString().length() == 0) {
            Log.e("sensetime", "read license data error");
            return false;
        }
        // Mode 0 is private app storage; the code is kept under activate_code so later launches
        // skip generation while it still validates.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("activate_code_file", 0);
        String localActivateCode = preferences.getString("activate_code", null);
        // Passed to the checker as its error-code argument and logged with the failure message if
        // generation fails.
        Integer iRet = new Integer(-1);
        // A null stored code skips validation and goes straight to generating a new one.
        if (localActivateCode != null && ActivationChecker.checkActivateCode(localActivateCode, out.toString().getBytes(), iRet)) {
            Log.e("sensetime", "activeCode: " + localActivateCode);
            return true;
        }
        Log.e("sensetime", "activeCode: " + (localActivateCode == null));
        String activeCode = ActivationChecker.generateActivateCode(out.toString().getBytes(), iRet);
        if (activeCode != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("activate_code", activeCode);
            // commit writes synchronously, so the code is stored before true is returned;
            // prepareModel calls this from the init thread.
            editor.commit();
            return true;
        }
        Log.e("sensetime", "generate license error: " + iRet);
        return false;
    }

    /**
     * Maps the outcome to the codes kept in authState: -2 with no network, 1 when authorize
     * accepts the two app keys, -1 when it refuses.
     */
    private static int queryAuthorization(Context context) {
        int authErrorCode;
        if (!isNetworkAvailable(context.getApplicationContext())) {
            authErrorCode = -2;
        } else {
            long startTime = System.currentTimeMillis();
            if (ActivationChecker.getInstance().authorize(AppKeys.secondaryKey, AppKeys.primaryKey)) {
                authErrorCode = 1;
            } else {
                authErrorCode = -1;
            }
            Logger.debug("sensetime authorized time=" + (System.currentTimeMillis() - startTime));
        }
        return authErrorCode;
    }

    /**
     * A network that is still connecting counts as available too; with no active network the
     * result stays false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        // "connectivity" is the ConnectivityManager service name, so the cast matches what
        // getSystemService returns.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            NetworkInfo.State state = info.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Copies the named asset to the path from getModelPath only when that file does not exist yet.
     * An existing file or a null path returns true without copying. Returns false when the asset
     * stream is null or an IOException occurs, and in the IOException case the partial file is
     * deleted first so a later call copies again.
     */
    public static boolean copyAssetToStorage(Context context, String resName) {
        for (String path : new String[]{getModelPath(context, resName)}) {
            if (path != null) {
                File localFile = new File(path);
                if (!localFile.exists()) {
                    InputStream is = null;
                    OutputStream fos = null;
                    try {
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                        localFile.createNewFile();
                        is = context.getApplicationContext().getAssets().open(resName);
                        if (is == null) {
                            Log.e("copyMode", "the src is not existed");
                            return false;
                        }
                        fos = new FileOutputStream(localFile);
                        // Copies in 4096-byte chunks; a read of 0 or less, such as -1 at end of
                        // stream, ends the loop.
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = is.read(buffer);
                            int byteCount = read;
                            if (read <= 0) {
                                break;
                            }
                            fos.write(buffer, 0, byteCount);
                        }
                        // Closing here lets a close or flush error reach the catch and remove the
                        // file; the finally block closes both again through IoUtils.closeQuietly
                        // for the early-return and exception paths.
                        is.close();
                        fos.close();
                    } catch (IOException e2) {
                        localFile.delete();
                        return false;
                    } finally {
                        IoUtils.closeQuietly(is);
                        IoUtils.closeQuietly(fos);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the external files directory plus separator plus resName, e.g. resName
     * action3.3.1.model gives <external files dir>/action3.3.1.model. Returns null when
     * getExternalFilesDir has no directory, which copyAssetToStorage treats as nothing to copy.
     */
    protected static String getModelPath(Context context, String resName) {
        String storageDir = null;
        File externalDir = context.getApplicationContext().getExternalFilesDir(null);
        if (externalDir != null) {
            String parent = externalDir.getAbsolutePath();
            String str = File.separator;
            storageDir = parent + str + resName;
        }
        return storageDir;
    }

    /**
     * Copies the model only after license activation succeeds, yet always returns true, so
     * initSdkAsync goes on to start the renderer whatever happened here.
     */
    private static boolean prepareModel(Context context) {
        if (activateFromLicense(context)) {
            copyAssetToStorage(context, "action3.3.1.model");
        }
        return true;
    }

    /**
     * Runs authorization on a new thread, and every path posts exactly one StatusEvent. If a run
     * is already marked -3, it posts -3 and returns without starting another. Otherwise it sets -3
     * before the network check, so calls made meanwhile see a run in progress.
     */
    public static void startAuthAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = ActivationManager.authState;
                // -3 marks an authorization that is already running
                if (status == -3) {
                    ActivationManager.postAuthResult(status);
                    return;
                }
                ActivationManager.authState = -3;
                // When offline it skips queryAuthorization and reports -2 right away.
                if (!ActivationManager.isNetworkAvailable(context)) {
                    ActivationManager.authState = -2;
                    ActivationManager.postAuthResult(ActivationManager.authState);
                    return;
                }
                long authStartTime = System.currentTimeMillis();
                ActivationManager.authState = ActivationManager.queryAuthorization(context.getApplicationContext());
                ActivationManager.postAuthResult(ActivationManager.authState);
                Logger.debug("sensetime auth time:" + (System.currentTimeMillis() - authStartTime));
            }
        }).start();
    }

    /**
     * True only for result 1; a run still in progress (-3) counts as not authorized.
     */
    public static boolean isAuthorized() {
        boolean z = false;
        if (authState == 1) {
            z = true;
        }
        return z;
    }

    /**
     * Returns the current state without waiting. When not authorized it starts another
     * authorization and still returns false, so the caller learns the new result from the posted
     * StatusEvent.
     */
    public static boolean ensureAuthorized(Context context) {
        boolean isAuthorized = isAuthorized();
        if (isAuthorized) {
            Logger.debug("init material check,sensetime auth successed");
        } else {
            startAuthAsync(context);
            Logger.debug("init material check,sensetime auth reauth");
        }
        return isAuthorized;
    }

    /**
     * Runs start-up in order on one new thread: checker init, activation and model copy, then
     * renderer creation from the model path in external storage.
     */
    public static void initSdkAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivationManager.initAuthorizer(context);
                ActivationManager.prepareModel(context);
                long startTime = System.currentTimeMillis();
                MaterialRenderManager.getInstance().initRenderer(getModelPath(context.getApplicationContext(), "action3.3.1.model"), context.getApplicationContext());
                // the renderer is created on an AsyncTask, wait until it is available
                while (MaterialRenderManager.getInstance().getRenderer() == null) {
                    // An interrupt is only printed and polling continues, so the loop ends only
                    // once a renderer is set.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The polling loop above ensures getRenderer is non-null here.
                MaterialRenderManager.getInstance().getRenderer().setEnabled(true);
                Logger.debug("sensetime init time:" + (System.currentTimeMillis() - startTime));
                Log.i("senseAR", "senseAR sdk version:" + ActivationChecker.getSdkVersion());
            }
        }).start();
    }

    /**
     * Delivers the code to subscribers of StatusEvent on the default bus; the value is always one
     * of the authState codes.
     */
    private static void postAuthResult(int authResult) {
        StatusEvent event = new StatusEvent();
        event.setCode(authResult);
        EventBus.getDefault().post(event);
    }

    /**
     * Resetting authState to 0 makes the next ensureAuthorized call run authorization again.
     */
    public static void release() {
        MaterialRenderManager.getInstance().release();
        authState = 0;
    }

    private static void initAuthorizer(Context context) {
        activationChecker.init(context);
    }
}
