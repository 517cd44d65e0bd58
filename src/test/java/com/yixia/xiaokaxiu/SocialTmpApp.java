package com.yixia.xiaokaxiu;

/** TEMPORARY (social helper, not to be committed): the app without its per-process setup. */
public class SocialTmpApp extends Application {
    @Override
    public void initProcess() {
        unnamed.FrescoConfig.initFresco(this);
    }
}
