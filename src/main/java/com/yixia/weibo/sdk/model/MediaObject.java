package com.yixia.weibo.sdk.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

import unnamed.FileDeleter;

/**
 * 一次录制: 输出目录下的分段 (MediaPart) 和合成视频的设置. 输出目录为 "视频目录/key",
 * 合成视频、封面和存档在目录旁: "视频目录/key.mp4"、".jpg"、".obj".
 * 时长单位为毫秒; 分段的 "shake" 时长为成片中的时长, 即录制时长除以录制速度.
 */
public class MediaObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mKey;
    /** 输出目录, 不以 "/" 结尾 */
    private String mOutputDirectory;
    /** 码率 */
    private int mVideoBitrate;

    /** 全部分段, 按录制顺序 */
    public LinkedList<MediaPart> mediaList = new LinkedList<MediaPart>();
    /** 最后录制的分段 */
    public MediaPart mCurrentPart;

    private String mUsedFaceAnimationName;

    /** 导入的本地视频 (而非录制) */
    public boolean mImportVideo;
    public int videoWidth;
    public int videoHeight;
    public int mVideoRotation;
    public int cropX;
    public int cropY;
    /** 导入视频按比例缩放 (否则裁剪) */
    public boolean mIsFitCenter;
    /** 缩放后留边的背景图 */
    public String mMediaObjectBgPath;
    public MediaThemeObject mThemeObject;
    public VideoMusicModel mVideoMusicModel;

    public MediaObject(String key, String outputDirectory, int videoBitrate) {
        this.mKey = key;
        this.mOutputDirectory = outputDirectory;
        this.mVideoBitrate = videoBitrate;
    }

    public String getKey() {
        return mKey;
    }

    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    public String getOutputVideoPath() {
        return mOutputDirectory + ".mp4";
    }

    public String getOutputVideoThumbPath() {
        return mOutputDirectory + ".jpg";
    }

    /** 录制时编码器写入的临时视频, 在输出目录中 */
    public String getOutputTempVideoPath() {
        return mOutputDirectory + File.separator + "temp.mp4";
    }

    public String getObjectFilePath() {
        return mOutputDirectory + ".obj";
    }

    public String getUsedFaceAnimationName() {
        return mUsedFaceAnimationName;
    }

    public void setUsedFaceAnimationName(String name) {
        this.mUsedFaceAnimationName = name;
    }

    public LinkedList<MediaPart> getMedaParts() {
        return mediaList;
    }

    public MediaPart getCurrentPart() {
        return mCurrentPart;
    }

    public MediaPart getLastPart() {
        return mediaList.isEmpty() ? null : mediaList.getLast();
    }

    /**
     * 开始录制新的一段, 成为当前分段
     *
     * @param videoExt 分段文件的扩展名, 为空时用 ".mp4"
     */
    public MediaPart buildMediaPartInfo(int cameraId, String videoExt) {
        MediaPart part = new MediaPart();
        part.index = mediaList.isEmpty() ? 0 : mediaList.getLast().index + 1;
        part.cameraId = cameraId;
        part.mediaPath = mOutputDirectory + File.separator + part.index
                + (videoExt == null || videoExt.length() == 0 ? ".mp4" : videoExt);
        part.startTime = System.currentTimeMillis();
        part.recording = true;
        mediaList.add(part);
        mCurrentPart = part;
        return part;
    }

    /**
     * @param deleteFile 同时删除分段文件
     */
    public void removePartInfo(MediaPart part, boolean deleteFile) {
        mediaList.remove(part);
        if (deleteFile && part.mediaPath != null) {
            new File(part.mediaPath).delete();
        }
    }

    /** 各分段录制时长之和, 录制中的分段算到当前时刻 */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mediaList) {
            duration += part.recording ? (int) (System.currentTimeMillis() - part.startTime) : part.duration;
        }
        return duration;
    }

    /** 成片时长, 含正在录制的分段 */
    public float getShakePlayDuration() {
        float duration = 0f;
        for (MediaPart part : mediaList) {
            duration += part.getShakeDuration();
        }
        return duration;
    }

    /** 已停止的分段的成片时长 */
    public float getPausedShakePlayDuration() {
        float duration = 0f;
        for (MediaPart part : mediaList) {
            if (!part.recording) {
                duration += part.getShakeDuration();
            }
        }
        return duration;
    }

    /** 最后一段的录制速度, 没有分段时为 1 */
    public float getLastPauseSpeed() {
        MediaPart part = getLastPart();
        return part != null ? part.recordSpeed : 1f;
    }

    /** 最后一段的音乐预备时长 (秒) */
    public float getLastShakePlayPreparedDuration() {
        MediaPart part = getLastPart();
        return part != null ? part.shakeplayPrepareduration : 0f;
    }

    /**
     * 删除输出目录及合成视频、封面和存档
     */
    public void delete() {
        mediaList.clear();
        mCurrentPart = null;
        FileDeleter.deleteDirectory(new File(mOutputDirectory));
        new File(getOutputVideoPath()).delete();
        new File(getOutputVideoThumbPath()).delete();
        new File(getObjectFilePath()).delete();
    }

    /**
     * 读取存档, 没有或读不出时为 null
     */
    public static MediaObject readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (MediaObject) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存档到 getObjectFilePath()
     *
     * @return 写入成功时为 true
     */
    public static boolean writeFile(MediaObject mediaObject) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(mediaObject.getObjectFilePath()));
            out.writeObject(mediaObject);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 录制的一段
     */
    public static class MediaPart implements Serializable {
        private static final long serialVersionUID = 1L;

        public int index;
        public int cameraId;
        public String mediaPath;
        /** 开始、结束录制的时间 */
        public long startTime;
        public long endTime;
        /** 录制时长 */
        public int duration;
        /** 剪裁后保留的范围 */
        public int cutStartTime;
        public int cutEndTime;
        public float recordSpeed = 1f;
        /** 音乐预备时长 (秒) */
        public float shakeplayPrepareduration;
        public boolean recording;
        /** 已标记删除 (再点一次删除) */
        public boolean remove;

        /**
         * 成片中的时长: 录制中的分段算到当前时刻
         */
        public float getShakeDuration() {
            long recorded = recording ? System.currentTimeMillis() - startTime : duration;
            return recorded / recordSpeed;
        }
    }
}
