/*
 * Describes one downloadable dex package by URL and name, parsing app name, platform, hash,
 * minimum version and version code out of the file name. Its static helpers manage dex files in
 * the app's private "pngex" directory together with matching FileRecord rows in a DexStore. A
 * downloaded file with status "copy" is checked for host version and MD5, has its first 32 bytes
 * dropped, is written as a per-device jar, and is recorded as "used"; an optimized ".o" file made
 * by DexFile is recorded as "useod". Object creation first tries a class from the dex class loader
 * and falls back to a given local class. Other helpers order records by version, delete stale or
 * failed files, and read a public key from an embedded certificate.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

public class DexDownloadItem {

    private String url;

    private String name;

    String appName;

    String fileName;

    String platform;

    String hash;

    int minVersion;

    int versionCode;

    public DexDownloadItem(String url, String name) {
        this.url = url;
        this.name = name;
        try {
            // Example: a URL ending in "app_android_h1_3_12.jar" gives fileName
            // "app_android_h1_3_12.jar", appName "app", platform "android", hash "h1", minVersion
            // 3 and versionCode 12. With fewer than five underscore parts or a non-numeric
            // version, the exception is reported and the fields not reached keep their defaults.
            String[] pathSplit = url.split("/");
            int length = pathSplit.length;
            // A URL without any "/" leaves all parsed fields at null or 0.
            if (length > 1) {
                this.fileName = pathSplit[length - 1];
                String[] s = this.fileName.split("_");
                this.appName = s[0];

                this.hash = s[2];

                this.platform = s[1];

                this.minVersion = Integer.parseInt(s[3]);

                // Only the part before the first dot counts, so "12.jar" gives 12.
                this.versionCode = Integer.parseInt(s[4].split("\\.")[0]);
            }

        } catch (Throwable t) {
            ErrorReporter.report(t, "DexDownloadItem", "DexDownloadItem");
        }
    }

    final String getUrl() {
        return url;
    }

    final String getName() {
        return name;
    }

    /**
     * 比较两个版本
     *
     * @param version1
     * @param version2
     * @return 大于0 v1 > v2，小于0 v1 < v2，0 v1 = v2；解析出错时为 -1
     */

    public static int compareVersion(String version1, String version2) {
        // Segments are compared by length first and only then by text, which orders digit strings
        // numerically when they have no leading zeros. Example: "1.10" vs "1.9" gives 2 - 1 = 1,
        // so 1.10 is newer; "1.2.1" vs "1.2" ties on shared segments and gives 3 - 2 = 1. Only the
        // sign of the result is meaningful, since it is a raw difference.
        int ret = 0;
        try {
            String[] v1 = version1.split("\\.");
            String[] v2 = version2.split("\\.");
            int index = 0;
            int minLen = Math.min(v1.length, v2.length);

            while (index < minLen) {

                ret = v1[index].length() - v2[index].length();
                if (ret == 0) {
                    ret = v1[index].compareTo(v2[index]);
                }
                if (ret != 0) {
                    break;
                }
                index++;
            }
            if (ret == 0) {
                ret = v1.length - v2.length;
            }
        } catch (Exception e) {
            ErrorReporter.report(e, "Utils", "compareVersion");
            // A null version lands here, so a parse failure looks the same as "version1 is older".
            ret = -1;
        }
        return ret;
    }

    /**
     * 获取bytecode通过classloader
     *
     * @param <T>
     * @return
     */
    private static <T> T createFromLoader(BaseClassLoader cl, String className,
                                          final Class[] paramTypes,
                                          final Object[] params) {
        try {
            // The loader is used only when it has a dex file and its ready flag is set; otherwise
            // null is returned with no reflection.
            boolean available = cl != null && cl.hasDexFile() && cl.ready;
            T t = null;
            if (available) {
                Class<T> wrapClass = (Class<T>) cl.loadClass(className);
                if (wrapClass != null) {
                    // Looks up the constructor for the exact parameter types given; setAccessible
                    // also allows non-public constructors. Any failure is reported and null
                    // returned.
                    Constructor<T> constructor = wrapClass.getDeclaredConstructor(paramTypes);
                    constructor.setAccessible(true);
                    t = constructor.newInstance(params);
                }
            }
            return t;
        } catch (Throwable t) {
            ErrorReporter.report(t, "IFactory", "getWrap");
        }
        return null;
    }

    public static <T> T getInstance(Context context, DexIdentity identity, String className,
                                    final Class clzz,
                                    final Class[] paramTypes,
                                    final Object[] params) throws DexException {
        // The dex class is preferred; the local class clzz is the fallback with the same
        // arguments, and DexException is thrown only when both yield null.
        T t = createFromLoader(getClassLoader(context, identity), className, paramTypes, params);
        if (t == null) {
            t = createInstance(clzz, paramTypes, params);
            if (t == null) {
                throw new DexException("获取对象错误");
            }
        }
        return t;
    }

    private static <T> T createInstance(Class clzz, final Class[] paramTypes, final Object[] params) {
        T t;
        t = null;
        try {
            // A null class gives null without an error report.
            if (clzz != null) {
                Constructor<T> constructor = clzz.getDeclaredConstructor(paramTypes);
                constructor.setAccessible(true);
                t = constructor.newInstance(params);
            }
            return t;
        } catch (Throwable t1) {
            ErrorReporter.report(t1, "IFactory", "gIns2()");
        }
        return t;
    }

    static String getPngexDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "pngex";
    }

    static String buildJarName(Context context, String packName, String version) {
        // The name is the MD5 of app id, version and device id, so the same three inputs always
        // give the same jar name and each version gets its own file.
        String name = DexIdentity.HashUtils.md5(packName + version + DeviceIds.getDeviceId(context)) + ".jar";
        return name;
    }

    static String loadAvailableDex(Context context, DexStore dexStore, DexIdentity identity) {
        String retVersion = null;
        // Only records with status "copy" for this app id are candidates.
        List<FileRecord> fileRecords = dexStore.query(FileRecord.whereAppIdStatus(identity.getAppId(), "copy"), FileRecord.class);
        if (fileRecords == null || fileRecords.size() == 0) {
            return retVersion;
        }
        // Newest first, so the first record that validates and copies is the one installed.
        sortByVersion(fileRecords);
        for (int i = 0; i < fileRecords.size(); i++) {
            FileRecord fileRecord = fileRecords.get(i);
            String fileName = fileRecord.getFileName();
            String filePath = getDexPath(context, fileName);
            // Records that are missing, built for another host version, or fail the MD5 check lose
            // both their file and their record before the next candidate is tried.
            if (!isValidRecord(dexStore, fileName, filePath, identity)) {
                deleteDexFile(context, dexStore, fileRecord.getFileName());
                continue;
            }
            try {
                // Returns at the first successful copy; a failed copy is reported and the next
                // older record is tried, and null comes back when none succeeds.
                copyDex(context, dexStore, identity,
                        getDexPath(context, fileRecord.getFileName()), fileRecord.getDversion());
                retVersion = fileRecord.getDversion();
                return retVersion;
            } catch (Throwable t) {
                // 安装处失败
                ErrorReporter.report(t, "FileManager", "loadAvailableD");
            }
        }
        return retVersion;
    }

    /**
     * 获取dex优化文件名
     *
     * @return
     */
    static String getOptimizedName(String dexName) {
        // Example: "x.jar" becomes "x.jar.o".
        return dexName + ".o";
    }

    /**
     * 下载dex
     *
     * @param context
     * @param item
     * @param identity
     */
    public static void download(Context context, final DexDownloadItem item, final DexIdentity identity) {
        try {
            // Items missing a URL, name or hash, for example after the constructor could not parse
            // the file name, are ignored without a report.
            if (item == null
                    || TextUtils.isEmpty(item.getUrl())
                    || TextUtils.isEmpty(item.getName())
                    || TextUtils.isEmpty(item.hash)) {
                return;
            }
            new DexInstaller(context, item, identity).install();
        } catch (Throwable t) {
            ErrorReporter.report(t, "IFactory", "dDownload()");
        }
    }

    public static void rollBack(Context context, String appId) {
        try {
            // Runs on the shared executor, so this returns before the rollback finishes; only a
            // failed submit is reported here.
            ThreadPool.getExecutor().submit(new InstanceRollBackTask(context, appId));
        } catch (Throwable t) {
            ErrorReporter.report(t, "InstanceFactory", "rollBack");
        }
    }

    public static void copyDex(Context context, DexStore dexStore, DexIdentity identity,
                               String filePath, String vNumber
    ) throws Throwable {
        InputStream inputStream = null;
        RandomAccessFile raf = null;
        try {
            File file = null;
            // The first 32 bytes of the source file are not part of the jar and are read past
            // before copying.
            int skip = 32;
            String appId = identity.getAppId();
            String fileName = buildJarName(context, appId, identity.getVersion());
            // Removes the old jar, its optimized ".o" file and both records first, so no stale
            // optimized output survives a new jar.
            deleteDexFiles(context, dexStore, fileName);
            file = new File(filePath);
            inputStream = new FileInputStream(file);
            // 先跳过前面的32字节
            byte[] extraSkipArray = new byte[skip];
            inputStream.read(extraSkipArray);
            File rafFile = null;
            rafFile = new File(getDexFilePath(context, appId, identity.getVersion()));
            raf = new RandomAccessFile(rafFile, "rw");
            int byteread = 0;
            byte[] buffer = new byte[1024];
            long offset = 0 + byteread;
            // offset counts the bytes written so far; a full read writes the whole buffer and a
            // short read writes an exact-size copy, so no leftover buffer bytes reach the file.
            // Example: 2500 body bytes are written as 1024 at 0, 1024 at 1024 and 452 at 2048.
            while ((byteread = inputStream.read(buffer)) > 0) {
                if (byteread == 1024) {
                    raf.seek(offset);
                    raf.write(buffer);
                } else {
                    byte[] copyArray = new byte[byteread];
                    System.arraycopy(buffer, 0, copyArray, 0, byteread);
                    raf.seek(offset);
                    raf.write(copyArray);
                }
                offset += byteread;
            }
            // The MD5 of the written jar is stored with status "used" under the jar's file name.
            String md5 = DexIdentity.HashUtils.fileMd5(rafFile.getAbsolutePath());
            FileRecord fileRecord = new FileRecord.Builder(fileName, md5, appId, identity.getVersion(), vNumber)
                    .status("used").build();
            String saveName = FileRecord.whereFileName(fileRecord.getFileName());
            dexStore.update(fileRecord, saveName);

        } catch (Throwable e) {

            // Rethrown so that loadAvailableDex can report it and try the next record; both
            // streams are still closed in finally.
            throw e;
        } finally {
            try {
                closeQuietly(inputStream);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                closeQuietly(raf);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void deleteDexFiles(Context context, DexStore dexStore, String fileName) {

        deleteDexFile(context, dexStore, fileName);
        // The optimized file is named from the jar name, so both are removed together with their
        // records.
        deleteDexFile(context, dexStore, getOptimizedName(fileName));
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 按版本号从高到低排序
     *
     * @param dataList
     */
    static void sortByVersion(List<FileRecord> dataList) {
        // An in-place exchange sort in O(n²): whenever a later record has a higher version than
        // position i, the two swap, which leaves the list in descending order.
        for (int i = 0; i < dataList.size() - 1; i++) {
            for (int j = i + 1; j < dataList.size(); j++) {
                FileRecord itemI = dataList.get(i);
                FileRecord itemJ = dataList.get(j);
                String itemIVersion = itemI.getDversion();
                String itemJVersion = itemJ.getDversion();
                if (compareVersion(itemJVersion, itemIVersion) > 0) {
                    dataList.set(i, itemJ);
                    dataList.set(j, itemI);
                }
            }
        }
    }

    /**
     * 删除同样name的used文件，并将对应版本的记录设置为errorstatus，删除其文件
     */
    static void removeUsedRecords(DexStore dexStore, Context context,
                                  String name) {
        List<FileRecord> usedRecords = DexQuery.findByStatus(
                dexStore, name, "used");
        if (usedRecords == null || usedRecords.size() <= 0) {
            return;
        }
        for (FileRecord record : usedRecords) {
            // Only "used" records whose save name equals name are removed.
            if (record == null || !(record.getSaveName().equals(name))) {
                continue;
            }
            // 删除used record
            deleteDexFiles(context, dexStore, record.getFileName());
            // Only the first copy record with the same name and version is marked "errorstatus";
            // that record is kept while its file is deleted.
            List<FileRecord> copyRecords = dexStore.query(FileRecord.encodeSnameDversion(name, record.getDversion()), FileRecord.class);
            if (copyRecords != null && copyRecords.size() > 0) {
                FileRecord copyRecord = copyRecords.get(0);
                copyRecord.setStatus("errorstatus");
                dexStore.update(copyRecord, FileRecord.whereFileName(copyRecord.getFileName()));
                // 删除copy文件
                String path = getDexPath(context, copyRecord.getFileName());
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 清理老版本文件
     *
     * @param context
     * @param appId
     */
    static void cleanOldDex(Context context, String appId) {
        DexStore dexStore = new DexStore(context, DexConfig.getDefault());
        List<FileRecord> dataList = DexQuery.findByStatus(dexStore, appId, "copy");
        // After the newest-first sort, index 0 is kept and every older copy loses its file and
        // record; lists of zero or one record are left as they are.
        if (dataList != null && dataList.size() > 1) {
            sortByVersion(dataList);
            int size = dataList.size();
            for (int i = 1; i < size; i++) {
                deleteDexFile(context, dexStore, dataList.get(i).getFileName());
            }
        }
    }

    static void deleteDexAsync(Context context, String appId, String appVersion) {
        ThreadPool.getExecutor()
                .submit(new ClearUnsuitableFilesTask(context, appId, appVersion));
    }

    /**
     * 删除dex文件
     *
     * @param context
     * @param dexStore
     * @param fileName
     */
    private static void deleteDexFile(Context context, DexStore dexStore, String fileName) {
        {
            // The file is deleted if present, and the record is deleted whether or not the file
            // existed.
            String path = getDexPath(context, fileName);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        dexStore.delete(FileRecord.whereFileName(fileName),
                FileRecord.class);
    }

    public static boolean isDownloaded(Context context, DexIdentity identity) {
        boolean downloaded = false;
        try {

            String dexPath = getDexFilePath(context, identity.getAppId(), identity.getVersion());
            File file = new File(dexPath);

            // "Downloaded" means only that the jar file exists; its content is not checked here.
            if (file.exists()) {
                downloaded = true;
            } else {
                File parentFile = file.getParentFile();
                // When the directory exists but the jar does not, an asynchronous cleanup is
                // queued; with no directory nothing is done.
                if (file.exists() || parentFile == null || !parentFile.exists()) {
                } else {
                    // 父目录有 文件无，异步清理
                    deleteDexAsync(context, identity.getAppId(), identity.getVersion());
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "IFactory", "isdowned");
        }
        return downloaded;
    }

    // 记录存在，版本一致，并且 md5校验成功
    static boolean isValidRecord(DexStore dexStore,
                                 String fileName, String filePath, DexIdentity identity) {

        boolean isValid = false;
        FileRecord record = DexQuery.findByFileName(dexStore,
                fileName);
        // instanceof is also false for null, so a missing record or a host version mismatch means
        // invalid without hashing the file.
        if (record instanceof FileRecord && identity.getVersion().equals(record.getVersion())) {
            isValid = isMd5Match(filePath, record.getMd5());
        }
        return isValid;
    }

    public static String getDexPath(Context context, String fileName) {
        return getPngexDirectory(context) + File.separator + fileName;
    }

    /**
     * 获取dex文件地址
     *
     * @param context
     * @param appId
     * @param version
     * @return
     */
    static String getDexFilePath(Context context, String appId, String version) {

        // Resolves to the "pngex" directory plus the per-device jar name.
        return getDexPath(context, buildJarName(context, appId, version));
    }

    /**
     * 更新dex优化文件记录
     *
     * @param context
     * @param identity
     */
    public static void updateDexRecord(Context context, DexIdentity identity) {

        try {

            String name = getDexFilePath(context, identity.getAppId(), identity.getVersion());
            if (TextUtils.isEmpty(name)) {
                return;
            }
            File dex = new File(name);
            File parentFile = dex.getParentFile();

            if (!dex.exists()) {
                if (parentFile != null && parentFile.exists()) {
                    deleteDexAsync(context, identity.getAppId(), identity.getVersion());
                }
                return;
            }



            // The optimized output goes in the same directory, named after the jar with ".o"
            // added.
            String optimizDexPath = getDexPath(context, getOptimizedName(dex.getName()));

            // The dex is loaded only so that the optimized file is produced, and it is closed
            // right after.
            DexFile dexFile = DexFile.loadDex(name, optimizDexPath, 0);

            if (dexFile == null) {
                return;
            } else {
                dexFile.close();
                String version = null;

                DexStore dexStore = new DexStore(context, DexConfig.getDefault());

                FileRecord record = DexQuery.findByFileName(dexStore, dex.getName());
                if (record != null) {
                    version = record.getDversion();
                }

                File optimizFile = new File(optimizDexPath);
                // The ".o" file is recorded with status "useod" only when the jar's record has a
                // dex version and the optimized file exists; it takes the jar's dex version.
                if (!TextUtils.isEmpty(version) && optimizFile.exists()) {

                    String optimizeMd5 = DexIdentity.HashUtils.fileMd5(optimizFile.getAbsolutePath());

                    String optimizeName = optimizFile.getName();
                    FileRecord fileRecord = new FileRecord.Builder(optimizeName, optimizeMd5, identity.getAppId(), identity.getVersion(), version)
                            .status("useod").build();

                    String saveName = FileRecord.whereFileName(optimizeName);
                    dexStore.update(fileRecord, saveName);
                }

            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "BaseClassLoader", "getInstanceByThread()");
        }
    }

    static boolean isMd5Match(String targetPath, String targetMd5) {
        boolean isMatch = false;
        String orgMd5 = DexIdentity.HashUtils.fileMd5(targetPath);
        // Compared case-insensitively; a null computed MD5 counts as no match.
        if (orgMd5 != null && orgMd5.equalsIgnoreCase(targetMd5)) {
            isMatch = true;
        }
        return isMatch;
    }

    private static BaseClassLoader getClassLoader(Context context, DexIdentity identity) {
        BaseClassLoader classLoader = null;
        try {
            // A loader is requested only when the jar exists, so createFromLoader gets null
            // otherwise and getInstance falls back to the local class.
            if (isDownloaded(context, identity)) {
                classLoader = SdkRegistry.getInstance().getOrCreate(context, identity);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "IFactory", "gIns1");
        }
        return classLoader;
    }

    // 从内置证书中取出公钥
    static PublicKey getPublicKey2() {
        ByteArrayInputStream bais = null;
        PublicKey publicKey = null;
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The embedded certificate text is decoded by Codec and parsed as X.509; any failure
            // is reported and null is returned.
            byte[] publicKeyData2 = Codec.decode("MIIDRzCCAi+gAwIBAgIEeuDbsDANBgkqhkiG9w0BAQsFADBTMQswCQYDVQQGEwJjbjELMAkGA1UECBMCYmoxCzAJBgNVBAcTAmJqMQ0wCwYDVQQKEwRvcGVuMQ4wDAYDVQQLEwVnYW9kZTELMAkGA1UEAxMCUWkwIBcNMTYwODAxMDE0ODMwWhgPMjA3MTA1MDUwMTQ4MzBaMFMxCzAJBgNVBAYTAmNuMQswCQYDVQQIEwJiajELMAkGA1UEBxMCYmoxDTALBgNVBAoTBG9wZW4xDjAMBgNVBAsTBWdhb2RlMQswCQYDVQQDEwJRaTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAKpL13mZm4q6AFP5csQE7130Lwq8m+HICy3rBARd9vbw5Cb1wFF96KdhC5P/aASlrPb+6MSyP1nE97p3ygKJWsgxExyvVuOvh1KUqOFuK15oY7JKTk6L4eLCbkBJZV2DLffpW0HGiRpmFG8LJR0sjNOoubSd5R/6XoBwyRglsyVHprjrK2qDRvT3Edgtfvxp4HnUzMsDD3CJRtgsaDw6ECyF7fhYKEz9I6OEEVsPlpbgzRmhSeFDL77/k1mhPve1ZyKGlPcxvSSdLSAlV0hzr5NKlujHll7BbouwDnr6l/0O44AzZ0V/ieft1iBkSLirnlm56uI/8jdh8ANrD1fW4ZUCAwEAAaMhMB8wHQYDVR0OBBYEFBzudtI5UKRvHGDV+VQRzItIj3PqMA0GCSqGSIb3DQEBCwUAA4IBAQBS2EGndgvIBnf7Ce4IhDbm7F5h4L+6TYGmT9acnQbEFY8oUoFblMDgg+cETT44jU/elwbJJVmKhj/WRQl+AdSALBAgDvxq1AcjlGg+c8H3pa2BWlrxNJP9MFLIEI5bA8m5og/Epjut50uemZ9ggoNmJeW0N/a6D8euhYJKOYngUQqDu6cwLj1Ec0ptwrNRbvRXXgzjfJMPE/ii4K/b8JZ+QN2d/bl7QEvKWBSzVueZifV659qAbMh6C9TCVstWWfV53Z3Vyt+duDNU5ed7aWao42Ppw4VHslrJW0V6BXDUhhzgXx28UWY78W7LmYGCtC8PfDId2+k4tPoTNPM6HHP5");
            bais = new ByteArrayInputStream(publicKeyData2);

            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(bais);

            publicKey = cert.getPublicKey();

        } catch (Throwable t) {
            ErrorReporter.report(t, "DyLoader", "init");
        } finally {
            try {
                closeQuietly(bais);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return publicKey;
    }
}
