package com.yixia.xiaokaxiu.model.musiclib;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library's category tree (/newmusic/api/get_recommend_class): the first-level classes
 * shown as icons in the head pager, and the classes with second-level labels shown as menus.
 * Gson fills it by field name; the lists start empty so a new model can be shown at once.
 */
public class MusicLibCategoryModel {

    public List<OneLevelClassBean> one_level_class = new ArrayList<>();
    public List<MoreLevelClassBean> more_level_class = new ArrayList<>();

    public List<OneLevelClassBean> getOne_level_class() {
        return one_level_class;
    }

    public List<MoreLevelClassBean> getMore_level_class() {
        return more_level_class;
    }

    public static class OneLevelClassBean {
        private String classid;
        private String classtype;
        private String name;
        private String icon;

        public String getClassid() {
            return classid;
        }

        public String getClasstype() {
            return classtype;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class MoreLevelClassBean {
        private String name;
        private String icon;
        private List<LabelListBean> label_list = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public List<LabelListBean> getLabel_list() {
            return label_list;
        }

        public static class LabelListBean {
            private String classid;
            private String classtype;
            private String name;

            public String getClassid() {
                return classid;
            }

            public String getClasstype() {
                return classtype;
            }

            public String getName() {
                return name;
            }
        }
    }
}
