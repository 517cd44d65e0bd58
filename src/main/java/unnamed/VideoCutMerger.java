/*
 * Static wrappers around UtilityAdapter's cut-merge calls: start a merge from a settings file
 * path, then poll for completion or request a stop.
 */
package unnamed;

import android.text.TextUtils;

import com.yixia.videoeditor.adapter.UtilityAdapter;

/**
 * 音视频合并工具
 * */
public class VideoCutMerger {

	/**
	 * 音视频合并
	 */
	public static void cutMergeFiles(String settingFile) {
		// A null or empty path returns without starting a merge.
		if(TextUtils.isEmpty(settingFile)) {
			return;
		}
		UtilityAdapter.CutMergeFiles(settingFile);
	}

	/**
	 * 查询是否合并完成
	 */
	public static boolean isCutMergeFinished() {
		return UtilityAdapter.CutMergeFilesFinish();
	}

	/**
	 * 停止合并
	 */
	public static boolean stopCutMerge() {
		return UtilityAdapter.CutMergeFilesStop();
	}
}
