package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.FocusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @好友列表：按拼音首字母分组，已选的好友（按昵称）打勾
 * The list is sorted by sort letter, so a row starts a section when its letter differs from the
 * row above.
 */
public class FriendsSortAdapter extends BaseAdapter {
    private Context context;
    private List<FocusModel> friends;
    private Map<String, Boolean> chosenMap = new HashMap<String, Boolean>();
    private boolean showSection = true;

    public FriendsSortAdapter(Context context, List<FocusModel> friends) {
        this.context = context;
        this.friends = friends;
    }

    public void updateList(List<FocusModel> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    /**
     * Nicknames of the chosen friends.
     */
    public Map<String, Boolean> getChosenMap() {
        return chosenMap;
    }

    public FocusModel getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_sort, parent, false);
            holder = new ViewHolder();
            holder.letterText = (TextView) convertView.findViewById(R.id.friend_sort_letter);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.friend_sort_avatar);
            holder.nickText = (TextView) convertView.findViewById(R.id.friend_sort_nick);
            holder.chosenImage = (ImageView) convertView.findViewById(R.id.friend_sort_chosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FocusModel friend = getFriend(position);
        String letter = friend.getSortLetters();
        boolean sectionStart = position == 0 || letter == null || !letter.equals(getFriend(position - 1).getSortLetters());
        holder.letterText.setVisibility(showSection && sectionStart ? View.VISIBLE : View.GONE);
        holder.letterText.setText(letter);
        FrescoImageHelper.setUrl(holder.avatarView, friend.getMemberavatar());
        holder.nickText.setText(friend.getMembernick());
        holder.chosenImage.setVisibility(chosenMap.containsKey(friend.getMembernick()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView letterText;
        SimpleDraweeView avatarView;
        TextView nickText;
        ImageView chosenImage;
    }
}
