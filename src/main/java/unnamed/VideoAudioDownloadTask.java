/*
 * Downloads a model's music, its video, or both into the xiaokaxiu folder, skipping any file
 * already present under its final name. doInBackground picks the case from which link is empty and
 * splits the 0–100 progress scale between the files: music takes 0–50 and video 50–100 when both
 * are fetched. downloadFile resumes each file from a temporary "copy" file with a Range request
 * and hands the finished file to StorageUtil.uploadAndDelete. onPostExecute gives the model to
 * onComplete on "1" and otherwise calls onError.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoAudioDownloadTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private VideoAudioDownloadListener listener;
    private String result;
    private VideoAndAudioModel model;
    private ViewEntity entity;

    public VideoAudioDownloadTask(Activity activity, VideoAndAudioModel model, ViewEntity entity, VideoAudioDownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.entity = entity;
        this.model = model;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(entity);
    }

    /**
     * There is no listener call here, and AsyncTask skips onPostExecute after a cancel, so a
     * cancelled task reports neither completion nor error.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        if (model != null) {
            StorageUtil storageUtil = new StorageUtil();
            // An empty video link means music only; the branch after it treats an empty music link
            // as video only.
            if (CommonStringUtils.isEmpty(model.linkurl)) {//仅仅是音乐文件
                //判断文件是否存在
                if (StorageUtil.isLargeFile("xiaokaxiu/" + model.voiceFileName)) {
                    result = "1";
                } else {
                    //开始下载音乐
                    result = downloadFile(model.musiclinkurl, model.voiceFileName, 0,100);
                }
            } else if (CommonStringUtils.isEmpty(model.musiclinkurl)) {//仅仅是视频文件
                //判断文件是否存在
                if (StorageUtil.isLargeFile("xiaokaxiu/" + model.mediaFileName)) {
                    result = "1";
                } else {
                    //开始下载文件
                    result = downloadFile(model.linkurl, model.mediaFileName, 0,100);
                }
            } else {//既有视频文件，又又音频文件
                // With both links set and one file present, progress jumps to 50 and only the
                // other file downloads into the 50–100 band. With neither present, music fills
                // 0–50, and video is tried only when music returned "1", since downloadFile
                // returns only "1" or null.
                try {
                    //判断文件是否存在
                    if (StorageUtil.isLargeFile("xiaokaxiu/" + model.voiceFileName) && StorageUtil.isLargeFile("xiaokaxiu/" + model.mediaFileName)) {
                        result = "1";
                    } else {//只要有一个不存在，就要重新下载
                        //判断mp3文件是否存在
                        if (StorageUtil.isLargeFile("xiaokaxiu/" + model.voiceFileName)) {
                            //仅仅下载movie
                            entity.setProgress(50);
                            listener.onProgress(entity);
                            // With offset 50 and range 50, 300 of 600 bytes maps to 50 +
                            // 50*300/600 = 75.
                            result = downloadFile(model.linkurl, model.mediaFileName, 50,50);
                        } else if (StorageUtil.isLargeFile("xiaokaxiu/" + model.mediaFileName)) {
                            //仅仅下载music
                            entity.setProgress(50);
                            listener.onProgress(entity);
                            result = downloadFile(model.musiclinkurl, model.voiceFileName, 50,50);
                        } else {
                            //两个文件都下载
                            result = downloadFile(model.musiclinkurl, model.voiceFileName, 0,50);//先下载音乐
                            if (result != null) {
                                //开始下载视频
                                result = downloadFile(model.linkurl, model.mediaFileName, 50,50);//再下载视频，
                            }
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            this.result = result;
            return result;
        }
        return  null;
    }

    @Override
    protected void onPostExecute(String result) {
        // onComplete receives the model, not a URL.
        if (result != null && result.equals("1")) {
            listener.onComplete(model, entity);
        } else {
            listener.onError(entity);
        }
    }

    /**
     * Writes to the final name plus "copy" and requests bytes from its current length. Only a 206
     * reply is read; the total is content length plus bytes held, and the file is opened in append
     * mode. Progress is offset plus range times the fraction done, with negative values shown as
     * 0.
     */
    private String downloadFile(String urlStr, String offsetFileName,int offset,int range) {
        String result = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            StorageUtil.createDir("xiaokaxiu/");
            File file = StorageUtil.createFile("xiaokaxiu/" + offsetFileName + "copy");
            long alreadydownlength = file.length();
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("range", "bytes=" + alreadydownlength + "-");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                int filelength = conn.getContentLength();
                long sumfilelength = filelength + alreadydownlength;
                System.out.println("服务器返回的长度:" + filelength);
                System.out.println("这次从哪开开始写:" + alreadydownlength);
                is = conn.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(file, true));
                byte[] buffer = new byte[1024];
                int length = 0;
               
                entity.setProgress((int)(offset + range * alreadydownlength / sumfilelength) >= 0 ? (int)(offset + range * alreadydownlength / sumfilelength):0);
                
                listener.onProgress(entity);
                // Cancel is checked before each read. A cancelled or cut-off stream ends short of
                // the total, so result stays null and the temp file remains for resuming.
                while (!isCancelled() && (length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                    alreadydownlength += length;
                    entity.setProgress((int)(offset + range * alreadydownlength / sumfilelength) >= 0 ? (int)(offset + range * alreadydownlength / sumfilelength):0);
                    Logger.debug("test", "progress==" + range * alreadydownlength / sumfilelength);
                    listener.onProgress(entity);
                }
                os.close();

                // Completion needs the byte count to equal the total exactly.
                if (alreadydownlength == sumfilelength) {
                   entity.setProgress((int)(offset + range * alreadydownlength / sumfilelength) >= 0 ? (int)(alreadydownlength * range / sumfilelength + offset) : 0);
                    StorageUtil.uploadAndDelete(file, offsetFileName);
                    result = "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            return result;
        }
    }

    /**
     * True only when both names are non-null and both files pass isLargeFile, so a model lacking
     * either name counts as not downloaded.
     */
    public static boolean isDownloaded(VideoAndAudioModel model) {
        if (model != null) {
            //判断mp3文件是否存在
            if (model.voiceFileName != null && model.mediaFileName != null) {
                if (StorageUtil.isLargeFile("xiaokaxiu/" + model.voiceFileName)) {
                    //判断movie文件是否存在
                    if (StorageUtil.isLargeFile("xiaokaxiu/" + model.mediaFileName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * onStart, onComplete and onError run on the UI thread, while onProgress runs from background
     * code.
     */
    public interface VideoAudioDownloadListener {
        void onError(ViewEntity item);

        void onProgress(ViewEntity item);

        void onComplete(Object url, ViewEntity item);
        
        void onStart(ViewEntity item);
    }
}
