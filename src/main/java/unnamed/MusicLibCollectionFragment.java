/*
 * Hosts two collection tabs, voice and album, in a ViewPager whose pages are a
 * MusicCollectFragment at index 0 and a MusicLibCollectAlbumFragment at index 1. Button clicks and
 * swipes both move the pager, and onPageSelected keeps currentIndex and the button colours in step
 * and posts a reset string on the EventBus. refreshCurrent acts on whichever tab is showing: a
 * refresh for the voice tab, a scroll to top for the album tab.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yixia.huangka.R;

import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

public class MusicLibCollectionFragment extends BaseTopBarFragment {

    private Button voiceButton;
    private Button albumButton;

    private ViewPager viewPager;
    /**
     * Index of the shown tab, 0 or 1; refreshCurrent and updateTabColors branch on it.
     */
    private int currentIndex = 0;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Keyed by tab index; the keys must match the cases in onClick, updateTabColors and
     * refreshCurrent.
     */
    private HashMap<Integer, Fragment> fragments;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_music_lib_collection, container, false);
    }

    @Override
    protected void initTopBar() {
        voiceButton = (Button) rootView.findViewById(R.id.music_lib_collect_voice);
        albumButton = (Button) rootView.findViewById(R.id.music_lib_collect_album);
        viewPager = (ViewPager) rootView.findViewById(R.id.music_lib_collect_viewpager);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        currentIndex = 0;
        fragments = new HashMap<Integer, Fragment>();
        // Both child fragments are created here and handed to an adapter on the child fragment
        // manager, so they are nested under this fragment.
        fragments.put(0, new MusicCollectFragment());
        fragments.put(1, new MusicLibCollectAlbumFragment());

        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Button colours are set directly for the starting page.
        updateTabColors(currentIndex);
    }

    @Override
    protected void initData() {
        // Both buttons use this fragment's onClick.
        voiceButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                currentIndex = position;
                // Each page change, by swipe or by button, posts this string on the default
                // EventBus so subscribers can reset their state.
                EventBus.getDefault().post("music_lib_voice_state_reset");//先重设

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_lib_collect_voice:
                // When the page actually changes, onPageSelected then recolours the buttons and
                // posts the reset string.
                currentIndex = 0;
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.music_lib_collect_album:
                currentIndex = 1;
                viewPager.setCurrentItem(currentIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 更新顶部的textview颜色
     *
     * @param index 当前的页面
     */
    private void updateTabColors(int index) {
        // The active tab's button gets together_text and the other btn_text_color; any index other
        // than 0 or 1 leaves colours unchanged.
        switch (index) {
            case 0:
                voiceButton.setTextColor(activity.getResources().getColor(R.color.together_text));
                albumButton.setTextColor(activity.getResources().getColor(R.color.btn_text_color));
                break;
            case 1:
                voiceButton.setTextColor(activity.getResources().getColor(R.color.btn_text_color));
                albumButton.setTextColor(activity.getResources().getColor(R.color.together_text));
                break;
            default:
                break;
        }
    }

    /**
     * 刷新当前页
     */
    public void refreshCurrent() {
        // The voice tab is asked to refresh, while the album tab is only scrolled to its top.
        if (currentIndex == 0) {
            if (fragments != null && fragments.get(0) != null) {
                MusicCollectFragment fragment = (MusicCollectFragment) fragments.get(0);
                fragment.refreshHot();
            }
        } else if (currentIndex == 1) {
            if (fragments != null && fragments.get(1) != null) {
                ((MusicLibCollectAlbumFragment) fragments.get(1)).scrollToTop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the map and dropping the pager and adapter references releases this fragment's
        // hold on its children after destruction.
        if (fragments != null) {
            fragments.clear();
        }
        pagerAdapter = null;
        viewPager = null;
        currentIndex = 0;
    }
}
