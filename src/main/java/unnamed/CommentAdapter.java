/*
 * Binds CommentMessModel entries into comment notification rows: avatar, a "nickname：content" line
 * with emoji and tappable @mentions, a date and the video cover. getView reuses rows through a
 * CommentHolder kept in the view tag and attaches new listeners on each bind. Row, cover and text
 * taps open PlayerActivity with the video id and commenter name, while avatar and mention taps
 * open PersonalHomepageActivity. The mention and text listeners share the clickable field, and the
 * user for self-mention checks is read once from DataCache at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.play.PlayerActivity;
import com.yixia.xiaokaxiu.model.CommentMessModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentMessModel> items;
    /**
     * Read once in the constructor; a user who logs in or out later is not reflected until a new
     * adapter is made.
     */
    private MemberModel loginUser;

    public CommentAdapter(Context context, List<CommentMessModel> mlist) {
        this.context = context;
        this.items = mlist;
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }

    @Override
    public int getCount() {
        // items is used as passed and must be non-null; edits to it show after the caller notifies
        // the adapter.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentMessModel comment = (CommentMessModel) getItem(position);
        final CommentHolder mCommentHolder;
        // Without a recycled row the layout is inflated and its five children are cached in a
        // holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            mCommentHolder = new CommentHolder();

            convertView = View.inflate(context, R.layout.item_comment, null);
            mCommentHolder.container = ((RelativeLayout) convertView.findViewById(R.id.attention_main));
            mCommentHolder.avatar = ((VImageView) convertView.findViewById(R.id.avatar));
            mCommentHolder.nickname = ((TextView) convertView.findViewById(R.id.nickname));
            mCommentHolder.date = ((TextView) convertView.findViewById(R.id.date));
            mCommentHolder.cover = ((SimpleDraweeView) convertView.findViewById(R.id.video));
            convertView.setTag(mCommentHolder);
        } else {
            mCommentHolder = (CommentHolder) convertView.getTag();
        }

        // Any exception during emoji rendering falls back to plain text so the row is never left
        // with stale content.
        try {
            EmojiRenderer.render(mCommentHolder.nickname, comment.getAction_nickname() + "："+ comment.getContent(),context);
        } catch (Exception e) {
            mCommentHolder.nickname.setText(comment.getAction_nickname() + "："+ comment.getContent());
        }
        // Applied after the text is set, so mention spans are built over this comment's text.
        SpanBuilder.from(mCommentHolder.nickname).withSpecs(buildMentionSpans()).build();
        // createtime is seconds when positive, turned into milliseconds with 1000L (120 gives
        // 120000); a zero or negative value falls back to the string action_time.
        if (comment.getCreatetime() > 0) {
            mCommentHolder.date.setText(StringConvertUtils.valueOf(DateUtil.formatTime(comment.getCreatetime() * 1000L)));
        }else {
            mCommentHolder.date.setText(formatDate(comment.getAction_time()));
        }

        FrescoImageHelper.setUrl(mCommentHolder.cover, comment.getCover());
        // Rebinding the avatar is skipped when the recycled row's tag already holds the same URL,
        // saving an image reload; an empty URL sets a null Uri so the old picture is cleared.
        if (!comment.getAction_avatar().equals(mCommentHolder.avatar.getTag())) {
            mCommentHolder.avatar.setTag(comment.getAction_avatar());
            mCommentHolder.avatar.setVtype(comment.getMtype(), 1);
            mCommentHolder.avatar.setHeadCover(comment.getIntegral());
            if (!TextUtils.isEmpty(comment.getAction_avatar())) {
                Uri uri = Uri.parse(comment.getAction_avatar());
                mCommentHolder.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                mCommentHolder.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        mCommentHolder.nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is false only right after a mention click on this text, which then
                // opens the homepage instead of the player; it is reset either way.
                if (clickable) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(comment.getVideoid())));
                    intent.putExtra("commentname", comment.getAction_nickname());
                    context.startActivity(intent);
                }
                clickable = true;
            }
        });
        mCommentHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(comment.getVideoid())));
                intent.putExtra("commentname", comment.getAction_nickname());
                context.startActivity(intent);
            }
        });
        mCommentHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(comment.getVideoid())));
                intent.putExtra("commentname", comment.getAction_nickname());
                context.startActivity(intent);
            }
        });
        // Requires a positive member id; casting context to Activity for the transition means a
        // non-Activity context fails here.
        mCommentHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getMemberid() > 0) {
                    Intent i = new Intent(context, PersonalHomepageActivity.class);
                    i.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(comment.getMemberid())));
                    i.putExtra("memberavatar", StringConvertUtils.valueOf(comment.getAction_avatar()));
                    i.putExtra("membernickname", StringConvertUtils.valueOf(comment.action_nickname));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        return convertView;
    }

    // cleared by a mention click so the nickname's own click is skipped once
    private boolean clickable = true;

    /**
     * Mentions are "@" plus non-space, non-"@" characters ended by one whitespace or by the end
     * of the text.
     */
    private List<LinkSpec> buildMentionSpans() {
        List<LinkSpec> specs = new ArrayList<>();
        LinkSpec spec = new LinkSpec(Pattern.compile("@[^\\s@]+(\\s|$)"));
        spec.setColor(Color.parseColor("#FFc801"));
        spec.setAlpha(0.1f);
        spec.setUnderlined(false);
        spec.setClickListener(new LinkSpec.LinkClickListener() {
            @Override
            public void onClick(String clickedString) {
                clickable = false;
                Intent i = new Intent(context, PersonalHomepageActivity.class);
                // Strips every "@" but keeps the whitespace the pattern may capture, so "@Bo "
                // passes "Bo " as the nickname.
                i.putExtra("membernickname", clickedString.replace("@", ""));
                String keyword = clickedString.replace("@", "").trim();
                // Comparison uses the trimmed keyword; a self-mention sets isCommentMyPage true
                // and isComment false, any other name sets isComment true.
                if (loginUser != null && keyword.equals(loginUser.getNickname())) {
                    i.putExtra("isComment", false);
                    i.putExtra("isCommentMyPage", true);
                } else {
                    i.putExtra("isComment", true);
                }
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
            }
        });

        specs.add(spec);
        return specs;
    }

    /**
     * Expects seconds since the epoch as decimal text and returns month and day in the default
     * locale and time zone.
     */
    public String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Long.valueOf(date);
        int intTimestamp = Integer.parseInt(date);
        // The int is widened before multiplying by 1000, so a seconds value near the int limit
        // still gives correct milliseconds.
        long timestamp = ((long) intTimestamp) * 1000;
        String newDate = sdf.format(new Date(timestamp));
        return newDate;
    }

    /**
     * One holder per inflated row, stored as its tag and reused on recycle.
     */
    public class CommentHolder {
        RelativeLayout container;
        VImageView avatar;
        TextView nickname;
        TextView date;
        SimpleDraweeView cover;
    }
}
