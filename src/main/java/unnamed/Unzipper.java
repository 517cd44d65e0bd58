package unnamed;

import java.io.File;

/**
 * 把下载的伴奏压缩包解到目录里（ZipUtils），返回是否成功；失败只打印
 */
public class Unzipper {

    public boolean unzip(String zipPath, File outDir) {
        try {
            ZipUtils.unzip(zipPath, outDir.getPath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
