/*
 * Carries the title, cover, audio and video URLs, ids, topic and event type used by
 * CooperateRecorderActivity, and launches that screen. joinInCooperateRecord checks its inputs,
 * builds the model through setVideoModel, which also derives the two file names, and attaches the
 * model to the Intent before starting the activity. getFileNameByUrl applies a similar last-slash
 * rule on its own, but it keeps a slash-free URL whole.
 */
package com.yixia.xiaokaxiu.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperateRecorderActivity;

import org.apache.commons.lang3.StringUtils;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class VideoAndAudioModel extends DataModel{
	
	
	private static final long serialVersionUID = 1984924123251645910L;
	/**
	 * Intent extra key under which joinInCooperateRecord stores the model; whatever reads the
	 * model back from the Intent has to use this same key.
	 */
	public static final String VIDEO_AND_AUDIO_MODEL="VIDEO_AND_AUDIO_MODEL";
	public String eventtype;
	public String topic;
	public int videowidth;
	public int videoheight;
	public String title;
	public String cover;
	public String musiclinkurl;
	public String linkurl;
	public String videoid;
	public String voiceid;
	public String voiceFileName;
	public String mediaFileName;
	
	public String getEventtype() {
		return eventtype;
	}
	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public int getVideowidth() {
		return videowidth;
	}
	public void setVideowidth(int videowidth) {
		this.videowidth = videowidth;
	}
	public int getVideoheight() {
		return videoheight;
	}
	public void setVideoheight(int videoheight) {
		this.videoheight = videoheight;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getMusiclinkurl() {
		return musiclinkurl;
	}
	public void setMusiclinkurl(String musiclinkurl) {
		this.musiclinkurl = musiclinkurl;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getVoiceid() {
		return voiceid;
	}
	public void setVoiceid(String voiceid) {
		this.voiceid = voiceid;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getVoiceFileName() {
		return voiceFileName;
	}
	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}
	public String getMediaFileName() {
		return mediaFileName;
	}
	public void setMediaFileName(String mediaFileName) {
		this.mediaFileName = mediaFileName;
	}
	
	/**
	 * Every argument goes through StringConvertUtils.valueOf before it is stored. The file names are
	 * then cut from the stored URLs and keep the leading slash: "x/clip.mp4" gives "/clip.mp4". A
	 * URL with no slash gives "".
	 */
	public static VideoAndAudioModel setVideoModel(String title,String cover,String musiclinkurl,String linkurl,
			String voiceid,String videoid,String topic,String eventtype){
		VideoAndAudioModel videoModel=new VideoAndAudioModel();
		videoModel.setTitle(StringConvertUtils.valueOf(title));
		videoModel.setCover(StringConvertUtils.valueOf(cover));
		videoModel.setMusiclinkurl(StringConvertUtils.valueOf(musiclinkurl));
		videoModel.setLinkurl(StringConvertUtils.valueOf(linkurl));
		videoModel.setVoiceid(StringConvertUtils.valueOf(voiceid));
		videoModel.setVideoid(StringConvertUtils.valueOf(videoid));
		videoModel.setTopic(StringConvertUtils.valueOf(topic));
		videoModel.setEventtype(StringConvertUtils.valueOf(eventtype));
		videoModel.setVoiceFileName(videoModel.getMusiclinkurl().contains("/") ? videoModel.getMusiclinkurl().substring(videoModel.getMusiclinkurl().lastIndexOf("/")) : "");
		videoModel.setMediaFileName(videoModel.getLinkurl().contains("/") ? videoModel.getLinkurl().substring(videoModel.getLinkurl().lastIndexOf("/")) : "");
		return videoModel;
	}
	
	/**
	 * Returns "" for null or empty input. "a/b.mp4" gives "/b.mp4" with the slash kept. "b.mp4",
	 * which has no slash, is returned unchanged, unlike setVideoModel, which gives "" in that
	 * case.
	 */
	public static  String getFileNameByUrl(String url){
		String name="";
		if(StringUtils.isEmpty(url)){
			return name;
		}
		name = url.contains("/") ? url.substring(url.lastIndexOf("/")) : url;
		return name;
	}
	
	/**
	 * 进入合拍类型
	 */
	public static void joinInCooperateRecord(Context context,String title,String cover,String musiclinkurl,String linkurl,
			String voiceid,String videoid,String topic,String eventtype){
		// Does nothing unless context is non-null and videoid, musiclinkurl and linkurl are all
		// non-empty, so the screen never opens without both media URLs. title, cover, voiceid,
		// topic and eventtype may be null or empty.
		if(context==null){
			return;
		}
		if(videoid==null || "".equals(videoid)){
			return;
		}
		if(musiclinkurl==null || "".equals(musiclinkurl)){
			return;
		}
		if(linkurl==null || "".equals(linkurl)){
			return;
		}
		Intent i = new Intent(context,CooperateRecorderActivity.class);
		VideoAndAudioModel videoModel=setVideoModel(title, cover, musiclinkurl, linkurl, voiceid, videoid, topic, eventtype);
		i.putExtra(VIDEO_AND_AUDIO_MODEL, videoModel);
		// The animation override comes right after startActivity, where Android applies it to the
		// transition just started. The new screen slides in with activity_bottom_in_login, and 0
		// gives the old screen no exit animation.
		context.startActivity(i);
		((Activity) context).overridePendingTransition(R.anim.activity_bottom_in_login, 0);
	}
	
	
}
