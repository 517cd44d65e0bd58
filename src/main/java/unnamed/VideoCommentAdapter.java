/*
 * Binds comment rows for a video: avatar, nickname, emoji-rendered content with clickable
 * @mentions, time, an optional hottest or newest section label, and a like button. Clicks go to
 * the VideoCommentFragment passed in: row and content clicks reach onCommentLongClick, and likes
 * pass through handleLike, which updates the row at once and calls likeComment. When checkLogin
 * fails, the like click goes to the OnCommentLikeClickListener instead. The comment list is held
 * by reference, so addComments appends to the caller's list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 评论Adapter
 */
public class VideoCommentAdapter extends BaseAdapter {
    /**
     * Stays null until setOnLikeClickListener is called.
     */
    private OnCommentLikeClickListener onLikeClickListener = null;
    private Context context;
    private List<CommentModel> comments;
    private VideoCommentFragment likeHelper;
    private Resources resources;
    private int normalColor;
    private int selectedColor;
    private boolean refreshEnabled=true;
    private MemberModel loginUser;

    /**
     * Colors and the logged-in user are read once here and reused on every bind and mention click.
     */
    public VideoCommentAdapter(Context context, List<CommentModel> comments, VideoCommentFragment likeHelper) {
        this.context = context;
        this.comments = comments;
        this.likeHelper = likeHelper;
        resources = this.context.getResources();
        normalColor = resources.getColor(R.color.comment_text);
        selectedColor = resources.getColor(R.color.comment_like_select);
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }

    /**
     * 添加数据集合
     */
    public void addComments(List<CommentModel> data) {
        // Null or empty input is ignored, so no redraw happens for it.
        if (data != null && data.size() > 0) {
            comments.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentModel getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentModel model = getComment(position);
        CommentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = View.inflate(context, R.layout.item_comment_list, null);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.comment_parent_ll);
            viewHolder.avatarView = (VImageView) convertView.findViewById(R.id.avatar);
            viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.createtime);
            viewHolder.lineTextView = (TextView) convertView.findViewById(R.id.comment_line_text);
            viewHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.comment_like_ll);
            viewHolder.likeIconView = (ImageView) convertView.findViewById(R.id.comment_like_iv);
            viewHolder.likeCountView = (TextView) convertView.findViewById(R.id.comment_like_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        if (model != null) {
            // A createtime of 0 always hides the section label; otherwise lineType 1 shows the
            // hottest label, 2 the newest label, and any other value hides it.
            if(model.createtime==0L){
                viewHolder.lineTextView.setVisibility(View.GONE);
            }else{
                viewHolder.lineTextView.setVisibility(View.VISIBLE);
                switch (model.getLineType()) {
                    case 1:
                        viewHolder.lineTextView.setText(resources.getString(R.string.comment_hottest_text));
                        viewHolder.lineTextView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        viewHolder.lineTextView.setText(resources.getString(R.string.comment_newest_text));
                        viewHolder.lineTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.lineTextView.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // The avatar URL is kept as the view's tag, so a recycled row already showing the same
        // avatar skips reloading the image, badge and head cover.
        if (model != null && viewHolder.avatarView != null && !model.getAvatar().equals(viewHolder.avatarView.getTag())) {
            viewHolder.avatarView.setTag(model.getAvatar());
            viewHolder.avatarView.setVtype(model.getMtype(), 0);
            viewHolder.avatarView.setHeadCover(model.getIntegral());
            if (!TextUtils.isEmpty(model.getAvatar())) {
                Uri uri = Uri.parse(model.getAvatar());
                viewHolder.avatarView.getSimpleDraweeView().setImageURI(uri);
            }
        }
        if (model != null && viewHolder.likeCountView != null && viewHolder.likeIconView != null) {
            // praises is narrowed to int before formatting; a selected comment then overwrites
            // this text with its current like count.
            String likeCount = CommonStringUtils.formatCount((int) model.getPraises());
            viewHolder.likeCountView.setText(likeCount);
        }
        // Both branches set icon and text color, so a recycled view never keeps the other state's
        // look.
        if (model != null && model.isSelected()) {
            viewHolder.likeIconView.setImageResource(R.drawable.comment_like_press);
            viewHolder.likeCountView.setTextColor(selectedColor);
            viewHolder.likeCountView.setText(CommonStringUtils.formatCount((int) model.getCurrentLikeNum()));
        } else {
            viewHolder.likeIconView.setImageResource(R.drawable.comment_like_nor);
            viewHolder.likeCountView.setTextColor(normalColor);
        }
        if (model != null && viewHolder.nicknameView != null) {
            viewHolder.nicknameView.setText(model.getNickname());
        }

        if (model != null && viewHolder.contentView != null) {
            try {
                // If emoji rendering throws, the raw content text is shown instead.
                EmojiRenderer.render(viewHolder.contentView, model.getContent(), context);
            } catch (Exception ex) {
                viewHolder.contentView.setText(model.getContent());
            }
        }
        // A plain tap on the row is passed to onCommentLongClick with the tapped view.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                likeHelper.onCommentLongClick(position, view);
            }
        });
        final View finalView=convertView;
        // A mention tap sets refreshEnabled to false; the next content click only sets it back to
        // true and returns, so that click does not also open the comment action.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!refreshEnabled) {
                    refreshEnabled = true;
                    return;
                }
                likeHelper.onCommentLongClick(position, finalView);
            }
        });
        // Mention spans are rebuilt on every bind, with fresh rules, over the text just set.
        SpanBuilder
                .from(viewHolder.contentView)
                .withSpecs(buildMentionRules()).build();

        // 时间处理
       if (model != null&&model.getCreatetime()>0) {
            // createtime is in seconds while DateUtil takes milliseconds: 60 becomes 60000.
            viewHolder.timeView.setText(StringConvertUtils.valueOf(DateUtil.formatTime(model.getCreatetime() * 1000L)));
        } else {
            viewHolder.timeView.setText("");
        }

        // Opens the commenter's profile only for a member id above 0; context is cast to Activity
        // for the transition, so it must be one.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (model != null &&model.getMemberid()>0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(model.getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getNickname()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        // finalHolder and finalView let the click listeners reach the holder and view of this
        // bind.
        final CommentViewHolder finalHolder=viewHolder;
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A logged-in user likes directly; otherwise the registered
                // OnCommentLikeClickListener receives the holder and model.
                if (((com.yixia.xiaokaxiu.Application) com.yixia.xiaokaxiu.Application.getInstance()).checkLogin(VideoCommentAdapter.this.context,1011)) {
                    handleLike(finalHolder, model);
                }else {
                    onLikeClickListener.onClick(finalHolder,model);
                }

            }
        });
        return convertView;
    }

    public void handleLike(CommentViewHolder viewHolder, CommentModel model) {
        if (model != null && viewHolder != null) {
            // A first like shows one more than praises, e.g. 9 becomes 10, stores that as
            // currentLikeNum so later binds show 10 through the selected branch, and marks the
            // comment selected so another tap only shows a toast.
            if (!model.isSelected()) {
                viewHolder.likeIconView.setImageResource(R.drawable.comment_like_press);
                viewHolder.likeCountView.setTextColor(selectedColor);
                int count = (int) model.getPraises() + 1;
                viewHolder.likeCountView.setText(CommonStringUtils.formatCount(count));
                likeHelper.likeComment(model.getId(), model.getVideoid());
                model.setCurrentLikeNum(count);
                model.setSelected(true);
            } else {
                DarkToastUtil.showToast(context, resources.getString(R.string.comment_like_already_click));
            }
        }
    }

    public void setOnLikeClickListener(OnCommentLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    private List<LinkSpec> buildMentionRules() {
        List<LinkSpec> rules = new ArrayList<LinkSpec>();
        // Matches @ followed by characters other than whitespace or @, and needs a trailing
        // whitespace character: "@abc " matches, "@abc" at the very end of the text does not.
        LinkSpec mentionRule = new LinkSpec(Pattern.compile("@[^\\s@]+\\s"));
        mentionRule.setColor(Color.parseColor("#FFc801"));
        mentionRule.setAlpha(.1f);
        mentionRule.setUnderlined(false);
        mentionRule.setClickListener(new LinkSpec.LinkClickListener() {

            @Override
            public void onClick(String text) {
                refreshEnabled = false;
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // This extra drops the @ but keeps the trailing space, e.g. "abc "; the copy
                // compared with the login user's nickname is also trimmed.
                intent.putExtra("membernickname", text.replace("@", ""));
                String nickName=text.replace("@","").trim();
                // A mention of the logged-in user's own nickname marks the page as their own
                // comment page; any other name sets isComment to true.
                if(loginUser!=null&&nickName.equals(loginUser.getNickname())){
                    intent.putExtra("isComment", false);
                    intent.putExtra("isCommentMyPage", true);
                }else{
                    intent.putExtra("isComment", true);
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
            }
        });

        rules.add(mentionRule);

        return rules;
    }

    /**
     * Holds the row's views; they are looked up once when the row is inflated and reused while the
     * view is recycled.
     */
    public class CommentViewHolder {
        LinearLayout parentLayout;
        VImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        TextView lineTextView;
        LinearLayout likeLayout;
        TextView likeCountView;
        ImageView likeIconView;
    }

    public interface OnCommentLikeClickListener {

        /**
         * Called for like taps when checkLogin returns false.
         */
        void onClick(CommentViewHolder holder, CommentModel model);
    }
}
