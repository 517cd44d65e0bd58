/*
 * Serves pager fragments from a map keyed by integer position. addFragments merges entries into
 * the map, and getItem looks up position modulo the map size, so keys 0 to n minus 1 cover every
 * page. Returning POSITION_NONE makes the pager rebuild pages on notifyDataSetChanged, and
 * saveState returns nothing. instantiateItem replaces a page's fragment when the reload flag for
 * that position is set.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private HashMap<Integer, Fragment> fragments;
    private String[] titles;
    private List<Boolean> reloadFlags = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = new HashMap<>();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                reloadFlags.add(false);
            }
        }
    }

    public TabFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        fragmentManager = fm;
        fragments = new HashMap<>();
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                reloadFlags.add(false);
            }
        }
        this.titles = titles;
    }

    /**
     * Entries are copied into the existing map. A key already present is overwritten, and other
     * keys are kept.
     */
    public void addFragments(HashMap<Integer, Fragment> fragmentMap) {
        for (Map.Entry<Integer, Fragment> entry : fragmentMap.entrySet()) {
            Integer key = entry.getKey();
            Fragment fragment = entry.getValue();
            fragments.put(key, fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // With three fragments, position 4 maps to key 1. A position whose key is missing from the
        // map yields null.
        return fragments.get(position % fragments.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed directly by position, so the array needs an entry for every page when
        // it is supplied.
        return titles != null ? titles[position] : super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has changed, so each one is destroyed and
        // instantiated again after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so nothing from this adapter is handed back on restore.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment already in the manager or creates one through
        // getItem. The tag is read before any swap so that a replacement can reuse it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // When this position's reload flag is set, the fragment is removed and the map's fragment
        // is added under the same tag in one committed transaction. The flag is then reset so the
        // swap happens once.
        if (reloadFlags.size() > 0 && reloadFlags.get(position % reloadFlags.size())) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            fragment = fragments.get(position % fragments.size());
            transaction.add(container.getId(), fragment, tag);
            transaction.attach(fragment);
            transaction.commit();
            reloadFlags.set(position % reloadFlags.size(), false);
        }
        return fragment;
    }
}
