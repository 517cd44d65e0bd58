/*
 * Shows members as rows with an avatar and a nickname, reusing the follow-list row layout with
 * both follow buttons hidden. When setKeyword has stored a non-empty keyword, the first occurrence
 * of that keyword in each nickname is coloured with a ForegroundColorSpan; otherwise the nickname
 * is shown as plain text. A new keyword takes effect only on the next getView.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {

    private List<MemberModel> members;
    private Context context;
    private String keyword;

    public MemberListAdapter(Context context, List<MemberModel> members) {
        this.context = context;
        this.members = members;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads from members directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        MemberViewHolder h;
        if (v == null) {
            h = new MemberViewHolder();
            v = View.inflate(context, R.layout.item_person_attention_list, null);

            h.container = (LinearLayout) v.findViewById(R.id.attention_main);
            h.avatar = (VImageView) v.findViewById(R.id.avatar);
            h.nickname = (TextView) v.findViewById(R.id.nickname);
            h.selectButton = (ImageButton) v.findViewById(R.id.attention_select);
            h.selectedButton = (ImageButton) v.findViewById(R.id.attention_selected);

            // The follow buttons are hidden once, at inflation, and nothing in this class shows
            // them again.
            h.selectButton.setVisibility(View.GONE);
            h.selectedButton.setVisibility(View.GONE);

            v.setTag(h);
        } else {
            h = (MemberViewHolder) v.getTag();
        }

        MemberModel data = members.get(position);

        // This plain nickname stays in place when a keyword is set but the nickname is empty.
        h.nickname.setText(data.getNickname());

        if (TextUtils.isEmpty(keyword)) {
            h.nickname.setText(data.getNickname());
        } else {
            String allText = data.getNickname();
            SpannableStringBuilder style = new SpannableStringBuilder(
                    allText);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(-18661);
            if (!TextUtils.isEmpty(allText)) {
                // indexOf is case-sensitive and finds only the first match; for example, nickname
                // "abcab" with keyword "ab" colours characters 0 to 2.
                int index = allText.indexOf(keyword);
                if (index >= 0) {
                    // If setting the span throws, the uncoloured nickname is shown instead.
                    try {
                        style.setSpan(redSpan, index, index
                                + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        h.nickname.setText(style);
                    } catch (Exception e) {
                        h.nickname.setText(allText);
                    }
                } else {
                    h.nickname.setText(allText);
                }
            }

        }

        // The avatar is reloaded only when its URL differs from the cached tag; an empty URL
        // clears the image. getAvatar must not be null.
        if (!data.getAvatar().equals(h.avatar.getTag())) {
            h.avatar.setTag(data.getAvatar());
            h.avatar.setVtype(data.getMtype(), 0);
            h.avatar.setHeadCover(data.getIntegral());
            if (!TextUtils.isEmpty(data.getAvatar())) {
                Uri uri = Uri.parse(data.getAvatar());
                h.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                h.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        return v;
    }

    /**
     * Stores the keyword without redrawing the list.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class MemberViewHolder {
        LinearLayout container;
        VImageView avatar;
        TextView nickname;
        ImageButton selectButton;
        ImageButton selectedButton;

        private MemberViewHolder() {
        }
    }

}
