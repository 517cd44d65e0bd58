// Stand-in for the video editor's native engine (com.yixia.videoeditor.adapter.UtilityAdapter, a JNI
// bridge to its filter parser and ffmpeg build). No native library is present: it answers as a
// device without the engine. Filters pass textures through unchanged, progress queries report -1
// (failed), cut-merge jobs do nothing and report done, no native event is ever sent.
package com.yixia.videoeditor.adapter;

import android.content.Context;
import android.view.Surface;

public class UtilityAdapter {

    public interface OnNativeListener {
        void ndkNotify(int what, int arg);
    }

    public static void FFmpegInit(Context context, String settings) {
    }

    public static void FilterParserInit(String settings, Surface surface) {
    }

    public static int FilterParserTexParse(int textureId, int width, int height) {
        return textureId;
    }

    public static int FilterParserInfo(int type) {
        return -1;
    }

    public static String FilterParserStringInfo(String query) {
        return "";
    }

    public static void FilterParserPause(boolean pause) {
    }

    public static void FilterParserFree() {
    }

    public static void freeFilterParser() {
    }

    public static void GetData(String path, int[] buffer) {
    }

    public static void RenderDataPcm(byte[] pcm) {
    }

    public static void CutMergeFiles(String settingFile) {
    }

    public static boolean CutMergeFilesFinish() {
        return true;
    }

    public static boolean CutMergeFilesStop() {
        return true;
    }

    public static void registerNativeListener(OnNativeListener listener) {
    }
}
