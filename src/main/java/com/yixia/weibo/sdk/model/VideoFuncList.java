package com.yixia.weibo.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑功能列表
 */
public class VideoFuncList {
    public List<VideoEffectFuncModel> effectFuncModels = new ArrayList<VideoEffectFuncModel>();
}
