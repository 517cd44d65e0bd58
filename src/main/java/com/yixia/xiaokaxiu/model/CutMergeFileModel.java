/*
 * Describes a cut-and-merge job for the native video layer and serializes it into one
 * semicolon-separated key=value string. The constructor stores the clip list and output settings
 * and calls createParentDirs on the temp folder path. getCutMergePath then drops clips too short
 * to keep, numbers the rest, and writes the temp path, the clip count, each clip's name, bitrate
 * and time range, and the output mp4 path plus an optional gif path.
 */
package com.yixia.xiaokaxiu.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PathUtil;

public class CutMergeFileModel {
    // 视频剪切合并时生成的临时文件夹名
    public static final String CUT_MERGE_TEMP_PATH = PathUtil.getVideoDir() + "cutmergetemp/";

    /**
     * Replaced by the filtered list on each getCutMergePath call, so dropped clips do not come
     * back.
     */
    private List<FileBean> fileBeens;
    private StringBuilder mCutMergePath;

    private String outFileName;
    private int gifFrameRate;
    private int gifWith;
    private boolean isGif;

    /**
     * Set in the constructor, then recomputed after filtering.
     */
    private int fileNum;

    private String pathTemp;

    // 截止时间不超过此值的片段会被过滤掉，不传给native层
    public static final float SIGNLE_FILE_MIN_TIME = 0.2f;
    private List<FileBean> validfileBeens = new ArrayList<>();

    /**
     * @param fileBeens 各个视频块的文件信息
     * @param outFileName 输出mp4文件名
     * @param gifFrameRate 输出gif的帧率
     * @param gifWith 输出gif的宽度
     * @param isGif 是否同时输出gif
     */
    public CutMergeFileModel(List<FileBean> fileBeens,String outFileName,int gifFrameRate,int gifWith,boolean isGif){
        FileUtils.createParentDirs(CUT_MERGE_TEMP_PATH);
        mCutMergePath = new StringBuilder();
        this.fileBeens = fileBeens;
        if(fileBeens != null){
            fileNum = fileBeens.size();
        }
        this.outFileName = outFileName;
        this.gifFrameRate = gifFrameRate;
        this.gifWith = gifWith;
        this.isGif = isGif;
    }

    /**
     *
     * @return 从左至右依次是：临时文件夹路径;视频文件个数;各个视频文件路径和文件比特率与各个视频文件起始时间和截止时间，各个视频文件信息用：分割;
     * 输出mp4路径;输出gif路径：gif的帧率：gif的宽度
     *
     */
    public String getCutMergePath(){
        // Requires a non-null clip list. Clips whose endTime is at most 0.2 are dropped. For
        // example, endTimes 0.1, 0.2 and 3.5 leave one clip, so the result has FileNum=1 and that
        // clip is written as File1.
        validfileBeens = new ArrayList<>();
        // The builder is reused, so clearing it stops repeated calls from appending to the
        // previous result.
        mCutMergePath.setLength(0);
        for(int i = 0;i < fileBeens.size();i++){
            if(fileBeens.get(i).endTime > SIGNLE_FILE_MIN_TIME){
                validfileBeens.add(fileBeens.get(i));
            }
        }
        fileBeens = validfileBeens;
        fileNum = fileBeens.size();
        mCutMergePath.append("Path=").append(CUT_MERGE_TEMP_PATH).append(";");
        mCutMergePath.append("FileNum=").append(fileNum).append(";");
        for(int i = 0;i < fileBeens.size();i++){
            FileBean fileBean = fileBeens.get(i);
            // A bitrate of 0 counts as unset and is sent as 1000. For example, a clip a.mp4 from
            // 0.0 to 3.5 with bitrate 0 is written as File1=a.mp4:1000:0.0:3.5;
            int videoKBps = fileBean.videoKBps == 0 ? 1000 : fileBean.videoKBps;
            mCutMergePath.append("File").append(i+1).append("=").append(fileBean.fileName).append(":").append(videoKBps).append(":").append(fileBean.startTime).append(":").append(fileBean.endTime).append(";");
        }
        // OutMp4 is written in both branches. isGif only adds OutGif, which carries the gif frame
        // rate and width after the path.
        if(isGif){
            mCutMergePath.append("OutMp4=").append(CUT_MERGE_TEMP_PATH).append(outFileName).append(".mp4").append(";");
            mCutMergePath.append("OutGif=").append(CUT_MERGE_TEMP_PATH).append(outFileName).append(".gif").append(":").append(gifFrameRate).append(":").append(gifWith).append(";");
        }else {
            mCutMergePath.append("OutMp4=").append(CUT_MERGE_TEMP_PATH).append(outFileName).append(".mp4").append(";");
        }
        Logger.debug("err",mCutMergePath.toString());
        return mCutMergePath.toString();
    }

    public  static class FileBean{
        private String fileName;
        private int videoKBps;
        private float startTime;
        private float endTime;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setVideoKBps(int videoKBps) {
            this.videoKBps = videoKBps;
        }

        public void setStartTime(float startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(float endTime) {
            this.endTime = endTime;
        }
    }

}
