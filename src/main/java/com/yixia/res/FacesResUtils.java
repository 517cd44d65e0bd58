package com.yixia.res;

import android.content.Context;

import java.io.File;

import unnamed.FileDeleter;

/**
 * 人脸贴纸资源的下载缓存目录：应用缓存目录下的一个子目录
 */
public class FacesResUtils {

    public static File getCacheFacesResDownloadFolder(Context context, String folderName) {
        return new File(context.getCacheDir(), folderName);
    }

    /**
     * 清除缓存时删除整个目录
     */
    public static void deleteFacesResFile(String folderName, Context context) {
        FileDeleter.deleteDirectory(getCacheFacesResDownloadFolder(context, folderName));
    }
}
