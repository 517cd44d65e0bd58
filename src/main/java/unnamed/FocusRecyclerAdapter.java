/*
 * Shows the members a user follows in a RecyclerView through BaseQuickAdapter, with nickname,
 * avatar and follow state per row. Bound holders are tracked by layout position so that
 * follow-state changes can reach a visible row. The follow button sends an AttentionRequest tagged
 * with the row position. onRequestResult reads the position back, derives the new state from the
 * reply and passes it to updateFocusState, which always updates the model and redraws the row only
 * if a holder is mapped there. Row taps open the member's home page.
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
import com.yixia.xiaokaxiu.model.FocusModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusRecyclerAdapter extends BaseQuickAdapter implements
		HttpRequest.ResponseListener {

    private Context context;
    /**
     * Same list the base adapter reads; used only for the bounds check in onRequestResult.
     */
    private List<FocusModel> focuses;
    private Application application;
    /**
     * Position to holder, so a reply can find the row it belongs to.
     */
    private HashMap<Integer, FocusViewHolder> holders;
    private LayoutInflater inflater;
    /**
     * Holds the latest request only; cancelRequest stops that one.
     */
    private AttentionRequest request;

    public FocusRecyclerAdapter(Context context, List<FocusModel> focuses) {
        super(R.layout.item_person_attention_list, focuses);
        this.context = context;
        this.focuses = focuses;
        inflater = LayoutInflater.from(this.context);
        holders = new HashMap<Integer, FocusViewHolder>() {
        };
        // Footer view used by the base adapter during load-more.
        setLoadMoreView(new LoadMoreView());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
      // Every default holder is a FocusViewHolder, which convert relies on when it casts.
      return createHolder(parent,viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item is expected to be a FocusModel.
        bind((FocusViewHolder) helper,(FocusModel)item);
    }

    protected FocusViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView adds the view.
        View view = inflater.inflate(R.layout.item_person_attention_list, parent, false);
        FocusViewHolder holder = new FocusViewHolder(view);
        return holder;
    }

    protected void bind(final FocusViewHolder holder, final FocusModel model) {
        updateHolder(holder, model, holder.getLayoutPosition());
        bindAvatarClick(holder, model);
    }

    private void updateHolder(final FocusViewHolder holder, final FocusModel model, final int position) {
        if (holder == null || model == null) return;
        // Removes only one entry for this holder. That is enough because this removal runs before
        // every put, so the holder is never mapped under two positions.
        holders.values().remove(holder);
        // Put before updateFocusState below, so that call finds the holder.
        holders.put(position, holder);
        // 显示用户名
        holder.nicknameView.setText(model.getMembernick());
        // 更新用户和订阅者关系
        updateFocusState(model.getIsfocus(), position);
        // 设置头像
        if (!model.getMemberavatar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setTag(model.getMemberavatar());
            holder.avatarView.setVtype(model.getMtype(), 0);
            holder.avatarView.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getMemberavatar())){
                Uri uri = Uri.parse(model.getMemberavatar());
                holder.avatarView.getSimpleDraweeView().setImageURI(uri);
            }
        }
    }

    private void bindAvatarClick(final FocusViewHolder holder, final FocusModel model) {
        if (holder == null || model == null) return;
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with a member id of 0 or less do nothing on tap.
                if (model.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getMemberavatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getMembernick()));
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
        // Outside storage mode the state goes to openLocation and the list is left alone.
        if(!requestState.isStorageMode()) {
            requestState.openLocation(context);
        }else {
            HashMap params = (HashMap)request.target;
            if(request instanceof AttentionRequest) {
                // Reads the row position stored under "position" by loadFriendStatus.
                int position = ((Integer)params.get("position")).intValue();
                // Ignores a reply whose row index the list no longer holds.
                if(this.focuses != null && this.focuses.size() > position) {
                    FocusModel focus = (FocusModel) getItem(position);
                    int state = AttentionRequest.getFollowState((JsonElement)requestState.payload, focus.memberid);
                    // Safe even for an off-screen row, because updateFocusState still sets the
                    // model when no holder is mapped.
                    this.updateFocusState(state, position);
                }
            }
        }
    }

    /**
     * 1 and 2 both mean followed. Any other value shows the follow button, and tapping it requests
     * again. Without a holder for this position, only the model is updated.
     */
    public void updateFocusState(int isfocus, int position) {
        final FocusViewHolder holder = holders.get(position);
        final FocusModel model = (FocusModel) getItem(position);
        model.setIsfocus(isfocus);
        if (holder == null) return;
        holder.selectButton.setVisibility(View.VISIBLE);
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
                // The listener is bound with this row's model and position, so a retry targets the
                // right member.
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
            // The position rides in the first map; the member id goes as "friendids" in the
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
            // Reset to null so repeated calls do nothing.
            request = null;
        }
    }

    /**
     * Caches the row's views once per holder.
     */
    class FocusViewHolder extends BaseViewHolder {

        public VImageView avatarView;
        public TextView nicknameView;
        public ImageButton selectButton;
        public LinearLayout mainLayout;
        public ImageButton selectedButton;

        public FocusViewHolder(View view) {
            super(view);
            avatarView = (VImageView) view.findViewById(R.id.avatar);
            nicknameView = (TextView) view.findViewById(R.id.nickname);
            selectButton = (ImageButton) view.findViewById(R.id.attention_select);
            mainLayout = (LinearLayout) view.findViewById(R.id.attention_main);
            selectedButton = (ImageButton) view.findViewById(R.id.attention_selected);
        }
    }
}
