/*
 * Downloads a theme through the inherited ThemeDownloadBase flow into the cache's Theme/Downloads
 * folder. It then copies the shared base and default.img assets into that theme's folder under
 * getThemeRootDir().
 */
package unnamed;

import android.content.Context;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

public class FilterDownloader extends ThemeDownloadBase {
    private Context context;
    private String themeName;

    public FilterDownloader(Context context, String themeName) {
        this.context = context;
        this.themeName = themeName;
    }

    @Override
    protected String getDownloadDir() {
        return FileUtils.getCacheDirectory(context) + "/Theme/Downloads";
    }

    @Override
    protected String getThemeName() {
        return themeName;
    }

    /**
     * Any exception from the inherited download or from the copy gives false. A copy that only
     * reports failure is just logged, so true can come back with assets missing.
     */
    @Override
    public boolean download(DownloadModel model) {
        try {
            super.download(model);
            copyBaseAssets();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    
    
    private void copyBaseAssets(){
        Logger.debug("cpOnLineThemeRGBA");
        String from1 = ThemeStorage.getThemeDir(context).getAbsolutePath() + "/PipAssets/XKXRGBA/base";
        String from2 = ThemeStorage.getThemeDir(context).getAbsolutePath() + "/PipAssets/XKXRGBA/default.img";
        
        boolean success1 = FileUtils.copyFileReplacing(from1,getThemeRootDir()+"/"+themeName+"/base", true);
        boolean success2 = FileUtils.copyFileReplacing(from2,getThemeRootDir()+"/"+themeName+"/default.img", true);
        Logger.debug("from base="+from1);
        Logger.debug("from defaultimg="+from2);
        Logger.debug("cpbase success?=" + success1);
        Logger.debug("cp defaultimg success?=" + success2);
    }
}
