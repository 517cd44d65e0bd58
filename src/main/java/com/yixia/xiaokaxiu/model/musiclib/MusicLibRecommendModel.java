/*
 * Holds the data for one music-library recommendation entry: a list of voice models, a list of
 * hot-album category models and one item category model. Each is set and read through plain
 * accessors with no checks, so any of them may be null until its setter runs. It extends DataModel
 * and implements Item, so it can be passed wherever those types are taken.
 */
package com.yixia.xiaokaxiu.model.musiclib;

import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.List;

import unnamed.DataModel;
import unnamed.Item;

public class MusicLibRecommendModel extends DataModel implements Item {
    /**
     * serialVersionUID : 1368248727614665961
     */
    private static final long serialVersionUID = 1368248727614665961L;
    /**
     * 声音列表
     */
    private List<VoiceModel> listVoiceModel;
    /**
     * 热门专辑
     */
    private List<MusicLibRecAlbumsCategoryModel> listHotAlbumsModel;
    /**
     * Single category model, unlike the two lists; it stays null until
     * setMusicLibRecItemCategoryModel is called.
     */
    private MusicLibRecItemCategoryModel musicLibRecItemCategoryModel;

    public List<VoiceModel> getListVoiceModel() {
        return listVoiceModel;
    }

    public void setListVoiceModel(List<VoiceModel> listVoiceModel) {
        this.listVoiceModel = listVoiceModel;
    }

    public List<MusicLibRecAlbumsCategoryModel> getListHotAlbumsModel() {
        return listHotAlbumsModel;
    }

    public void setListHotAlbumsModel(List<MusicLibRecAlbumsCategoryModel> listHotAlbumsModel) {
        this.listHotAlbumsModel = listHotAlbumsModel;
    }

    public MusicLibRecItemCategoryModel getMusicLibRecItemCategoryModel() {
        return musicLibRecItemCategoryModel;
    }

    public void setMusicLibRecItemCategoryModel(MusicLibRecItemCategoryModel musicLibRecItemCategoryModel) {
        this.musicLibRecItemCategoryModel = musicLibRecItemCategoryModel;
    }
}
