/*
 * Checks whether a voice item's files exist, sorts items into numeric voice types, and reads media
 * duration and bitrate through MediaMetadataRetriever. Items with video content need both their
 * video and voice files; others need only the voice file. The metadata readers return 0 for a
 * missing file, and they delete any file the retriever cannot open.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.WaveFormEntity;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class VoiceFileUtil {

	public static int checkVoiceFile(Context context, VoiceModel model) {

		StorageUtil fu = new StorageUtil();
		// Returns 1 when StorageUtil finds the voice file under the shared folder prefix, else 0.
		return fu.hasFile("xiaokaxiu/" + model.getVoiceFileName()) ? 1 : 0;
	}

	public static boolean isVoiceFilesReady(VoiceModel model) {
		boolean flag = false;
		if (model != null) {
			// A null model leaves the result false.
			if (hasVideoContent(model)) {
				StorageUtil fu = new StorageUtil();
				if (fu.hasFile("xiaokaxiu/" + model.getVideoFileName()) && fu.hasFile("xiaokaxiu/" + model.getVoiceFileName())) {
					flag = true;
				}
			} else {
				StorageUtil fu = new StorageUtil();
				if (fu.hasFile("xiaokaxiu/" + model.getVoiceFileName())) {
					flag = true;
				}
			}
		}
		return flag;
	}

	public static int getMediaDuration(Context context, String mediaPath) {
		if (!new File(mediaPath).exists()) {
			return 0;
		}
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			// A file the retriever cannot open is deleted, so later checks also see it as missing
			// and return 0.
			retr.setDataSource(mediaPath);
		} catch (Exception ex) {
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new File(mediaPath).delete();
			return 0;
		}
		String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			retr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The duration is in milliseconds; a missing value gives 0, and the long is cast to int.
		return (int) (!TextUtils.isEmpty(duration) ? Long.parseLong(duration) : 0);
	}

	public static void saveWaveForm(final Activity context, final String path) {
		try {
			final WaveFormEntity waveform = new WaveFormEntity();
			// Posts on the default EventBus only when the file exists; exceptions are printed and
			// swallowed.
			if (new File(path).exists()) {
				waveform.setPath(path);
				EventBus.getDefault().post(waveform);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasVideoContent(VoiceModel voiceItem) {
		boolean hasVideoContent = false;
		switch (getVoiceType(voiceItem)) {
			case 2:
			case 3:
			case 4:
				// Types 2, 3 and 4 count only with a non-empty video link; case 4 then falls
				// through to the break.
				if (voiceItem != null && !TextUtils.isEmpty(voiceItem.getVideolinkurl())) {
					hasVideoContent = true;
				}
			case 0:
			default:
				break;
		}
		return hasVideoContent;
	}

	public static int getVoiceType(VoiceModel voiceItem) {
		int type = 0;
		if (voiceItem != null) {
			// Themes 30 and 31 map to types 3 and 4 regardless of the link; every other theme
			// needs a non-empty link. Themes 1 and 21 give 2 when isVoiceUseChanged is 0, and
			// themes 0 and 20 give 2 when it is 1; otherwise they give 1. Any other theme stays 0.
			// For example, theme 20 with flag 1 gives 2.
			if (voiceItem.themeType == 30) {
				type = 3;
			} else if (voiceItem.themeType == 31) {
				type = 4;
			} else {
				if (!StringUtils.isEmpty(voiceItem.videolinkurl)) {
					if (voiceItem.themeType == 1) {
						type = voiceItem.isVoiceUseChanged == 0 ? 2 : 1;
					} else if (voiceItem.themeType == 21) {
						type = voiceItem.isVoiceUseChanged == 0 ? 2 : 1;
					} else if (voiceItem.themeType == 0) {
						type = voiceItem.isVoiceUseChanged == 1 ? 2 : 1;
					} else if (voiceItem.themeType == 20) {
						type = voiceItem.isVoiceUseChanged == 1 ? 2 : 1;
					}
				}
			}
		}
		return type;
	}

	public static int getBitrate(Context context, String mediaPath) {
		if (!new File(mediaPath).exists()) {
			return 0;
		}
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(mediaPath);
		} catch (Exception ex) {
			try {
				retr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new File(mediaPath).delete();
			return 0;
		}
		String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		try {
			retr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bitrate is in bits per second, and 0 when the value is absent.
		return (int) (!TextUtils.isEmpty(bitrate) ? Long.parseLong(bitrate) : 0);
	}
}
