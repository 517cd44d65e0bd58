/*
 * Binds VIP and level state to views. VIP types 1 and 2 show text or an orange or red badge, and
 * any other type hides it. Levels choose one of eight badge images by their upper bound.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.garvoza.play.R;

public class VipViewHelper {

    public static void bindVipText(TextView vipText, int vipType, String vipName, String mentionIds, View view) {
        if (vipType == 1 || vipType == 2) {
            vipText.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // The text is the name followed directly by mentionIds with no separator; view is
            // shown here but left unchanged when vipText is hidden.
            vipText.setText(vipName + mentionIds);
        } else {
            vipText.setVisibility(View.GONE);
        }
    }

    public static void bindVipIcon(ImageView iv, int vipType) {
        if (vipType == 1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_orange);
        } else if (vipType == 2) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_red);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping as bindVipIcon, using the white variants of the two badges.
     */
    public static void bindWhiteVipIcon(ImageView iv, int vipType) {
        if (vipType == 1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_orange_white);
        } else if (vipType == 2) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_vip_red_white);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    public static void bindLevelIcon(ImageView iv, int level) {
        // Bounds are inclusive and checked in order, so level 17 gets level_twenty, and zero or
        // negative levels get level_five.
        if (level <= 5) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_five);
        } else if (level <= 10) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_ten);
        } else if (level <= 16) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_sixteen);
        } else if (level <= 20) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_twenty);
        } else if (level <= 30) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_thirty);
        } else if (level <= 40) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_forty);
        } else if (level <= 50) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_fifty);
        } else if (level <= 60) {
            // Levels above 60 match no branch, so the view keeps its previous image and
            // visibility.
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.level_sixty);
        }
    }
}
