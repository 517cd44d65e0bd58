/*
 * Holds one ad's tracking URLs and labels and flattens them into a nine-column comma-separated log
 * line, where null or empty values become empty columns.
 */
package unnamed;

import android.text.TextUtils;

public class ReportPayload {

	private String ideaId; // ideaId
	private String adId; // 广告Id
	private String impUrl;// 曝光url链接
	private String clickUrl;// 点击url链接
	private String videoAutoUrl;// 自动播放
	private String videoShowUrl;// 视频开始播放上报
	private String videoOverUrl;// 视频播放结束上报
	private String name;
	private String extra;

	@Override
	public String toString() {
		return super.toString();
	}

	public String toLogString() {
		StringBuffer sb = new StringBuffer();
		sb.append(orEmpty(ideaId)).append(",").append(orEmpty(adId))
				.append(",").append(orEmpty(impUrl)).append(",")
				.append(orEmpty(clickUrl)).append(",")
				.append(orEmpty(videoAutoUrl)).append(",")
				.append(orEmpty(videoShowUrl)).append(",")
				.append(orEmpty(videoOverUrl)).append(",")
				.append(orEmpty(getSanitizedName())).append(",")
				.append(orEmpty(extra));
		// The replace runs over the joined line, so "||" in any field turns into "*", not just in
		// the name: impUrl x||y logs as x*y.
		String log = sb.toString();
		return log.replace("||", "*");// ||分隔符在log里会打成*
	}

	// 名称中的逗号替换为-
	private String getSanitizedName() {
		// Example: name a,b becomes a-b, so the name cannot add a column.
		return TextUtils.isEmpty(name) ? "" : name.replace(",", "-");
	}

	private String orEmpty(String src) {
		return TextUtils.isEmpty(src) ? "" : src;
	}
}
