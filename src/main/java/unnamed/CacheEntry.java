/*
 * Serializable record of a cached item's title, url, extra text, type and expiry value. extra and
 * type have setters but no getters.
 */
package unnamed;

import java.io.Serializable;

/**
 * 缓存简单实体类
 */
public class CacheEntry implements Serializable {
	private String title;
	private String url;
	private String extra;
	private int type;
	private int expireTime;// 缓存有效期

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
}
