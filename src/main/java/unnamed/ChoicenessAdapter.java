/*
 * Binds each feed entry into a square video card showing the author row, the description with
 * topic tags, the praise count and the cover image. The quick adapter base creates rows through
 * onCreateDefViewHolder and createHolder, and fills them through convert and bindItem, which runs
 * four bind steps that each register child click ids. The holder hands item and child clicks to
 * the single ChoicenessClickListener after looking itself up again in the recycler view.
 * onItemClick records selectedPosition, and later binds and tag clicks read it. loginMember is
 * reloaded from DataCache on each bind and reused by onAttentionChanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.CustomTextureVideoView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.model.ChoicenessModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.videocontroller.VideoPlayerController;
import com.yixia.xiaokaxiu.view.ChoicenessRecyclerView;
import com.yixia.xiaokaxiu.view.VImageView;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * itemCount, required by CountableAdapter, returns the base adapter's getItemCount, and
 * getViewHolderAt resolves live holders through the recycler view passed in.
 */
public class ChoicenessAdapter extends BaseQuickAdapter<ChoicenessModel.ChoicenessBean, BaseViewHolder>
        implements CountableAdapter {

    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private ChoicenessRecyclerView recyclerView;
    private ChoicenessClickListener clickListener;

    // 记录click
    private int selectedPosition = -1;
    // 登陆用户
    private MemberModel loginMember;
    // 更新专题信息
    private ArrayList<TopicModel> topics = new ArrayList<>();

    /**
     * The same layout id goes to the base class and to createHolder. The inflater and resources
     * are taken once from the context and reused by every holder and bind.
     */
    ChoicenessAdapter(Context context, ChoicenessRecyclerView recyclerView, List<ChoicenessModel.ChoicenessBean> data) {
        super(R.layout.fragment_choiceness_item, data);
        this.context = context;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(this.context);
        resources = this.context.getResources();
    }

    /**
     * Every row inflates the same card layout. attachToRoot is false because RecyclerView attaches
     * the view itself.
     */
    protected ChoicenessViewHolder createHolder(ViewGroup parent, int position) {
        View rootView = inflater.inflate(R.layout.fragment_choiceness_item, parent, false);
        return new ChoicenessViewHolder(rootView);
    }

    /**
     * The layout position is captured here so the topic tag listener can later compare it with
     * selectedPosition. bindUser runs first, so loginMember is current before anything else is
     * bound.
     */
    protected void bindItem(ChoicenessViewHolder holder, ChoicenessModel.ChoicenessBean item) {
        int position = holder.getLayoutPosition();
        bindUser(holder, item);
        bindTopics(holder, item, position);
        bindPraise(holder, item);
        bindCover(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChoicenessModel.ChoicenessBean item) {
        // The cast holds because onCreateDefViewHolder always builds a ChoicenessViewHolder.
        bindItem((ChoicenessViewHolder) helper, item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int itemCount() {
        return getItemCount();
    }

    /**
     * The topics field is a scratch list shared by all binds: it is cleared and refilled for each
     * item, so at any time it holds only the topics of the item bound last. The same list is
     * passed to bindDesc as datas.
     */
    private void bindTopics(ChoicenessViewHolder holder, ChoicenessModel.ChoicenessBean displayItem, int posiiton) {
        String desc = displayItem.getDesc();
        topics.clear();
        topics.addAll(displayItem.getTopic_list());
        bindDesc(desc, holder, topics, posiiton);
        holder.addOnClickListener(R.id.video_desc_layout).addOnClickListener(R.id.video_desc);
    }

    private void bindUser(ChoicenessViewHolder holder, ChoicenessModel.ChoicenessBean item) {
        String nickname = item.getNickname();
        holder.nicknameView.setText(nickname);
        holder.avatarView.setVtype(item.getMtype(), 0);
        holder.avatarView.setHeadCover(item.getIntegral());
        if (TextUtils.isEmpty(item.getAvatar())) {
            Uri uri = Uri.parse("res://app.example/2130838089");
            holder.avatarView.getSimpleDraweeView().setImageURI(uri);
        } else {
            Uri uri = Uri.parse(item.getAvatar());
            holder.avatarView.getSimpleDraweeView().setImageURI(uri);
        }
        // createtime is multiplied by 1000L to turn seconds into milliseconds for DateUtil. For
        // example, 1500000000 becomes 1500000000000. The long literal makes the product long, so
        // it cannot overflow int.
        holder.createTimeView.setText(DateUtil.formatTime(item.getCreatetime() * 1000L));
        // 绑定数据后续处理
        loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
        // The button state is set before the own-card check. updateAttentionButton can make the
        // button VISIBLE, so hiding it for the logged-in user's own card must come afterwards.
        updateAttentionButton(holder.attentionButton, item.getIsfocus());
        if (loginMember != null && loginMember.memberid == item.getMemberid()) {
            holder.attentionButton.setVisibility(View.GONE);
        }

        // Registering these ids routes their taps to onItemChildClick in the holder. The same
        // applies to the ids registered in the other bind steps.
        holder.addOnClickListener(R.id.avatar).addOnClickListener(R.id.nickname)
                .addOnClickListener(R.id.attention).addOnClickListener(R.id.user_info_layout_shade);
    }

    private void bindPraise(ChoicenessViewHolder holder, ChoicenessModel.ChoicenessBean item) {
        Drawable praiseDrawable = null;
        // Only the value 1 selects the filled praise icon. The value 2 and any other value fall
        // through to the plain icon.
        switch (item.getIspraise()) {
            case 1:
                praiseDrawable = resources.getDrawable(R.drawable.btn_praise_ok);
                break;
            case 2:
            default:
                praiseDrawable = resources.getDrawable(R.drawable.btn_praise);
                break;
        }
        holder.praiseButton.setText(CommonStringUtils.formatCount(item.getPraisecount()));
        // setCompoundDrawables draws using the drawable's current bounds. Without setting the
        // bounds to its minimum size, the icon would draw with empty bounds.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
        holder.praiseButton.setCompoundDrawables(praiseDrawable, null, null, null);

        holder.addOnClickListener(R.id.btn_praise).addOnClickListener(R.id.btn_comment)
                .addOnClickListener(R.id.btn_share).addOnClickListener(R.id.btn_gift_list)
                .addOnClickListener(R.id.video_bottom_menu_shade);
    }

    private void bindCover(ChoicenessViewHolder holder, ChoicenessModel.ChoicenessBean item) {
        FrescoImageHelper.setUrl(holder.coverImage, item.getCover());

        // The failed-play layout and the pause icon are clickable children, so taps on them reach
        // the listener with this row's position.
        holder.addOnClickListener(R.id.play_failed_lay).addOnClickListener(R.id.video_pause_img);
    }

    // 处理专题
    private void bindDesc(String desc, ChoicenessViewHolder holder, ArrayList<TopicModel> datas, int position) {
        // The description area is hidden only when both the text and the topic list are empty. The
        // check reads the topics field, which bindTopics has just filled with the same items as
        // datas.
        if (TextUtils.isEmpty(desc) && (topics == null || topics.size() == 0)) {
            holder.descLayout.setVisibility(View.GONE);
            holder.descView.setText("");
        } else {
            setupTopics(holder.descLayout, holder.descView, desc, holder.topicLayout, datas, position);
        }
        // Mention links are rebuilt on every bind. The flag passed in is true for every card
        // except the one at selectedPosition.
        SpanBuilder.from(holder.descView).withSpecs(MentionLinkFactory.createGatedMentionLinks(context,
                position != selectedPosition)).build();
    }

    /**
     * Visibility is set for both pieces independently. An empty description hides only the text
     * view, while non-empty text or a non-empty topic list makes descLayout visible. This undoes
     * any GONE left on a recycled holder. A trailing space is appended to the text.
     */
    private void setupTopics(LinearLayout descLayout, TextView descView, String desc,
                                   FlowTopicLayout topicLayout, ArrayList<TopicModel> datas, final int position) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
            descView.setText("");
        } else {
            descLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc + " ");
        }
        if (datas != null && datas.size() != 0) {
            descLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.VISIBLE);
            // A fresh TopicNameAdapter is created on every bind, so the tag layout never shows
            // topics from the item this holder showed before.
            TopicNameAdapter topicAdapter = new TopicNameAdapter<>(context, 0);
            topicLayout.setAdapter(topicAdapter);
            topicAdapter.replaceAll(datas);
            topicLayout.setOnTagClickListener(new OnTopicTagClickListener() {
                @Override
                public void onTagClick(FlowTopicLayout parent, View view, int position1) {
                    // position is the layout position captured at bind time. A tag tap acts only
                    // if that card is still the one stored in selectedPosition when the tap
                    // happens.
                    if (position == selectedPosition) {
                        TopicModel topic = (TopicModel) parent.getAdapter().getItem(position1);
                        if (CommonStringUtils.isNotEmpty(topic.link)) {
                            try {
                                // The topic link is parsed as JSON. Its t and d values are written
                                // back onto the topic, and the push activity starts only when both
                                // are non-empty. Malformed JSON is printed and otherwise ignored.
                                JSONObject json = new JSONObject(topic.link);
                                topic.t = json.optString("t");
                                topic.d = json.optString("d");
                                if (!TextUtils.isEmpty(topic.t) && !TextUtils.isEmpty(topic.d)) {
                                    Intent clickIntent = new Intent(context, AppPushActivity.class);
                                    clickIntent.putExtra("t", topic.t);
                                    clickIntent.putExtra("d", topic.d);
                                    clickIntent.setAction("xiaokaxiu_push_action");
                                    context.startActivity(clickIntent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            topicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button starts INVISIBLE. Values 0, 3 and any unknown value show the add icon and make
     * the button visible. Values 1 and 2 set the followed or mutual icon but leave it invisible.
     * For example, isFocus 2 sets the mutual icon and the button stays hidden.
     */
    private void updateAttentionButton(ImageButton btn, int isFocus) {
        btn.setVisibility(View.INVISIBLE);
        switch (isFocus) {
            case 0:
            case 3:
                btn.setImageResource(R.drawable.btn_attention_add);
                btn.setVisibility(View.VISIBLE);
                break;

            case 1:
                btn.setImageResource(R.drawable.btn_attention_ok);
                break;

            case 2:
                btn.setImageResource(R.drawable.btn_attention_each);
                break;
            default:
                btn.setImageResource(R.drawable.btn_attention_add);
                btn.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 1.加关注后更新
    public void onAttentionChanged(ImageButton btn, ChoicenessModel.ChoicenessBean item, int newValue) {
        // 不允许加自己关注
        if (item == null || (loginMember != null && loginMember.memberid == item.getMemberid())) {
            // loginMember is the value loaded by the most recent bindUser. Before any bind it is
            // null, so the own-card check cannot match, and a null item is ignored.
            return;
        }
        // The model is updated before the button so a later rebind shows the same state.
        item.setIsfocus(newValue);
        // The same visibility rules as in binding apply here, so a followed state of 1 or 2 hides
        // the button.
        updateAttentionButton(btn, newValue);
        // The broadcast carries the new state and the member id so that receivers elsewhere can
        // update the same user.
        Intent attentionIntent = new Intent("NOTIFICATION_ATTENTION");
        attentionIntent.putExtra("attentionstate", newValue);
        attentionIntent.putExtra("memberid", item.getMemberid());
        context.sendBroadcast(attentionIntent);
    }

    @Override
    public ItemViewHolder getViewHolderAt(int position) {
        // Returns null when no holder is laid out at that adapter position, or when the holder
        // does not implement ItemViewHolder.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ItemViewHolder) {
            return (ItemViewHolder) holder;
        }
        return null;
    }

    /**
     * ChoicenessAdapter 的ViewHolder
     */
    class ChoicenessViewHolder extends BaseViewHolder implements ItemViewHolder {
        VImageView avatarView;
        TextView nicknameView; // 用户昵称
        public ImageButton attentionButton; // 加关注
        TextView createTimeView; // 创建时间
        RelativeLayout videoPortLayout; // 播放视频布局
        public SimpleDraweeView coverImage; // 视频封面
        public ProgressBar progressBar; // seekbar动画
        public View coverSpace; // 封面遮罩
        public CustomTextureVideoView videoView; // 视频播放view
        public VideoPlayerController videoController; // 视频控制
        public ImageView pauseImage; // 暂停播放icon
        public ProgressBar loadingView; // 缓存中动画
        public RelativeLayout playFailedLayout; // 视频播放失败
        public View itemShade; // 视频封面阴影
        LinearLayout descLayout; // 内容区，描述
        TextView descView; // 内容
        public FlowTopicLayout topicLayout; // 内容区，专题
        public Button praiseButton; // 点赞按钮
        public Button commentButton; // 评论按钮
        public Button shareButton; // 分享按钮
        public Button giftListButton; // 打赏按钮
        public View bottomMenuLayout; // 按钮区遮罩

        public View userInfoLayout; // 用户区遮罩

        public SimpleDraweeView praiseAnimView; //  点赞特效动画

        public LinearLayout giftTipLayout; // 送礼物动画
        public SimpleDraweeView giftImage; // 送礼物动画图片
        public TextView giftTipText; // 送礼物动画文字

        public View touchLayer; // 点击事件拦截

        /**
         * All child views are looked up once per holder, so binds only read these fields.
         */
        public ChoicenessViewHolder(View itemView) {
            super(itemView);
            avatarView = (VImageView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            attentionButton = (ImageButton) itemView
                    .findViewById(R.id.attention);
            createTimeView = (TextView) itemView
                    .findViewById(R.id.createtime);
            userInfoLayout = itemView
                    .findViewById(R.id.user_info_layout_shade);
            videoPortLayout = (RelativeLayout) itemView
                    .findViewById(R.id.video_lay_port);
            // The video area is forced square at the full screen width. For example, a screen 1080
            // pixels wide gives a 1080 by 1080 area. The cast assumes the parent of video_lay_port
            // is a RelativeLayout.
            int w = resources.getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoPortLayout
                    .getLayoutParams();
            lp.height = w;// 宽高相等，正方形
            lp.width = w;
            videoPortLayout.setLayoutParams(lp);
            videoView = (CustomTextureVideoView) itemView.findViewById(R.id.videoview);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.port_seekbar);
            coverImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.video_cover_img);
            praiseAnimView = (SimpleDraweeView) itemView.findViewById(R.id.add_praise_anim_img);
            coverSpace = itemView
                    .findViewById(R.id.video_cover_space);
            videoController = (VideoPlayerController) itemView
                    .findViewById(R.id.video_controller);
            pauseImage = (ImageView) itemView
                    .findViewById(R.id.video_pause_img);
            loadingView = (ProgressBar) itemView
                    .findViewById(R.id.video_cache_progress);
            playFailedLayout = (RelativeLayout) itemView
                    .findViewById(R.id.play_failed_lay);
            itemShade = itemView.findViewById(R.id.video_lay_port_shade);
            descLayout = (LinearLayout) itemView
                    .findViewById(R.id.video_desc_layout);
            descView = (TextView) itemView.findViewById(R.id.video_desc);
            topicLayout = (FlowTopicLayout) itemView
                    .findViewById(R.id.topic_layout_common);
            praiseButton = (Button) itemView.findViewById(R.id.btn_praise);
            commentButton = (Button) itemView.findViewById(R.id.btn_comment);
            shareButton = (Button) itemView.findViewById(R.id.btn_share);
            giftListButton = (Button) itemView.findViewById(R.id.btn_gift_list);
            bottomMenuLayout = itemView.findViewById(R.id.video_bottom_menu_shade);

            giftTipLayout = (LinearLayout) itemView.findViewById(R.id.send_gift_anim_lay);
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.send_gift_anim_img);
            giftTipText = (TextView) itemView.findViewById(R.id.send_gift_anim_text);

            touchLayer = itemView.findViewById(R.id.video_item_catch_click);
        }

        @Override
        public void onItemClick(View view, int position, int viewType) {
            // selectedPosition is stored before the listener runs. The next bind of that row
            // switches on its topic tag clicks and changes the mention link flag.
            selectedPosition = position;
            ChoicenessViewHolder holder = (ChoicenessViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (clickListener != null) {
                clickListener.onItemClick(view, holder, position, viewType);
            }
        }

        @Override
        public void onItemLongClick(View view, int position, int viewType) {
            // Uses the same holder lookup as onItemClick, which can yield null if the row is not
            // laid out, but leaves selectedPosition unchanged.
            ChoicenessViewHolder holder = (ChoicenessViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (clickListener != null) {
                clickListener.onItemLongClick(view, holder, position, viewType);
            }
        }

        @Override
        public void onItemChildClick(View view, int position, int viewType) {
            ChoicenessViewHolder holder = (ChoicenessViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (clickListener != null) {
                clickListener.onItemChildClick(view, holder, position, viewType);
            }
        }

        @Override
        public void onItemChildLongClick(View view, int position, int viewType) {
            ChoicenessViewHolder holder = (ChoicenessViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (clickListener != null) {
                clickListener.onItemChildLongClick(view, holder, position, viewType);
            }
        }
    }

    /**
     * Until a listener is set, all four click callbacks are dropped after the holder lookup.
     */
    public void setClickListener(ChoicenessClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
