/*
 * Extends the voice list so that each row also carries a selection checkbox. getView takes the row
 * from the parent adapter, then gives it a darker item color, this adapter as checkbox listener
 * and the shared selection map. Checkbox changes are written into that map, and the number of true
 * entries is reported to an optional count listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;

import java.util.HashMap;
import java.util.List;

public class SelectableVoiceListAdapter extends VoiceListAdapter implements MusicLibView.CheckBoxListener {

    /**
     * Maps row position to checked state; it is supplied by the caller and must be set before any
     * checkbox change, since onCheckBoxChanged writes into it.
     */
    private HashMap<Integer, Boolean> selectedStates;
    private boolean allSelected;
    private SelectCountListener countListener;

    public SelectableVoiceListAdapter(Context context, List<VoiceModel> voices, int itemStyle) {
        super(context, voices, itemStyle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicLibView musicLibView = (MusicLibView) super.getView(position, convertView, parent);
        // Set after super.getView, so it overrides the parent's row color in this list.
        musicLibView.setItemColor(Color.parseColor("#1b1b23"));
        musicLibView.setOnClickCheckBoxListener(this);
        musicLibView.setSelectedList(selectedStates);
        if (allSelected) {
            musicLibView.updateViewState();
        } else {
            musicLibView.startRecord();
        }
        return musicLibView;
    }

    public void setSelectedStates(HashMap<Integer, Boolean> selectedStates) {
        this.selectedStates = selectedStates;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        // Rebinds the visible rows so each one takes the new branch in getView.
        notifyDataSetChanged();
    }

    @Override
    public void onCheckBoxChanged(int position, boolean chosen) {
        selectedStates.put(position, chosen);
        if (countListener != null) {
            // The count is the number of keys MapKeyFinder.getKeysByValue returns for the value
            // true.
            int size = MapKeyFinder.getKeysByValue(selectedStates, true).size();
            countListener.onCountChanged(size);
        }
    }

    public void setCountListener(SelectCountListener countListener) {
        this.countListener = countListener;
    }

    public static interface SelectCountListener {
        void onCountChanged(int count);
    }
}
