/*
 * Shows a country list in a RecyclerView with sticky section headers. setCountries copies the
 * input, sorts it by section key and records where each section starts. getHeaderId maps a row to
 * the start index of its section, which the sticky-header code uses to group rows, and the pinned
 * header shows the key. Rows show name and code, hide their divider at a section's end, and pass a
 * tapped country to an optional listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.ChooseCountryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    private Context context;
    private List<ChooseCountryModel> countries;
    /**
     * Maps each section key to the index of its first country in the sorted list; it stays null
     * until setCountries runs, so getHeaderId needs setCountries first.
     */
    public Map<String, Integer> sectionIndexes;
    private OnCountryClickListener clickListener;

    public CountryListAdapter(Context context) {
        this.context = context;
        countries = new ArrayList<>();
    }

    /**
     * The given countries are copied into the adapter's own list, and that copy is sorted.
     */
    public void setCountries(List<ChooseCountryModel> countries) {
        this.countries.clear();
        this.countries.addAll(countries);
        // The cast holds because the constructor creates the list as an ArrayList.
        sortCountries((ArrayList<ChooseCountryModel>) this.countries);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CountryItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public long getHeaderId(int position) {
        // A negative position gets header id 0.
        if(position < 0){
            return 0;
        }
        // Rows of one section share an id, the section's first index: sorted keys [常用, 常用, A, A,
        // B] give {常用: 0, A: 2, B: 4}, so position 3 gets 2.
        return sectionIndexes.get(countries.get(position).getSort());
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent) {
        return createPinnedHeader(parent);
    }

    @Override
    public void onBindSectionHeader(RecyclerView.ViewHolder holder, int position) {
        bindPinnedHeader((PinnedHeaderHolder) holder, position);
    }

    public PinnedHeaderHolder createPinnedHeader(ViewGroup parent) {
        return new PinnedHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_country_list_pinned, parent, false));
    }

    public void bindPinnedHeader(PinnedHeaderHolder holder, int position) {
        // The section key itself is the title.
        holder.sectionTitle.setText(countries.get(position).getSort());
    }

    public CountryItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the layout's root are not applied.
        return new CountryItemHolder(LayoutInflater.from(context).inflate(R.layout.item_country_list, null));
    }

    public void bindItem(CountryItemHolder holder, final int position) {
        holder.nameText.setText(countries.get(position).getCountry());
        holder.codeText.setText(countries.get(position).getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // The country is read when clicked, at the position captured when the row was
                    // bound.
                    clickListener.onCountryClick(countries.get(position));
                }
            }
        });
        // The divider hides on the last row and on a section's last row, found by the next row's
        // key differing; the first check keeps position + 1 in range.
        if(position == countries.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else if(!countries.get(position).getSort().equals(countries.get(position + 1).getSort())){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void sortCountries(ArrayList<ChooseCountryModel> list) {
        //排个序   常用的都排在上面
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                ChooseCountryModel member0 = (ChooseCountryModel) (arg0);
                ChooseCountryModel member1 = (ChooseCountryModel) (arg1);
                // Countries whose key is "常用" come before all others, and compare equal to each other.
                boolean common0 = member0.getSort().equals("常用");
                boolean common1 = member1.getSort().equals("常用");
                if (common0 && common1) {
                    return 0;
                }
                if (common0) {
                    return -1;
                }
                if (common1) {
                    return 1;
                }
                // Other keys follow plain String order, so "A" comes before "B".
                return member0.getSort().compareTo(member1.getSort());
            }
        });

        // Built after sorting so the indexes refer to sorted order; only the first index seen for
        // each key is kept.
        sectionIndexes = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            if(!sectionIndexes.containsKey(list.get(i).getSort())){
                sectionIndexes.put(list.get(i).getSort(), i);
            }
        }
    }

    public interface OnCountryClickListener{
        void onCountryClick(ChooseCountryModel country);
    }

    public void setOnCountryClickListener(OnCountryClickListener listener){
        clickListener = listener;
    }

    public static class CountryItemHolder extends RecyclerView.ViewHolder{

        public View itemView;
        public TextView nameText;
        public TextView codeText;
        public View divider;

        public CountryItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.alphaitem_tv_content);
            codeText = (TextView) itemView.findViewById(R.id.countryCode);
            divider = itemView.findViewById(tv.garvoza.play.R.id.v_divider);
        }
    }

    public static class PinnedHeaderHolder extends RecyclerView.ViewHolder{

        public View itemView;
        public TextView sectionTitle;

        public PinnedHeaderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sectionTitle = (TextView) itemView.findViewById(R.id.tv_pinned_text);
        }
    }
}
