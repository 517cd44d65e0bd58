/*
 * Shows a list of fans in a RecyclerView through BaseQuickAdapter, one row per fan with nickname,
 * avatar and follow state. Each bound holder is recorded in a map keyed by its layout position, so
 * a follow-state change can reach the row on screen. Tapping the follow button sends an
 * AttentionRequest that carries the row position. onRequestResult reads that position back, gets
 * the new state from the reply, and updates the row, or only the model if no holder is mapped
 * there. Tapping a row opens that member's home page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.FansModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansListAdapter extends BaseQuickAdapter
	implements HttpRequest.ResponseListener{

    private Context context;
    /**
     * Same list handed to the base adapter; onRequestResult checks its size before touching a
     * position.
     */
    private List<FansModel> fans;
    private Application application;
    /**
     * Position to holder. A holder sits under at most one key because updateHolder removes its old
     * entries before every put.
     */
    private HashMap<Integer, FansViewHolder> holders;
    private LayoutInflater inflater;
    /**
     * Only the most recent request is held, and that is the only one cancelRequest can stop.
     */
    private AttentionRequest request;

    public FansListAdapter(Context context, List<FansModel> frans) {
        super(R.layout.item_person_attention_list,frans);
        this.context = context;
        this.fans = frans;
        inflater = LayoutInflater.from(this.context);
        holders = new HashMap<Integer, FansViewHolder>() {
        };
        // Supplies the footer the base adapter shows while loading more items.
        setLoadMoreView(new LoadMoreView());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
      // Builds every default holder as a FansViewHolder, so the cast in convert holds.
      return createHolder(parent,viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Assumes each item in the list is a FansModel.
        bind((FansViewHolder) helper,(FansModel)item);
    }

    protected FansViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_person_attention_list, parent, false);
        FansViewHolder holder = new FansViewHolder(view);
        return holder;
    }

    protected void bind(final FansViewHolder holder, final FansModel model) {
        updateHolder(holder, model, holder.getLayoutPosition());
        bindAvatarClick(holder, model);
    }

    private void updateHolder(final FansViewHolder holder, final FansModel model, final int position) {
        if (holder == null || model == null) return;
        // A recycled holder rebound from, say, position 3 to 10 would otherwise still be found
        // under 3 and receive that row's follow updates.
        holders.values().removeAll(Collections.singleton(holder));
        holders.put(position, holder);
        // 显示用户名
        holder.nicknameView.setText(model.getFriendnick());
        // 更新用户和订阅者关系
        updateFocusState(model.getIsfocus(), position);
        // 设置头像
        if (!model.getFriendavatar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setTag(model.getFriendavatar());
            holder.avatarView.setVtype(model.getMtype(), 0);
            holder.avatarView.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getFriendavatar())){
                Uri uri = Uri.parse(model.getFriendavatar());
                holder.avatarView.getSimpleDraweeView().setImageURI(uri);
            }
        }
    }

    private void bindAvatarClick(final FansViewHolder holder, final FansModel model) {
        if (holder == null || model == null) return;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only positive member ids open the home page.
                if (model.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getFriendavatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getFriendnick()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);

                }
            }
        });
    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState requestState) {
        // When not in storage mode, the state is handed to openLocation and nothing in the list
        // changes.
        if(!requestState.isStorageMode()) {
            requestState.openLocation(context);
        }else {
            HashMap params = (HashMap)request.target;
            if(request instanceof AttentionRequest) {
                // The position is read back from the "position" key that loadFriendStatus puts in
                // the map.
                int position = ((Integer)params.get("position")).intValue();
                // Skips positions the list no longer has, for example after it shrank while the
                // request was running.
                if(this.fans != null && this.fans.size() > position) {
                    FansModel focus = (FansModel) getItem(position);
                    int state = AttentionRequest.getFollowState((JsonElement)requestState.payload, focus.memberid);
                    // For an unmapped row only the model changes; the next bind shows it through
                    // updateHolder.
                    if (holders.containsKey(position)) {
                        this.updateFocusState(state, position);
                    } else {
                        focus.setIsfocus(state);
                    }
                }
            }
        }
    }

    /**
     * Expects a holder mapped at position; both callers in this class make sure of that first.
     */
    public void updateFocusState(int isfocus, int position) {
        final FansViewHolder holder = holders.get(position);
        final FansModel model = (FansModel) getItem(position);
        model.setIsfocus(isfocus);
        // 1 and 2 both show the followed button. Any other value shows the follow button.
        switch (isfocus) {
            case 1:
                holder.selectButton.setVisibility(View.GONE);
                holder.selectedButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.selectButton.setVisibility(View.GONE);
                holder.selectedButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectedButton.setVisibility(View.GONE);
                // The listener captures this model and position, so a tap re-requests the status
                // for this row.
                holder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFriendStatus(model.getMemberid(), position);
                    }
                });
                break;
        }
    }

    public void  loadFriendStatus(long memberId, int position) {
        application = (Application) Application.getInstance();
        // Sends only when context is null or checkLogin(context, 0) returns true.
        if (context == null || application.checkLogin(context, 0)) {
            Map<String, String> parameters = new HashMap<String, String>();
            Map<String, Object> params = new HashMap<String, Object>();
            // The position rides in the first map and the member id goes as "friendids" in the
            // second.
            params.put("position", Integer.valueOf(position));
            parameters.put("friendids", StringConvertUtils.valueOf(Long.valueOf(memberId)));
            request = new AttentionRequest();
            request.send(this, params, parameters).execute();
        }
    }

    public void cancelRequest() {
        if(request != null) {
            request.cancelRequest();
            // Cleared so a second call does nothing.
            request = null;
        }
    }

    /**
     * Looks up the row's views once per holder.
     */
    class FansViewHolder extends BaseViewHolder {

        public VImageView avatarView;
        public TextView nicknameView;
        public ImageButton selectButton;
        public LinearLayout mainLayout;
        public ImageButton selectedButton;

        public FansViewHolder(View view) {
            super(view);
            avatarView = (VImageView) view.findViewById(R.id.avatar);
            nicknameView = (TextView) view.findViewById(R.id.nickname);
            selectButton = (ImageButton) view.findViewById(R.id.attention_select);
            mainLayout = (LinearLayout) view.findViewById(R.id.attention_main);
            selectedButton = (ImageButton) view.findViewById(R.id.attention_selected);
        }
    }
}
