package com.yixia.xiaokaxiu.model.musiclib;

import com.yixia.xiaokaxiu.model.AdvItemModel;

import java.util.List;

import unnamed.DataModel;

/**
 * One page of /newmusic/api/get_album_list: the banner ads and the albums.
 */
public class MusicLibHotAlbumsCategoryModel extends DataModel {

    private static final long serialVersionUID = -6311537170325527140L;
    private List<AdvItemModel> listAdvItemModel;
    private List<MusicLibItemAlbumsCategoryModel> listAlbumsModel;

    public List<AdvItemModel> getListAdvItemModel() {
        return listAdvItemModel;
    }

    public void setListAdvItemModel(List<AdvItemModel> listAdvItemModel) {
        this.listAdvItemModel = listAdvItemModel;
    }

    public List<MusicLibItemAlbumsCategoryModel> getListAlbumsModel() {
        return listAlbumsModel;
    }

    public void setListAlbumsModel(List<MusicLibItemAlbumsCategoryModel> listAlbumsModel) {
        this.listAlbumsModel = listAlbumsModel;
    }
}
