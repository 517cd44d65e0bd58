/*
 * Locates and manages theme files in a Theme folder under the app's cache: external cache when
 * storage is mounted and not counted as removed, otherwise internal cache. Paths nest as
 * Theme/subDir/fileName. getThemeFile goes through getThemeSubDir, which goes through getThemeDir,
 * and each level creates its directory when missing, so asking for a path also writes to disk. The
 * existence check and deletion of theme folders and zips build on those paths. isSameEffect
 * compares effect settings between a video effect and a local video.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.yixia.weibo.sdk.model.VideoEffectModel;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeStorage {

	public static File getThemeDir(Context context) {
        File themeDir;
        // The storage choice is re-evaluated on each call, so the folder can switch between
        // external and internal cache as storage state changes.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) && !isExternalStorageRemoved()) {
            themeDir = new File(context.getExternalCacheDir(), "Theme");
        } else {
            themeDir = new File(context.getCacheDir(), "Theme");
        }
        if (!themeDir.exists()) {
            themeDir.mkdir();
        }
        return themeDir;
    }

    public static File getThemeSubDir(Context context, String subDir) {
        File themeDir;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) && !isExternalStorageRemoved()) {
            themeDir = new File(getThemeDir(context), subDir);
        } else {
            themeDir = new File(getThemeDir(context), subDir);
        }
        if (!themeDir.exists()) {
            themeDir.mkdir();
        }
        return themeDir;
    }

    public static File getThemeFile(Context context, String subDir, String fileName) {
        File themeFile;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) && !isExternalStorageRemoved()) {
            themeFile = new File(getThemeSubDir(context, subDir), fileName);
        } else {
            themeFile = new File(getThemeSubDir(context, subDir), fileName);
        }
        return themeFile;
    }
    
    public static boolean themeExists(String dir,String themeName,Context context){
    	boolean result = false;
    	// A theme counts as present only when its folder exists and holds at least one entry.
    	File themeDir = new File(getThemeSubDir(context, dir) + "/" + themeName);
    	if( themeDir != null && themeDir.isDirectory() ){
    		File[] inFiles = themeDir.listFiles();
    		if( inFiles != null && inFiles.length > 0 ){
    			result = true;
    			Logger.debug("xiaokaxiu", "theme exists");
    		}
    	}
    	if( false == result ){
    		Logger.debug("xiaokaxiu", "theme not exists");
    	}
    	return result;
    }
    
    /**
     * 删除主题压缩包
     */
    public static boolean deleteThemeZip(String dir,String zipName,Context context){
    	boolean result = false;
    	try {
    		// The zip is expected beside the theme folders as subDir/zipName.zip; false means it
    		// was absent, could not be deleted or the lookup threw.
    		File zipFile = getThemeFile(context, dir, zipName + ".zip");
    		if( zipFile != null ){
    			result = zipFile.delete();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 删除主题目录
     */
    public static boolean deleteTheme(String dir,String themeName,Context context){
    	boolean result = false;
    	try {
    		File themeDir = new File(getThemeSubDir(context, dir) + "/" + themeName);
    		if( themeDir != null ){
    			// The folder's contents are removed first, since File.delete removes a directory
    			// only when it is empty.
    			result = FileDeleter.deleteDirectory(themeDir);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }

	private static boolean isExternalStorageRemoved() {
        // When SystemVersion reports no support for the removability check, only an explicit
        // MEDIA_REMOVED state counts as removed; otherwise any removable storage counts as
        // removed, which sends theme files to internal cache.
        boolean isRemoved = false;
        if (!SystemVersion.supportsRemovableStorageCheck()) {
            isRemoved = Environment.MEDIA_REMOVED.equals(android.os.Environment.getExternalStorageState());
        } else {
            isRemoved = Environment.isExternalStorageRemovable();
        }
        return isRemoved;
    }
    
    public static List<String> getUploadVideoBgPaths(Context context) {
        List<String> filePaths = new ArrayList<String>();
        // Returns absolute paths of every entry in UploadVideoBgAssets, which this lookup creates
        // when missing; an empty list comes back when the folder is not a directory.
        File dir = getThemeSubDir(context.getApplicationContext(), "UploadVideoBgAssets");
        if (dir == null || !dir.exists()) {
            return filePaths;
        }
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return filePaths;
        }
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file != null && file.exists()) {
                filePaths.add(file.getAbsolutePath());
            }
        }
        return filePaths;
    }
    
    
    /**
    * 判断两个视频的特效是不是一样的
    */
   public static boolean isSameEffect(VideoEffectModel current, VideoEffectModel effect, LocalVideoModel model) {
       // A null current gives false, and a null effect or model gives true without comparing.
       // Otherwise all four must match: effect names against effect, and layout type, input path
       // against the model's source video path, and soundtouch against model.
       boolean is = true;
       if (current == null) {
           is = false;
       } else if (effect != null && model != null) {
    	   boolean degree = StringConvertUtils.valueOf(current.effectName).equals(StringConvertUtils.valueOf(effect.effectName));
           boolean inputType = (current.xkxinputlayouttype == model.xkxinputlayouttype);
           boolean input = StringConvertUtils.valueOf(current.xkxinputva).equals(StringConvertUtils.valueOf(model.fromvideopath));
           boolean soundtouch = StringConvertUtils.valueOf(current.soundtouch).equals(StringConvertUtils.valueOf(model.soundtouch));
           if(degree && inputType & (input & soundtouch) ) {
        	   
           }else{
        	   is = false;
           }
       }
       return is;
   }
}
