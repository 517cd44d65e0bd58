package unnamed;

import java.io.File;

public class FileUtil {



    public static boolean makeDirs(String filePath) {

        File file = new File(filePath);
        return makeDirs(file);

    }

    /**
     * Returns false both when creation fails and when the directory already exists, because mkdirs
     * reports only whether it created something.
     */
    public static boolean makeDirs(File file) {
        boolean result = file.mkdirs();
        return result;
    }


    /**
     * 以斜杠结尾的路径去除最后的斜杠
     */
    public static String removeTrailingSeparator(String path) {
        if (path == null || path.length() == 0)
            return path;

        // Only one trailing separator is removed, so "a//" becomes "a/". Both '/' and '\' count on
        // any platform.
        char pathChar = path.charAt(path.length() - 1);
        if (pathChar == '/' || pathChar == '\\') {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * 无斜杠结尾的路径添加最后一个系统分隔符
     */
    public static String addTrailingSeparator(String path) {
        // Null and empty input both yield just the separator, so the result is never empty.
        if (path == null) {
            return File.separator;
        }

        if (path.length() == 0) {
            return File.separator;
        }

        char pathChar = path.charAt(path.length() - 1);
        if (pathChar != '/' && pathChar != '\\') {
            path = path + File.separator;
        }
        return path;
    }

    /**
     * Deletes direct entries of dirPath last modified more than millionSecondsAgo milliseconds
     * ago. A null pattern selects every name. Errors are logged, not thrown.
     */
    public static void clearOldFiles(String dirPath, String contentMatches, long millionSecondsAgo) {
        try {
            File[] files = new File(dirPath).listFiles();
            if (TextUtil.isArrayEmpty(files)) return;
            for (File file : files) {
                if (contentMatches != null) {
                    // String.matches needs the regex to cover the whole name: ".*\.log" matches
                    // "a.log", but "log" does not.
                    if (file.getName().matches(contentMatches) && (System.currentTimeMillis() - file.lastModified()) > millionSecondsAgo) {
                        file.delete();
                    }
                } else {
                    if ((System.currentTimeMillis() - file.lastModified()) > millionSecondsAgo) {
                        file.delete();
                    }
                }

            }
        } catch (Exception e) {
            AdSdkLogger.logErrorWithCause("FileUtil", "clear(String dir, String regex, long millionSecondsAgo)", e);
        }
    }

    /**
     * 文件夹中是否有对应文件名的文件（忽略最后4个字符的扩展名）
     */
    public static boolean existsWithBaseName(String dir, String name) {
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                return false;
            }
            boolean isExsit = false;
            for (File mfile : fileList) {
                String fileName = mfile.getName();
                if (fileName.length() < 4) {
                    continue;
                }
                // Drops exactly four characters whatever the extension, so "clip.mp4" gives "clip"
                // and "a.jpeg" gives "a.j". The comparison then ignores case.
                String namePure = fileName.substring(0, fileName.length() - 4);
                if (namePure.equalsIgnoreCase(name)) {
                    isExsit = true;
                    break;
                }
            }
            return isExsit;
        }
        return false;
    }


}
