package com.yixia.weibo.sdk.model;

import java.util.List;

/**
 * 一种编辑功能 (如主题 5、滤镜 11) 及其可选的效果.
 */
public class VideoEffectFuncModel {
    public String effectFuncName;
    public int effectFuncTypeID;
    public List<VideoEffectModel> currentEffectModels;
}
