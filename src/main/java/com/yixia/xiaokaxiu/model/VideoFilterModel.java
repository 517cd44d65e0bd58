/*
 * Holds one video-edit filter entry and loads the filter catalogue from a JSON asset bundled with
 * the app. getVideoFilterModelListFromAssets reads the asset text through StorageUtil, lets Gson
 * turn the whole array into model objects, then keeps only the entries whose themeType matches the
 * requested 2D or 3D category. Two models compare equal when their themeID values match, so list
 * lookups such as contains or indexOf find filters by id.
 */
package com.yixia.xiaokaxiu.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringConvertUtils;
import unnamed.StorageUtil;

/**
 * 视频编辑滤镜Model
 */
public class VideoFilterModel {
    public static final String VIDEO_FILTER_RES_PATH = "asset:///VideoEditFilterDisplayRes/";
    /**
     * Strips the asset URI scheme so the path is relative to the assets folder, giving
     * "VideoEditFilterDisplayRes/VideoEditFilterConfig.json".
     */
    private static final String VIDEO_FILTER_JSON_PATH = VIDEO_FILTER_RES_PATH.replace("asset:///", "") + "VideoEditFilterConfig.json";
    /**
     * Type keys accepted by the loader; VIDEO_FILTER_2D selects entries whose themeType is "2",
     * and VIDEO_FILTER_3D selects "3".
     */
    public static final String VIDEO_FILTER_2D = "VIDEO_FILTER_2D";
    public static final String VIDEO_FILTER_3D = "VIDEO_FILTER_3D";


    //素材类型
    private String themeType;
    //特效名称
    private String themeName;
    private String themeID;
    //显示的中文名称
    private String themeDisplayName;
    //特效图标安卓本地名称
    private String themeDisplayIconName;
    private boolean isChecked;

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeID() {
        return themeID;
    }

    public void setThemeID(String themeID) {
        this.themeID = themeID;
    }

    public String getThemeDisplayName() {
        return themeDisplayName;
    }

    public void setThemeDisplayName(String themeDisplayName) {
        this.themeDisplayName = themeDisplayName;
    }

    public String getThemeDisplayIconName() {
        return themeDisplayIconName;
    }

    public void setThemeDisplayIconName(String themeDisplayIconName) {
        this.themeDisplayIconName = themeDisplayIconName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 功能描述： 获取滤镜数据列表
     */
    public static List<VideoFilterModel> getVideoFilterModelListFromAssets(Context context, String type) {
        // This empty list is what remains if reading the asset or parsing the JSON throws.
        List<VideoFilterModel> videoFilterModelList = new ArrayList<>();

        try {
            Gson gson = new Gson();
            // Gson returns null for empty text, and the null check below handles that case.
            videoFilterModelList = gson.fromJson(StorageUtil.readAssetText(context, VIDEO_FILTER_JSON_PATH), new TypeToken<List<VideoFilterModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<VideoFilterModel> videoFilterModelListDistinct = videoFilterModelList;
        if (videoFilterModelListDistinct == null) {
            videoFilterModelListDistinct = new ArrayList<>();
        } else {
            // A new list is built even when parsing succeeds. Any type other than the two
            // constants therefore yields an empty list rather than the full catalogue.
            videoFilterModelListDistinct = new ArrayList<>();

            if (VIDEO_FILTER_2D.equals(type)) {
                for (int i = 0; i < videoFilterModelList.size(); i++) {
                    if (videoFilterModelList.get(i) != null) {
                        // The literal sits on the left, so entries with a null themeType are
                        // skipped instead of throwing.
                        if ("2".equals(videoFilterModelList.get(i).getThemeType())) {
                            videoFilterModelListDistinct.add(videoFilterModelList.get(i));
                        }

                    }
                }

            } else if (VIDEO_FILTER_3D.equals(type)) {
                for (int i = 0; i < videoFilterModelList.size(); i++) {
                    if (videoFilterModelList.get(i) != null) {
                        if ("3".equals(videoFilterModelList.get(i).getThemeType())) {
                            videoFilterModelListDistinct.add(videoFilterModelList.get(i));
                        }
                    }
                }
            }

        }

        return videoFilterModelListDistinct;
    }


    @Override
    public boolean equals(Object model) {
        if (model == null || !(model instanceof VideoFilterModel))
            return false;
        VideoFilterModel videoFilterModelTemp = (VideoFilterModel) model;
        // Only themeID is compared; name, type and checked state are ignored.
        return StringConvertUtils.valueOf(themeID).equals(videoFilterModelTemp.themeID);
    }
}
