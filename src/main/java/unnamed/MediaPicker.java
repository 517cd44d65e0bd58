package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照或从相册选图，再交给系统裁剪成正方形。三个请求码分别用于拍照、相册和裁剪，
 * 结果在 onActivityResult 里交给 handleActivityResult，返回 true 时图片已在 getImagePath()
 */
public class MediaPicker {

    /** 清单里的 FileProvider：把 picker 目录交给相机和裁剪程序读写 */
    private static final String AUTHORITY = "com.yixia.xiaokaxiu.picker";

    private final Activity activity;
    private final int cameraCode;
    private final int albumCode;
    private final int cropCode;
    private final File photoFile;
    private final File outputFile;
    private String imagePath;

    public MediaPicker(Activity activity, int cameraCode, int albumCode, int cropCode) {
        this.activity = activity;
        this.cameraCode = cameraCode;
        this.albumCode = albumCode;
        this.cropCode = cropCode;
        File dir = new File(activity.getExternalCacheDir(), "picker");
        dir.mkdirs();
        long time = System.currentTimeMillis();
        photoFile = new File(dir, time + "_photo.jpg");
        outputFile = new File(dir, time + "_crop.jpg");
    }

    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareFile(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, cameraCode);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, albumCode);
    }

    /**
     * 拍照和相册的结果先去裁剪，返回 false；裁剪完成（或没有裁剪程序时直接用原图）返回 true
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == cameraCode) {
            return crop(shareFile(photoFile), photoFile.getAbsolutePath());
        } else if (requestCode == albumCode) {
            if (data == null || data.getData() == null) {
                return false;
            }
            return crop(data.getData(), queryPath(data.getData()));
        } else if (requestCode == cropCode) {
            imagePath = outputFile.getAbsolutePath();
            return true;
        }
        return false;
    }

    private boolean crop(Uri source, String sourcePath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        Uri output = shareFile(outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.putExtra("outputFormat", "JPEG");
        try {
            activity.startActivityForResult(intent, cropCode);
            return false;
        } catch (ActivityNotFoundException e) {
            imagePath = sourcePath;
            return imagePath != null;
        }
    }

    private Uri shareFile(File file) {
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }

    private String queryPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** 最后得到的图片路径，还没有结果时为 null */
    public String getImagePath() {
        return imagePath;
    }
}
