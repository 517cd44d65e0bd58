/*
 * Describes one voice-change preset (a display name, an icon file name and a setting string) and
 * loads the full preset list from a JSON file in the app assets through Gson. Lookups by setting
 * build a probe model and rely on equals, which compares settings only, so List.indexOf finds the
 * first preset with a matching setting.
 */
package com.yixia.xiaokaxiu.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataModel;
import unnamed.StringConvertUtils;
import unnamed.StorageUtil;

/**
 * Title: SoundTouchModel
 *
 */
public class SoundTouchModel extends DataModel {

    //assets文件夹中UI相关的文件路径
    private static final String SOUND_TOUCH_JSON_PATH = "SoundTouchRes/SoundTouchConfig.json";
    public static final String SOUND_TOUCH_RES_PATH = "asset:///SoundTouchRes/";
    public String soundTouchName;
    public String soundTouchIconName;
    public String soundTouchSetting;

    /**
     * 取得本地assests里的所有变声列表
     * @param context
     * @return
     */
    public static List<SoundTouchModel> getSoundTouchModelListFromAssets(Context context) {
        List<SoundTouchModel> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String res = StorageUtil.readAssetText(context,SOUND_TOUCH_JSON_PATH);
            // Gson fills the public fields by name from the JSON array. Empty asset text makes
            // fromJson return null, which the check below handles.
            list = gson.fromJson(res, new TypeToken<List<SoundTouchModel>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read or parse failure and a null result both end in an empty list, so callers never
        // receive null.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Equality depends only on soundTouchSetting, compared after StringConvertUtils.valueOf. The name
     * and icon are ignored, and indexOf relies on this.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof SoundTouchModel) {
            SoundTouchModel otherModel = (SoundTouchModel) object;
            if (StringConvertUtils.valueOf(this.soundTouchSetting).equals(StringConvertUtils.valueOf(otherModel.soundTouchSetting))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从变形列表的setting 找出对应名称
     * @param list
     * @param setting
     * @return
     */
    public static String getSoundTouchNameBySetting(List<SoundTouchModel> list, String setting) {
        int index = getIndexBySetting(list, setting);
        // getIndexBySetting gives -1 when nothing matches and 0 for an empty list. Both cases fail
        // this check and yield an empty string.
        if (index < 0 || index >= list.size()) {
            return "";
        }
        return StringConvertUtils.valueOf(list.get(index).soundTouchName);
    }

    /**
     * 从变形列表的setting 找出对应barlayout icon需要拆分的名称
     * @param list
     * @param setting
     * @return
     */
    public static String getSplitSoundTouchIconNameBySetting(List<SoundTouchModel> list, String setting) {
        int index = getIndexBySetting(list, setting);
        if (index < 0 || index >= list.size()) {
            return "";
        }
        String icon = StringConvertUtils.valueOf(list.get(index).soundTouchIconName);
        // Only a .png name is trimmed; for example, robot.png becomes robot. Any other icon name
        // yields an empty string.
        if (icon.endsWith(".png")) {
            return icon.substring(0, icon.length() - ".png".length());
        }
        return "";
    }

    public static int getIndexBySetting(List<SoundTouchModel> list, String setting) {
        if (list == null || list.size() == 0) {
            // An empty list returns 0, not -1, so callers must still check the index against the
            // list size.
            return 0;
        }
        SoundTouchModel model = new SoundTouchModel();
        model.soundTouchSetting = setting;
        return list.indexOf(model);
    }

}
