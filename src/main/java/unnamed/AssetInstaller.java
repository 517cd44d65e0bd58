package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.yixia.weibo.sdk.model.VideoEffectModel;

/**
 * 把安装包 assets 中的素材目录 (名称以 "Assets" 结尾, 如 FilterAssets、MusicVideoAssets)
 * 复制到缓存的 Theme 目录, 见 ThemeStorage
 */
public class AssetInstaller {

    /**
     * 复制素材目录, 已存在且大小相同的文件不再复制
     */
    public static void install(Application application, File outputDir) throws IOException {
        AssetManager assets = application.getAssets();
        String[] names = assets.list("");
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith("Assets")) {
                copy(assets, name, new File(outputDir, name));
            }
        }
    }

    /**
     * 安装素材, 返回 Theme 目录; 目录不可用时为 null
     */
    public static File installThemes(Context context, File themeDir) {
        try {
            install((Application) context.getApplicationContext(), themeDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return themeDir.isDirectory() ? themeDir : null;
    }

    /**
     * 读取已安装的一类主题: themeDir/assetDir 下的每个子目录是一个主题, 以目录名为主题名,
     * 效果类型为 category. 目录不存在时为空列表
     */
    public static List<VideoEffectModel> loadEffectModels(Context context, File themeDir, String assetDir, int category) {
        List<VideoEffectModel> models = new ArrayList<VideoEffectModel>();
        File[] folders = new File(themeDir, assetDir).listFiles();
        if (folders == null) {
            return models;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            if (folder.isDirectory()) {
                VideoEffectModel model = new VideoEffectModel();
                model.effectName = folder.getName();
                model.effectNameChinese = folder.getName();
                model.effectID = folder.getName().hashCode();
                model.effectPath = folder.getAbsolutePath();
                model.effectType = category;
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 复制一个 assets 路径: 有子项的是目录, 否则是文件
     */
    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copy(assets, path + "/" + child, new File(target, child));
            }
            return;
        }
        InputStream in = assets.open(path);
        try {
            if (target.exists() && target.length() == in.available()) {
                return;
            }
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
