/*
 * Shows a ranked list of guardian entries, one row per entry in the list given to the constructor,
 * which is kept as passed, not copied. Each row shows a 1-based rank, the nickname, a formatted
 * coin contribution and an avatar. Rows 0 to 2 get a gold, silver or bronze medal and a 54dp
 * avatar, and later rows hide the medal and use a 36dp avatar. Row views are reused through a
 * holder kept in the view tag. Tapping a row opens the personal homepage activity for that entry's
 * member id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.GuardianModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.List;

public class GuardianListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor always replaces this initial empty list with its argument, so getCount and
     * getGuardian read the caller's list.
     */
    private List<GuardianModel.ListBean> guardians = new ArrayList<>();
    private Context context;
    private Resources resources;

    private int selected = 0;

    public GuardianListAdapter(Context context, List<GuardianModel.ListBean> guardians) {
        this.context = context;
        this.resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.guardians = guardians;
    }

    @Override
    public int getCount() {
        return guardians.size();
    }

    /**
     * The position comes straight from the list widget, so it must be in range; List.get throws
     * otherwise.
     */
    public GuardianModel.ListBean getGuardian(int posion) {
        return guardians.get(posion);

    }

    @Override
    public Object getItem(int position) {
        return getGuardian(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list order changes.
        return position;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public class GuardianViewHolder {
        RelativeLayout itemLayout;
        TextView lineNumText;
        LinearLayout mainLayout;
        VImageView avatarView;
        TextView nicknameText;
        TextView contributionText;
        View dividerView;
        ImageView medalImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GuardianModel.ListBean guardian = getGuardian(position);
        GuardianViewHolder holder = null;
        // A new row is inflated and its views are looked up and tagged; a recycled row gets the
        // same holder back from its tag.
        if (convertView == null) {
            holder = new GuardianViewHolder();
            convertView = inflater.inflate(R.layout.item_guardian_list, null);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.guardian_item_lay);
            holder.medalImage = (ImageView)convertView.findViewById(R.id.guardian_line_num_img);
            holder.lineNumText = (TextView)convertView.findViewById(R.id.guardian_line_num_text);
            holder.mainLayout = (LinearLayout)convertView.findViewById(R.id.guardian_main);
            holder.avatarView = (VImageView)convertView.findViewById(R.id.guardian_avatar);
            holder.nicknameText = (TextView)convertView.findViewById(R.id.guardian_nickname);
            holder.contributionText = (TextView)convertView.findViewById(R.id.guardian_contribution_count);
            holder.dividerView = convertView.findViewById(R.id.guardian_divider);
            convertView.setTag(holder);
        } else {
            holder = (GuardianViewHolder)convertView.getTag();
        }
        holder.nicknameText.setText(guardian.getNickname());
        // The rank is 1-based, so position 0 shows "1".
        holder.lineNumText.setText(String.valueOf(position + 1));
        // The coin value is inserted into a format string read from resources, so the wording
        // lives in the string resource.
        holder.contributionText.setText(String.format(resources.getString(R.string.guardian_contribution),guardian.getGoldcoin()));

        // The same params object is changed in place and set back. Every branch below sets both
        // width and height, because a recycled row may still carry the other size.
        ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();
        // Medals go by position alone: 0 is gold, 1 is silver, 2 is bronze. For example, position
        // 3 hides the medal and shrinks the avatar to 36dp.
        if (position==0){
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.medalImage.setImageResource(R.drawable.guardian_gold_medal);
                params.height = DensityUtils.dip2px(context, 54);
                params.width = DensityUtils.dip2px(context, 54);
                holder.avatarView.setLayoutParams(params);
            } else if (position==1){
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.medalImage.setImageResource(R.drawable.guardian_silver_medal);
                params.height = DensityUtils.dip2px(context, 54);
                params.width = DensityUtils.dip2px(context, 54);
                holder.avatarView.setLayoutParams(params);
            } else if (position==2){
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.medalImage.setImageResource(R.drawable.guardian_bronze_medal);
                params.height = DensityUtils.dip2px(context, 54);
                params.width = DensityUtils.dip2px(context, 54);
                holder.avatarView.setLayoutParams(params);
            } else {
                holder.medalImage.setVisibility(View.GONE);
                params.height = DensityUtils.dip2px(context, 36);
                params.width = DensityUtils.dip2px(context,36);
                holder.avatarView.setLayoutParams(params);
            }

        // The avatar view's tag remembers the URL last bound, so a recycled row showing the same
        // avatar is not reloaded. A new row's tag is null, so it always loads. getAvatar() must
        // not return null here, since equals is called on it.
        if (!guardian.getAvatar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setTag(guardian.getAvatar());
            holder.avatarView.setVtype(guardian.getMtype(), 1);
            holder.avatarView.setHeadCover(guardian.getIntegral());
            if (!TextUtils.isEmpty(guardian.getAvatar())) {
                Uri uri = Uri.parse(guardian.getAvatar());
                holder.avatarView.getSimpleDraweeView().setImageURI(uri);
            } else {
                // An empty avatar clears the image, so a recycled row does not keep the previous
                // person's picture.
                holder.avatarView.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        // Only the last row hides its divider. INVISIBLE keeps the divider's space, so the last
        // row keeps the same height as the others.
        if (position==getCount()-1){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind so it captures this row's guardian. The member id is
        // converted to a string and sent as the "memberid" extra.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PersonalHomepageActivity.class);
                intent.putExtra("memberid", StringConvertUtils.valueOf(guardian.getMemberid()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
