package com.yixia.xiaokaxiu.model;

import android.view.View;

/**
 * The tag of a list row's button: the view, the row's position and id, the download progress, and
 * whether the click came from the user (realClick) or from the code.
 */
public class ViewEntity {

	private View view;
	private int position;
	private long id;
	private int progress;
	private String recordType;
	private boolean realClick;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public boolean isRealClick() {
		return realClick;
	}

	public void setRealClick(boolean realClick) {
		this.realClick = realClick;
	}
}
