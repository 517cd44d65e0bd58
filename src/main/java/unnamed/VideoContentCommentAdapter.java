/*
 * Binds video comments to rows that show the avatar, nickname, emoji-rendered content with
 * clickable @mentions, creation time, an optional section label and a like count. Row views are
 * cached in a view holder kept in the row's tag; each bind refreshes the fields and attaches click
 * handlers that call back into the VideoContentActivity for comment taps and like requests.
 * likeComment updates the row at once, sends the request through the activity and marks the model
 * as selected, so later binds show the liked state. When the login check fails, the registered
 * OnLikeClickListener is called instead. The logged-in member is read from DataCache in the
 * constructor and is used to tell whether a tapped mention is the user's own nickname.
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
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.VideoContentActivity;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 评论列表适配器
 */
public class VideoContentCommentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentModel> comments;
    private Resources resources;
    /**
     * Resolved once in the constructor: the normal like-count color and the color used once a
     * comment is liked.
     */
    private int textColor;
    private int likedColor;
    /**
     * Read once in the constructor from the KEY_LOGIN_USER cache entry; it may be null, which the
     * mention click checks.
     */
    private MemberModel loginUser;
    private VideoContentActivity videoActivity;
    /**
     * Set to false when a mention is clicked.
     */
    private boolean linkEnabled = true;


    /**
     * Called from the like click when the login check fails; set through setOnLikeClickListener.
     */
    private OnLikeClickListener likeListener = null;


    public VideoContentCommentAdapter(Context context, List<CommentModel> comments,
                           VideoContentActivity videoContentActivity) {
        this.context = context;
        this.comments = comments;
        this.videoActivity = videoContentActivity;
        resources = context.getResources();
        textColor = resources.getColor(R.color.comment_text);
        likedColor = resources.getColor(R.color.comment_like_select);
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }

    /**
     * 新增评论
     *
     * @param comments
     */
    public void addComments(List<CommentModel> comments) {
        // Null or empty input is ignored and causes no redraw.
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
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

    /**
     * Indexes the list directly, so a position out of range throws.
     */
    public CommentModel getComment(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder holder;
        final CommentModel model = getComment(position);
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(context, R.layout.item_comment_list, null);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.comment_parent_ll);
            holder.avatarView = (VImageView) convertView.findViewById(R.id.avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.createtime);
            holder.lineTextView = (TextView) convertView.findViewById(R.id.comment_line_text);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.comment_like_ll);
            holder.likeIconView = (ImageView) convertView.findViewById(R.id.comment_like_iv);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.comment_like_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        if (model != null) {
            // A creation time of 0 hides the section label whatever the line type.
            if (model.getCreatetime() == 0) {
                holder.lineTextView.setVisibility(View.GONE);
            } else {
                holder.lineTextView.setVisibility(View.VISIBLE);

                // Line type 1 labels the row with the hottest-comments text and 2 with the
                // newest-comments text; any other value hides the label.
                switch (model.getLineType()) {
                    case 1:
                        holder.lineTextView.setText(resources.getString(R.string.comment_hottest_text));
                        holder.lineTextView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.lineTextView.setText(resources.getString(R.string.comment_newest_text));
                        holder.lineTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.lineTextView.setVisibility(View.GONE);
                        break;
                }
            }
        }

        if (model != null && holder.avatarView != null) {
            // The image is skipped while the avatar tag already holds this URL, so a reused row
            // showing the same member does not reload it; here setVtype gets 0 as its second
            // argument.
            if (!model.getAvatar().equals(holder.avatarView.getTag())) {
                holder.avatarView.setTag(model.getAvatar());
                holder.avatarView.setVtype(model.getMtype(), 0);
                holder.avatarView.setHeadCover(model.getIntegral());
                if (!TextUtils.isEmpty(model.getAvatar())) {
                    Uri uri = Uri.parse(model.getAvatar());
                    holder.avatarView.getSimpleDraweeView().setImageURI(uri);
                } else {
                    holder.avatarView.getSimpleDraweeView().setImageURI((Uri) null);
                }
            }
        }

        // 点赞数
        if (model != null && holder.likeCountView != null && holder.likeIconView != null) {
            // praises is cast to int before formatting.
            String likeNum = CommonStringUtils.formatCount((int) model.getPraises());
            holder.likeCountView.setText(likeNum);
        }

        // A liked comment shows the liked icon and color, and its count is replaced by
        // currentLikeNum, which likeComment set to the incremented value. Otherwise the normal
        // icon and color are restored, since a recycled row may have shown a liked comment.
        if (model != null && model.isSelected()) {
            holder.likeIconView.setImageResource(R.drawable.comment_like_press);
            holder.likeCountView.setTextColor(likedColor);
            holder.likeCountView.setText(CommonStringUtils.formatCount((int) model.getCurrentLikeNum()));
        } else {
            holder.likeIconView.setImageResource(R.drawable.comment_like_nor);
            holder.likeCountView.setTextColor(textColor);
        }

        if (model != null && holder.nicknameView != null) {
            holder.nicknameView.setText(model.getNickname());
        }

        if (model != null && holder.contentView != null) {
            // If emoji rendering throws, the raw content is shown as plain text instead.
            try {
                EmojiRenderer.render(holder.contentView, model.getContent(), context);
            } catch (Exception e) {
                holder.contentView.setText(model.getContent());
            }
        }

        //点击评论弹框动作
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoActivity.onCommentClick(position, v);
            }
        });

        // The content click passes the whole row rather than the tapped text view, so the activity
        // receives the same view as for a tap on the outer layout.
        final View itemView = convertView;
        //点击评论弹框动作
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoActivity.onCommentClick(position, itemView);
            }
        });

        // Runs after the content is set on the text view, and a new mention spec list is built on
        // every bind.
        SpanBuilder.from(holder.contentView)
                .withSpecs(createMentionSpans())
                .build();

        // createtime is treated as seconds and multiplied by 1000L for DateUtil, which makes the
        // product a long. A zero time clears the text, so a recycled row never shows the time of
        // its previous comment.
        if (model != null && model.getCreatetime() > 0) {
            holder.timeView.setText(StringConvertUtils
                    .valueOf(DateUtil.formatTime(model.getCreatetime() * 1000L)));
        } else {
            holder.timeView.setText("");
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only members with a positive id open a homepage; the transition override casts
                // context, so the adapter must be built with an Activity.
                if (model != null && model.getMemberid() > 0) {
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("memberid", StringConvertUtils.valueOf(model.getMemberid()));
                    intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getAvatar()));
                    intent.putExtra("membernickname", StringConvertUtils.valueOf(model.getNickname()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter,
                            android.R.anim.fade_out);
                }
            }
        });

        final CommentViewHolder clickHolder = holder;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin with request code 1011 picks the path: a logged-in user likes at
                // once; otherwise the listener receives the holder and the model.
                if (((Application) Application.getInstance()).checkLogin(context, 1011)) {
                    likeComment(clickHolder, model);
                } else {
                    likeListener.onClick(clickHolder, model);
                }
            }
        });
        return convertView;
    }

    /**
     * Only the first like on a comment changes anything. Example: praises 12 shows 13, sends the
     * request with the comment and video ids, stores 13 as currentLikeNum and marks the model
     * selected. A second tap shows the already-liked toast. The holder must be the row currently
     * showing this model.
     */
    public void likeComment(CommentViewHolder holder, CommentModel model) {
        if (model != null && holder != null) {
            if (!model.isSelected()) {
                holder.likeIconView.setImageResource(R.drawable.comment_like_press);
                holder.likeCountView.setTextColor(likedColor);
                int likeNum = (int) model.getPraises();
                holder.likeCountView.setText(CommonStringUtils.formatCount(++likeNum));
                videoActivity.sendCommentRequest(model.getId(), model.getVideoid());
                model.setCurrentLikeNum(likeNum);
                model.setSelected(true);
            } else {
                DarkToastUtil.showToast(context,
                        resources.getString(R.string.comment_like_already_click));
            }
        }
    }

    public void setOnLikeClickListener(OnLikeClickListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * viewHolder
     */
    public class CommentViewHolder {
        LinearLayout parentLayout;///所有点击赞评区域的外围区域
        VImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        TextView lineTextView;
        LinearLayout likeLayout;///点击赞的区域
        TextView likeCountView;
        ImageView likeIconView;
    }

    /**
     * Builds the single mention spec, whose click opens the mentioned member's homepage.
     */
    private List<LinkSpec> createMentionSpans() {
        List<LinkSpec> specs = new ArrayList<>();
        // A mention ends at whitespace or at the end of the text: "@abc " and a final "@abc" both
        // match.
        LinkSpec mentionSpec = new LinkSpec(Pattern.compile("@[^\\s@]+(\\s|$)"));
        mentionSpec.setColor(Color.parseColor("#FFc801"));
        mentionSpec.setAlpha(0.1f);
        mentionSpec.setUnderlined(false);
        mentionSpec.setClickListener(new LinkSpec.LinkClickListener() {
            @Override
            public void onClick(String clickedText) {
                linkEnabled = false;
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // The nickname extra keeps any trailing whitespace the pattern matched, and only
                // the comparison with the logged-in nickname trims it. Example: "@abc " sends "abc
                // " and compares "abc". A match opens the page with isComment false and
                // isCommentMyPage true; otherwise isComment is true.
                intent.putExtra("membernickname", clickedText.replace("@", ""));

                String nickname = clickedText.replace("@", "").trim();
                if (loginUser != null && nickname.equals(loginUser.getNickname())) {
                    intent.putExtra("isComment", false);
                    intent.putExtra("isCommentMyPage", true);
                } else {
                    intent.putExtra("isComment", true);
                }

                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter,
                        android.R.anim.fade_out);
            }
        });
        specs.add(mentionSpec);
        return specs;
    }

    /**
     * Receives the row's holder and comment when a like is tapped and the login check fails.
     */
    public interface OnLikeClickListener {
        public void onClick(CommentViewHolder holder, CommentModel model);
    }

}
