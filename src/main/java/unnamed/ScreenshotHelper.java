/*
 * Takes a screenshot made of the root view's drawing cache laid over a picture from the
 * controller, and saves it as a JPEG under DCIM. takeScreenshot disables the screenshot button,
 * reads the cache on the main thread and hands it to an AsyncTask. In the background, the task
 * fetches the controller's picture, merges the two bitmaps, saves the result and recycles the
 * bitmaps. The result comes back on the main thread, which shows a success or failure toast,
 * re-enables the button and drops the drawing cache.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import tv.garvoza.publish.R;

public class ScreenshotHelper {
    @NonNull
    private View rootView;
    @NonNull
    private Activity activity;
    @NonNull
    private BaseMikeController bitmapSource;

    public ScreenshotHelper(@NonNull View rootView, @NonNull Activity activity, BaseMikeController bitmapSource) {
        this.rootView = rootView;
        this.activity = activity;
        this.bitmapSource = bitmapSource;
    }

    public void takeScreenshot() {
        // Disabling the button blocks a second capture until resetButton runs after either
        // outcome.
        rootView.findViewById(R.id.btn_screenshots).setClickable(false);
        rootView.setDrawingCacheEnabled(true);
        // The cache is read here on the main thread; the task only receives the bitmap.
        Bitmap screenshot = rootView.getDrawingCache();
        if (screenshot != null && !screenshot.isRecycled()) {
            // Each capture needs a new task instance, because an AsyncTask can run only once.
            new ScreenshotTask().execute(screenshot);
        } else {
            onScreenshotFailure();
        }
    }

    private void onScreenshotSuccess() {
        DarkToastUtil.showToast(activity, "截图成功");
        resetButton();
    }

    private void onScreenshotFailure() {
        DarkToastUtil.showToast(activity, "截图失败");
        resetButton();
    }

    private void resetButton() {
        rootView.findViewById(R.id.btn_screenshots).setClickable(true);
        // Drops the cache and turns caching off, so the next capture builds a fresh one.
        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
    }

    private boolean saveBitmap(Bitmap bm) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/一直播");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name ends with the current time in milliseconds under the folder created above. The
        // delete matters only if a file with that exact name already exists.
        file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/一直播/xiaokatv" + new Date().getTime() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 keeps most detail, compared with the 30 used by ImageCompressor.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            // The merged bitmap is recycled on both the success path and the failure path.
            bm.recycle();
            // From KitKat on, a scan broadcast for this one file makes it visible to media apps;
            // older versions get a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                activity.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse(file.getPath()));
                activity.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            bm.recycle();
            return false;
        }
        return true;
    }

    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        WindowManager wmManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(dm);
        Rect src = new Rect();// 图片
        RectF dst = new RectF();// 截图显示区域
        src.set(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
        // Both layers are drawn onto a canvas the size of the display. The first bitmap is
        // stretched to fill it whatever its own size, while the second is drawn unscaled at the
        // top left on top of it. For example, a 720x1280 picture on a 1080x1920 display is
        // stretched by 1.5 in each direction.
        dst.set(0, 0, dm.widthPixels, dm.heightPixels);
        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 result takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, null, dst, null);
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    class ScreenshotTask extends AsyncTask<Bitmap, Void, Boolean> {

        private ScreenshotTask() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            return composeInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            notifyResult(success);
        }

        protected Boolean composeInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is used.
            Bitmap screenshot = params[0];
            if (screenshot == null || screenshot.isRecycled()) {
                return false;
            }
            // This runs on the background thread. A null picture ends the attempt after the
            // screenshot is freed.
            Bitmap picture = bitmapSource.capturePicture();
            if (picture == null) {
                screenshot.recycle();
                return false;
            }
            // The controller's picture goes underneath and the view screenshot on top, so the
            // view's content appears over the picture.
            Bitmap merged = mergeBitmaps(picture, screenshot);
            boolean saved = saveBitmap(merged);
            // All three bitmaps are recycled before returning, whatever saveBitmap reported.
            screenshot.recycle();
            picture.recycle();
            merged.recycle();
            return saved;
        }

        protected void notifyResult(Boolean success) {
            // success is unboxed here; composeInBackground always returns true or false, never
            // null.
            if (success) {
                onScreenshotSuccess();
            } else {
                onScreenshotFailure();
            }
        }
    }
}
