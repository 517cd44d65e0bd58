/*
 * Shows TogetherModel entries two per row. getCount halves the item count, rounding up, and
 * getPairAt slices out the one or two models for a row. getView fills each slot, hides the unused
 * slot in a short last row, and wires clicks: the slot opens the cooperative video screen, the
 * join text starts a cooperate recording, and the avatar opens the member homepage. Row height
 * comes from itemWidth, which the constructor computes once from the screen width.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperativeViedoActivity;
import com.yixia.xiaokaxiu.model.TogetherModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.ArrayList;
import java.util.List;

public class TogetherCompareAdapter extends BaseAdapter {
    private Context context;
    private List<TogetherModel> items;
    /**
     * Used as the row height. It is half of (screen width minus 1 dp) plus 64 dp. For example,
     * with a 1080 px screen where 1 dp is 3 px: (1080 - 3) / 2 = 538 with integer division, plus
     * 192 gives 730.
     */
    private int itemWidth;

    public TogetherCompareAdapter(Context context, List<TogetherModel> items) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int swidth = wm.getDefaultDisplay().getWidth();
        this.itemWidth = (swidth - DensityUtils.dip2px(context,1))/2
                + DensityUtils.dip2px(context, 64);
        this.items = items;
    }

    @Override
    public int getCount() {
        //一行两个
        return (int)Math.ceil(items.size()/2.0);
    }

    @Override
    public Object getItem(int i) {
        List<TogetherModel> list = getPairAt(i);
        return list;
    }

    /**
     * 取第 position 行的数据，每行两个：0、1；2、3；4
     */
    public List<TogetherModel> getPairAt(int position){
        List<TogetherModel> models = new ArrayList<>();
        int start = position*2, end = position*2+2;
        end = (end>items.size())?items.size():end;
        for (int i=start; i<end; i++){
            models.add(items.get(i));
        }
        return models;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        TogetherCompareHolder holder;
        if (convertView == null) {
            holder = new TogetherCompareHolder();
            holder.covers = new SimpleDraweeView[2];
            holder.avatars = new VImageView[2];
            holder.itemLayouts = new RelativeLayout[2];
            holder.nameTexts = new TextView[2];
            holder.compareNumTexts = new TextView[2];
            holder.togetherTexts = new TextView[2];

            convertView = View.inflate(context, R.layout.item_together_compare, null);
            holder.avatars[0] = (VImageView)convertView.findViewById(R.id.avatar0);
            holder.nameTexts[0] = (TextView)convertView.findViewById(R.id.tv_name0);
            holder.compareNumTexts[0] = (TextView)convertView.findViewById(R.id.tv_compare_num0);
            holder.covers[0] = (SimpleDraweeView)convertView.findViewById(R.id.image0);
            holder.togetherTexts[0] = (TextView)convertView.findViewById(R.id.tv_together0);
            holder.itemLayouts[0] = (RelativeLayout)convertView.findViewById(R.id.Layout0);

            holder.avatars[1] = (VImageView)convertView.findViewById(R.id.avatar1);
            holder.nameTexts[1] = (TextView)convertView.findViewById(R.id.tv_name1);
            holder.compareNumTexts[1] = (TextView)convertView.findViewById(R.id.tv_compare_num1);
            holder.togetherTexts[1] = (TextView)convertView.findViewById(R.id.tv_together1);
            holder.covers[1] = (SimpleDraweeView)convertView.findViewById(R.id.image1);
            holder.itemLayouts[1] = (RelativeLayout)convertView.findViewById(R.id.Layout1);

            View bView = convertView.findViewById(R.id.ll_content);
            // Fixes the row height to itemWidth while the width fills the list.
            bView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemWidth));

            convertView.setTag(holder);
        }
        else {
            holder = (TogetherCompareHolder) convertView.getTag();
        }

        final List<TogetherModel> pair = getPairAt(position);
        // Hides slots past the pair size. For a single-item row, p starts at 2 and hides slot 1.
        // INVISIBLE rather than GONE keeps the space, so the lone item stays in the left half.
        if (holder.itemLayouts.length > pair.size()) {
            for (int p=holder.itemLayouts.length; p>pair.size(); p--) {
                holder.itemLayouts[p-1].setVisibility(View.INVISIBLE);
            }
        }
        // Each slot is bound inside its own try. An exception skips the rest of that slot's
        // bindings and is dropped, and the loop moves on to the next slot.
        for (int i=0; i<pair.size(); i++) {
            try{
                holder.itemLayouts[i].setVisibility(View.VISIBLE);
                FrescoImageHelper.setUrl(holder.covers[i], pair.get(i).getCover());
                // The avatar URL is kept as the tag so an unchanged avatar is not reloaded; a null
                // avatar is compared against the tag as null.
                if (pair.get(i).getAvatar() == null ? holder.avatars[i].getTag() != null
                        : !(pair.get(i).getAvatar()).equals(holder.avatars[i].getTag())) {
                    holder.avatars[i].setTag(pair.get(i).getAvatar());
                    holder.avatars[i].setVtype(pair.get(i).mtype,0);
                    holder.avatars[i].setHeadCover(pair.get(i).integral);

                    if (!TextUtils.isEmpty(pair.get(i).getAvatar())) {
                        Uri uri = Uri.parse(pair.get(i).getAvatar());
                        holder.avatars[i].getSimpleDraweeView().setImageURI(uri);
                    }
                }
                holder.nameTexts[i].setText(pair.get(i).getTitle());
                // The participant count is parsed from a string, formatted, and inserted into the
                // string resource template.
                holder.compareNumTexts[i].setText(String.format(context.getString(R.string.join_together_participants_num),
                        Application.formatCount(StringConvertUtils.parseInt(pair.get(i).getPartakecount()))));

                // A final copy of the slot index, so the listeners below read the model of their
                // own slot.
                final int itemIndex = i;
                holder.itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The model is converted to a VideoModel and passed as the serializable
                        // extra "videomode".
                        VideoModel videoModel = toVideoModel(pair.get(itemIndex));
                        Intent intent = new Intent(context, CooperativeViedoActivity.class);
                        Bundle budle = new Bundle();
                        budle.putSerializable("videomode", videoModel);
                        intent.putExtras(budle);
                        context.startActivity(intent);
                    }
                });
                holder.togetherTexts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The join handler checks the pair, the index and the model before
                        // starting the recording and logging two analytics events.
                        if (pair != null && itemIndex < pair.size() && pair.get(itemIndex) != null) {
                            VideoAndAudioModel.joinInCooperateRecord(context, pair.get(itemIndex).title, pair.get(itemIndex).cover
                                    , pair.get(itemIndex).musiclinkurl, pair.get(itemIndex).linkurl, pair.get(itemIndex).voiceid, pair.get(itemIndex).videoid
                                    , pair.get(itemIndex).topic, pair.get(itemIndex).eventtype);

                            AnalyticsHelper.recordEvent(context, "CooperateRecord", "CooperateRecord");
                            AnalyticsHelper.recordEvent(context.getApplicationContext(), "JD_StartCapture", "SplitScreenInte");
                        }

                    }
                });
                holder.avatars[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After starting the homepage, the context is cast to Activity for the
                        // transition, so the adapter needs an Activity context.
                        Intent intent = new Intent(context, PersonalHomepageActivity.class);
                        intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(pair.get(itemIndex).getMemberid())));
                        intent.putExtra("memberavatar",StringConvertUtils.valueOf(pair.get(itemIndex).getAvatar()));
                        intent.putExtra("membernickname", StringConvertUtils.valueOf(pair.get(itemIndex).getNickname()));
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                });
            }
            catch (Exception e) {

            }
        }

        return convertView;
    }

    /**
     * Each array has two entries, indexed by slot: 0 for the left item and 1 for the right.
     */
    public class TogetherCompareHolder {
        VImageView[] avatars;
        TextView[] nameTexts;
        TextView[] compareNumTexts;
        TextView[] togetherTexts;
        SimpleDraweeView[] covers;
        RelativeLayout[] itemLayouts;
    }

    /**
     * Copies field by field into a new VideoModel. The cover comes from the video cover, not the
     * together cover shown in the grid.
     */
    private VideoModel toVideoModel(TogetherModel together){
        VideoModel video = new VideoModel();
        video.setCover(together.getVideoCover());
        video.setAvatar(together.getAvatar());
        video.setNickname(together.getNickname());
        video.setMemberid(together.getMemberid());
        video.setVideoid(together.getVideoId());
        video.setMusiclinkurl(together.getMusiclinkurl());
        video.setLinkurl(together.getLinkurl());
        video.setVideoType(together.getVideoType());
        video.setVoiceid(together.getVoiceId());
        video.setCreatetime(together.getCreateTime());
        video.setPraisecount(together.getPraiseCount());
        video.setMtype(together.getMtype());
        video.setCmember_eventtype(together.getEventtype());
        video.setTopic(together.getTopic());
        video.setIntegral(together.getIntegral());
        return video;
    }
}
