package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is handed to the Weibo share screen: the texts, the page and media addresses and the images
 * (PNG bytes). shareType chooses the message kind the screen builds.
 */
public class WBShareModle implements Parcelable {

	private int shareType;
	private String title;
	private String description;
	private String text;
	private String defaultText;
	private String actionUrl;
	private String dataUrl;
	private String dataHdUrl;
	private int duration;
	private boolean hasText;
	private boolean hasImage;
	private byte[] bitmap;
	private byte[] thumbImage;

	public WBShareModle() {
	}

	protected WBShareModle(Parcel in) {
		this.shareType = in.readInt();
		this.title = in.readString();
		this.description = in.readString();
		this.text = in.readString();
		this.defaultText = in.readString();
		this.actionUrl = in.readString();
		this.dataUrl = in.readString();
		this.dataHdUrl = in.readString();
		this.duration = in.readInt();
		this.hasText = in.readByte() != 0;
		this.hasImage = in.readByte() != 0;
		this.bitmap = in.createByteArray();
		this.thumbImage = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.shareType);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.text);
		dest.writeString(this.defaultText);
		dest.writeString(this.actionUrl);
		dest.writeString(this.dataUrl);
		dest.writeString(this.dataHdUrl);
		dest.writeInt(this.duration);
		dest.writeByte(this.hasText ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasImage ? (byte) 1 : (byte) 0);
		dest.writeByteArray(this.bitmap);
		dest.writeByteArray(this.thumbImage);
	}

	public static final Parcelable.Creator<WBShareModle> CREATOR = new Parcelable.Creator<WBShareModle>() {
		@Override
		public WBShareModle createFromParcel(Parcel source) {
			return new WBShareModle(source);
		}

		@Override
		public WBShareModle[] newArray(int size) {
			return new WBShareModle[size];
		}
	};

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getDataHdUrl() {
		return dataHdUrl;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isHasText() {
		return hasText;
	}

	public void setHasText(boolean hasText) {
		this.hasText = hasText;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public byte[] getBitmap() {
		return bitmap;
	}

	public void setBitmap(byte[] bitmap) {
		this.bitmap = bitmap;
	}

	public byte[] getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(byte[] thumbImage) {
		this.thumbImage = thumbImage;
	}
}
