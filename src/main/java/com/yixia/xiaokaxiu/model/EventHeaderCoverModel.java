package com.yixia.xiaokaxiu.model;

/**
 * 头像挂件: key 为用户的 integral 标识, headerCover 为挂件图片地址 (见 HkConfigRequest)
 */
public class EventHeaderCoverModel {

	private String key;
	private String headerCover;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setHeaderCover(String headerCover) {
		this.headerCover = headerCover;
	}
}
