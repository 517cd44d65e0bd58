/*
 * Groups special-effect settings for a recording: a list of distance entries and one time model.
 * isHaveSE reports whether any effect is present, counting either a non-empty distance list or a
 * non-null, valid time model, and logs both checks under the recordPreview tag. equals and
 * hashCode compare both parts.
 */
package com.yixia.xiaokaxiu.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.Logger;
import unnamed.SeDistance;
import unnamed.SeTimeModel;

public class SpecialEffectModel extends BaseModel {
    private List<SeDistance> mDistances = new ArrayList<SeDistance>();
    private SeTimeModel mSeTimeModel = new SeTimeModel();

    public SpecialEffectModel() {

    }

    /**
     * The distances are copied into the model's own list, while the time model is kept by
     * reference.
     */
    public SpecialEffectModel(List<SeDistance> seDistances, SeTimeModel seTimeModel) {
        mDistances.addAll(seDistances);
        mSeTimeModel = seTimeModel;
    }

    public boolean isHaveSE() {
        Logger.debug("recordPreview", "distancesize=" + mDistances.size());
        Logger.debug("recordPreview", "isHaveSE=" + (mDistances.size() > 0 || (mSeTimeModel != null && mSeTimeModel.isValid())));
        return mDistances.size() > 0 || (mSeTimeModel != null && mSeTimeModel.isValid());
    }

    public List<SeDistance> getDistances() {
        return mDistances;
    }

    public void setDistances(List<SeDistance> distances) {
        mDistances.clear();
        mDistances.addAll(distances);
    }

    public SeTimeModel getSeTimeModel() {
        return mSeTimeModel;
    }

    /**
     * Copies start and end times into the existing time model instead of replacing it, so a
     * reference obtained from getSeTimeModel sees the new values.
     */
    public void setSeTimeModel(SeTimeModel seTimeModel) {
        mSeTimeModel.setStartTime(seTimeModel.getStartTime());
        mSeTimeModel.setEndTime(seTimeModel.getEndTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpecialEffectModel that = (SpecialEffectModel) o;

        if (mDistances != null ? !mDistances.equals(that.mDistances) : that.mDistances != null)
            return false;
        return !(mSeTimeModel != null ? !mSeTimeModel.equals(that.mSeTimeModel) : that.mSeTimeModel != null);

    }

    @Override
    public int hashCode() {
        int result = mDistances != null ? mDistances.hashCode() : 0;
        result = 31 * result + (mSeTimeModel != null ? mSeTimeModel.hashCode() : 0);
        return result;
    }
}
