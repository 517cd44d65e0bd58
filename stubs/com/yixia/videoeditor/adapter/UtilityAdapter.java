// Stand-in for the video editor's native engine (com.yixia.videoeditor.adapter.UtilityAdapter, a JNI
// bridge to its filter parser and ffmpeg build). No native library is present: it answers as a
// plain working device that changes nothing. Filters pass textures through unchanged; a parser set
// up for a preview (settings without an output) tells the registered listener, from a worker
// thread as the engine's own thread does, that it has buffered and plays (event 2, 100); one set up
// for an encode (outputv="...") writes its output as the input's bytes unchanged (filters, voices
// and themes change nothing), and the progress query then reports done (100), or -1 if the input
// could not be read. A folder is not a clip: an encode handed a folder as its input (the voice
// encode's theme folder) encodes the clip the engine last had open, the last input that was a file
// (e.g. the preview's), so its output is that clip's bytes. A cut-merge joins its input files'
// bytes, whole and in order, into its OutMp4 at once (nothing is cut or encoded), so its poll
// reports done; GetData fills the frame buffer with solid white. An encode that also asks for
// cover frames (outputi=count:path) writes that many plain white frames to the path, one after
// another, each 480 x 480 pixels of 4 bytes (RGBA): the square frame the cover picker takes from
// each GetData on that file.
package com.yixia.videoeditor.adapter;

import android.content.Context;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityAdapter {

    private static OnNativeListener nativeListener;
    private static int progress = -1;
    // the last clip (a file, not a folder) the engine was handed as its input
    private static File lastClip;

    public interface OnNativeListener {
        void ndkNotify(int what, int arg);
    }

    public static void FFmpegInit(Context context, String settings) {
    }

    public static void FilterParserInit(String settings, Surface surface) {
        Matcher output = Pattern.compile("outputv=\"([^\"]+)\"").matcher(settings);
        Matcher input = Pattern.compile("\\binputva=([^;]+);").matcher(settings);
        if (input.find() && new File(input.group(1)).isFile()) {
            lastClip = new File(input.group(1));
        }
        if (output.find()) {
            try {
                File clip = new File(input.group(1));
                Files.copy((clip.isDirectory() ? lastClip : clip).toPath(), new File(output.group(1)).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                progress = 100;
            } catch (Exception e) {
                progress = -1;
            }
        } else if (!settings.contains("outputv=") && nativeListener != null) {
            final OnNativeListener listener = nativeListener;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.ndkNotify(2, 100);
                }
            }).start();
        }
        Matcher frames = Pattern.compile("\\boutputi=(\\d+):([^;]+);").matcher(settings);
        if (frames.find()) {
            byte[] frame = new byte[480 * 480 * 4];
            Arrays.fill(frame, (byte) 0xFF);
            try (OutputStream out = new FileOutputStream(frames.group(2))) {
                for (int i = 0; i < Integer.parseInt(frames.group(1)); i++) {
                    out.write(frame);
                }
            } catch (IOException e) {
                // a path that cannot be written gets no frames, and the picker finds none
            }
        }
    }

    public static int FilterParserTexParse(int textureId, int width, int height) {
        return textureId;
    }

    public static int FilterParserInfo(int type) {
        return progress;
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
        Arrays.fill(buffer, 0xFFFFFFFF);
    }

    public static void RenderDataPcm(byte[] pcm) {
    }

    // settingFile: "Path=dir;FileNum=n;File1=path:kbps:start:length;...;OutMp4=path;"
    public static void CutMergeFiles(String settingFile) {
        List<String> inputs = new ArrayList<String>();
        String output = null;
        for (String setting : settingFile.split(";")) {
            if (setting.startsWith("OutMp4=")) {
                output = setting.substring(7);
            } else if (setting.matches("File\\d+=.*")) {
                inputs.add(setting.substring(setting.indexOf('=') + 1).replaceFirst("(:[^:]*){3}$", ""));
            }
        }
        new File(output).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(output)) {
            for (String input : inputs) {
                Files.copy(Paths.get(input), out);
            }
        } catch (IOException e) {
            // an input that cannot be read leaves the output short, as a failed merge does
        }
    }

    public static boolean CutMergeFilesFinish() {
        return true;
    }

    public static boolean CutMergeFilesStop() {
        return true;
    }

    public static void registerNativeListener(OnNativeListener listener) {
        nativeListener = listener;
    }
}
