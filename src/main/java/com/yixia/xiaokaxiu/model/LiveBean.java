/*
 * Extends the base live bean with an optional ad item and replaces equality. Two beans compare by
 * scid when isNotEmpty holds for both scids, and by the base class's equals otherwise. CREATOR
 * rebuilds this subclass from a Parcel through the base parcel constructor.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CommonStringUtils;

public class LiveBean extends tv.garvoza.base.bean.LiveBean {

    /**
     * Lets unparceling produce this subclass rather than the base bean.
     */
    public static final Parcelable.Creator<LiveBean> CREATOR = new Parcelable.Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            return new LiveBean(source);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    private AdvItemModel advItemModel;

    public LiveBean() {
        super();
    }

    protected LiveBean(Parcel in) {
        super(in);
    }


    public AdvItemModel getAdvItemModel() {
        return advItemModel;
    }

    public void setAdvItemModel(AdvItemModel advItemModel) {
        this.advItemModel = advItemModel;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isSame = false;
        // Only other instances of this subclass can match; a plain base LiveBean never equals one.
        if (obj != null && obj instanceof LiveBean) {
            LiveBean other = (LiveBean) obj;
            if (CommonStringUtils.isNotEmpty(this.getScid())
                    && CommonStringUtils.isNotEmpty(other.getScid())) {
                isSame = this.getScid().equals(other.getScid());
            } else {
                isSame = super.equals(obj);
            }
        }

        return isSame;
    }
}
