/*
 * Extracts every entry of a zip file into an output directory, creating folders as needed and
 * skipping any entry whose resolved path falls outside that directory. Entries are streamed one at
 * a time from a single ZipInputStream, and each file's bytes are fully copied before the next
 * entry is requested.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip decompress file
 */
public class ZipUtils {
    /**
     * 将ZIP文件解压到指定目录
     * 
     * @param zipFileString
     *            :=要解压的zip路径和名称
     * @param outPathString
     *            :=解压输出的目录
     * @throws Exception
     */
    public static void unzip(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
        ZipEntry zipEntry;
        String szName = "";
        // The canonical form resolves .. and symbolic links and drops the trailing separator, so
        // it compares directly with canonical entry paths.
        String outBase = new File(outPathString + File.separator).getCanonicalPath();

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            // Directory entry names end in a slash: "img/" becomes "img" before the folder is
            // created.
            if (zipEntry.isDirectory()) {
                // strip the trailing separator of the directory entry
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                // Entries resolving outside the output directory are skipped without an error, so
                // the rest of the archive is still extracted.
                if (!isInside(outBase, folder)) {
                    continue;
                }
                folder.mkdirs();
            } else {
                File file = new File(outPathString + File.separator + szName);
                if (!isInside(outBase, file)) {
                    continue;
                }
                // File entries can arrive without a preceding directory entry, so missing parents
                // are created here.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // If the file already exists this returns false, and the FileOutputStream below
                // truncates it, so extracting again overwrites earlier output.
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // the loop copies exactly one entry.
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    // 防止条目名称中的 "../" 把文件写到输出目录之外
    private static boolean isInside(String basePath, File file) throws IOException {
        // Compares canonical paths. The separator suffix keeps a sibling such as /data/out2/x from
        // matching base /data/out, and an entry "../x" under /data/out resolves to /data/x, which
        // fails both tests.
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

}
