/*
 * Binds AboutMeModel entries into rows that show the actor's avatar, a "nickname：content" line
 * with emoji and tappable @mentions, a date and a video cover. getView reuses rows through an
 * AboutMeHolder kept as the view tag, then rebinds text, date and images and attaches new click
 * listeners on every bind. Taps on the row, the cover or the text open PlayerActivity for the
 * entry's video, while avatar and mention taps open PersonalHomepageActivity. The mention listener
 * and the text listener share the clickable field, and the login user is read once from DataCache
 * in the constructor.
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
import com.yixia.xiaokaxiu.model.AboutMeModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class AboutMeAdapter extends BaseAdapter {
    private Context context;
    private List<AboutMeModel> items;
    /**
     * Snapshot of the cached login user taken at construction; mention clicks compare against it,
     * so a later login change is seen only by a newly built adapter.
     */
    private MemberModel loginUser;

    public AboutMeAdapter(Context context, List<AboutMeModel> mlist) {
        this.context = context;
        this.items = mlist;
        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AboutMeModel item = (AboutMeModel) getItem(i);
        final AboutMeHolder mAboutMeHolder;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once into a holder; a recycled row gets its holder back from the
        // tag.
        if (view == null) {
            mAboutMeHolder = new AboutMeHolder();

            view = View.inflate(context, R.layout.item_about_me, null);
            mAboutMeHolder.container = ((RelativeLayout) view.findViewById(R.id.attention_main));
            mAboutMeHolder.avatar = ((VImageView) view.findViewById(R.id.avatar));
            mAboutMeHolder.nickname = ((TextView) view.findViewById(R.id.nickname));
            mAboutMeHolder.date = ((TextView) view.findViewById(R.id.date));
            mAboutMeHolder.cover = ((SimpleDraweeView) view.findViewById(R.id.video));
            view.setTag(mAboutMeHolder);
        } else {
            mAboutMeHolder = (AboutMeHolder) view.getTag();
        }

        // If emoji rendering throws, the same combined text is set plainly, so the row never keeps
        // the previous entry's text.
        try {
            EmojiRenderer.render(mAboutMeHolder.nickname, item.getAction_nickname() + "："+ item.getContent(),context);
        } catch (Exception e) {
            mAboutMeHolder.nickname.setText(item.getAction_nickname() + "："+ item.getContent());
        }
        SpanBuilder.from(mAboutMeHolder.nickname).withSpecs(buildMentionSpans()).build();
        // A positive createtime is taken as seconds and multiplied by 1000L for milliseconds (60
        // becomes 60000); otherwise the string action_time goes through formatDate.
        if (item.getCreatetime() > 0) {
            mAboutMeHolder.date.setText(StringConvertUtils.valueOf(DateUtil.formatTime(item.getCreatetime() * 1000L)));
        }else {
            mAboutMeHolder.date.setText(formatDate(item.getAction_time()));
        }

        FrescoImageHelper.setUrl(mAboutMeHolder.cover, item.getCover());
        // The avatar URL is kept as the avatar's tag, so a recycled row already showing the same
        // URL skips resetting the badge, head cover and image. An empty URL clears the image with
        // a null Uri.
        if (!item.getAction_avatar().equals(mAboutMeHolder.avatar.getTag())) {
            mAboutMeHolder.avatar.setTag(item.getAction_avatar());
            mAboutMeHolder.avatar.setVtype(item.getMtype(), 1);
            mAboutMeHolder.avatar.setHeadCover(item.getIntegral());
            if (!TextUtils.isEmpty(item.getAction_avatar())) {
                Uri uri = Uri.parse(item.getAction_avatar());
                mAboutMeHolder.avatar.getSimpleDraweeView().setImageURI(uri);
            } else {
                mAboutMeHolder.avatar.getSimpleDraweeView().setImageURI((Uri) null);
            }
        }
        // A mention click sets clickable to false before this listener runs for the same tap, so
        // the player is skipped once; the reset here lets the next plain tap open it again.
        mAboutMeHolder.nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(item.getVideoid())));
                    intent.putExtra("commentname", item.getAction_nickname());
                    context.startActivity(intent);
                }
                clickable = true;
            }
        });
        mAboutMeHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(item.getVideoid())));
                intent.putExtra("commentname", item.getAction_nickname());
                context.startActivity(intent);
            }
        });
        mAboutMeHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("videoid", StringConvertUtils.valueOf(Long.valueOf(item.getVideoid())));
                intent.putExtra("commentname", item.getAction_nickname());
                context.startActivity(intent);
            }
        });
        // Only positive member ids open the homepage. The transition call casts context to
        // Activity, so the adapter must be built with an Activity.
        mAboutMeHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getMemberid() > 0) {
                    Intent i = new Intent(context, PersonalHomepageActivity.class);
                    i.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(item.getMemberid())));
                    i.putExtra("memberavatar", StringConvertUtils.valueOf(item.getAction_avatar()));
                    i.putExtra("membernickname", StringConvertUtils.valueOf(item.action_nickname));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        return view;
    }

    // cleared by a mention click so the nickname's own click is skipped once
    private boolean clickable = true;

    private List<LinkSpec> buildMentionSpans() {
        List<LinkSpec> specs = new ArrayList<>();
        // The match keeps its ending whitespace, so clicking "@Ann " hands that text, space
        // included, to the listener.
        LinkSpec spec = new LinkSpec(Pattern.compile("@[^\\s@]+(\\s|$)"));
        spec.setColor(Color.parseColor("#FFc801"));
        spec.setAlpha(0.1f);
        spec.setUnderlined(false);
        spec.setClickListener(new LinkSpec.LinkClickListener() {
            @Override
            public void onClick(String clickedString) {
                clickable = false;
                Intent i = new Intent(context, PersonalHomepageActivity.class);
                // The extra drops every "@" but keeps the trailing space ("Ann "), while the
                // keyword is trimmed to "Ann" for the comparison below.
                i.putExtra("membernickname", clickedString.replace("@", ""));
                String keyword = clickedString.replace("@", "").trim();
                // Mentioning the login user sets isComment false and isCommentMyPage true; any
                // other name, or no cached user, sets only isComment true.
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
     * Takes a Unix time in seconds as decimal text and formats it with a month-day pattern, using
     * the default locale and time zone.
     */
    public String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Long.valueOf(date);
        // parseInt throws NumberFormatException on null, non-numeric text or values beyond int
        // range; widening to long before multiplying by 1000 keeps the milliseconds from
        // overflowing int.
        int intTimestamp = Integer.parseInt(date);
        long timestamp = ((long) intTimestamp) * 1000;
        String newDate = sdf.format(new Date(timestamp));
        return newDate;
    }

    /**
     * Caches one inflated row's child views so rebinding skips findViewById.
     */
    public class AboutMeHolder {
        RelativeLayout container;
        VImageView avatar;
        TextView nickname;
        TextView date;
        SimpleDraweeView cover;
    }
}
