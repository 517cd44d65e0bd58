/*
 * Lists followed members, one row per model, each with a nickname, an avatar and a follow/followed
 * button pair; tapping a row opens that member's homepage. getView records which recycled holder
 * currently shows each position in holders, so setFocusState can repaint that row's buttons in
 * place. Tapping the follow button calls followMember, which sends an AttentionRequest carrying
 * the row position in its target map. onRequestResult reads that position back and applies the
 * returned follow state through setFocusState.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.FocusModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusListAdapter extends BaseAdapter implements HttpRequest.ResponseListener
{

    private Context context;
    private List<FocusModel> focusModels;
    /**
     * Keys are list indices and values are the member ids converted by StringConvertUtils; it is
     * written only in notifyDataSetChanged.
     */
    private HashMap<Integer, String> memberIds;
    /**
     * Maps each position to the holder that currently shows it, so a response arriving later can
     * update the visible row; getView keeps each holder under at most one position.
     */
    private HashMap<Integer, FocusListAdapter.FocusViewHolder> holders;
    private Application application;

    public FocusListAdapter(Context context, List<FocusModel> focusModels)
    {
        this.context = context;
        this.focusModels = focusModels;
        memberIds = new HashMap<Integer, String>();
        // The empty braces make an anonymous HashMap subclass that adds no behaviour.
        holders = new HashMap<Integer, FocusViewHolder>()
        {
        };

    }

    @Override
    public int getCount()
    {
        return focusModels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getFocusModel(position);
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the list.
     */
    public FocusModel getFocusModel(int position)
    {
        return focusModels.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Overwrites the ids for indices 0 to size-1 with the current models' ids; because only
        // put is called, keys past a shrunken list keep their earlier values.
        int count = 0;
        for (FocusModel focusModel : focusModels)
        {
            memberIds.put(count, StringConvertUtils.valueOf(focusModel.memberid));
            count++;
        }
    }

    @Override
    public View getView(final int position, View v, ViewGroup arg2)
    {
        final FocusModel data = getFocusModel(position);
        FocusListAdapter.FocusViewHolder h;
        if (v == null)
        {
            h = new FocusListAdapter.FocusViewHolder();
            v = View.inflate(context, R.layout.item_person_attention_list, null);

            h.container = (LinearLayout) v.findViewById(R.id.attention_main);
            h.avatar = (VImageView) v.findViewById(R.id.avatar);
            h.nickname = (TextView) v.findViewById(R.id.nickname);
            h.selectButton = (ImageButton) v.findViewById(R.id.attention_select);
            h.selectedButton = (ImageButton) v.findViewById(R.id.attention_selected);

            v.setTag(h);
        }
        else
        {
            h = (FocusListAdapter.FocusViewHolder) v.getTag();
        }
        // A recycled holder may still be registered under the position it showed before; removing
        // it by value first stops a late setFocusState for that old position from repainting this
        // row.
        holders.values().remove(h);
        // This must come before setFocusState below, which finds the row's buttons by looking up
        // this position.
        holders.put(position, h);

        h.nickname.setText(data.getMembernick());
        setFocusState(data.getIsfocus(), position);

        // Avatar setup is skipped when the tag already holds this URL, so a recycled row showing
        // the same member is not reloaded; getMemberavatar must not be null because equals is
        // called on it. An empty URL updates the tag but sets no new image.
        if (!data.getMemberavatar().equals(h.avatar.getTag()))
        {
            h.avatar.setTag(data.getMemberavatar());
            h.avatar.setVtype(data.getMtype(), 0);
            h.avatar.setHeadCover(data.getIntegral());
            if (!TextUtils.isEmpty(data.getMemberavatar()))
            {
                Uri uri = Uri.parse(data.getMemberavatar());
                h.avatar.getSimpleDraweeView().setImageURI(uri);
            }
        }

        h.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Members with an id of 0 or less open nothing.
                if (data.getMemberid() > 0)
                {
                    Intent ijp = new Intent(context, PersonalHomepageActivity.class);
                    ijp.putExtra("memberid", StringConvertUtils.valueOf(data.getMemberid()));
                    ijp.putExtra("memberavatar", StringConvertUtils.valueOf(data.getMemberavatar()));
                    ijp.putExtra("membernickname", StringConvertUtils.valueOf(data.getMembernick()));
                    // The transition call casts context, so the adapter must be built with an
                    // Activity.
                    context.startActivity(ijp);
                    ((Activity) context).overridePendingTransition(
                            R.anim.fragment_slide_left_enter,
                            android.R.anim.fade_out);
                }
            }
        });
        return v;
    }

    @Override
    public void onRequestDone(HttpRequest request)
    {
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result)
    {
        // Outside storage mode the result goes to openLocation and no follow state is applied.
        if (!result.isStorageMode())
        {
            result.openLocation(context);
        }
        else
        {
            int position = 0;
            // This is the target map built in followMember, so it holds the row position under
            // "position" as an Integer.
            HashMap<String, Object> target = (HashMap<String, Object>) request.target;
            if (request instanceof AttentionRequest)
            {
                // Example: follow tapped on row 3 gives target {"position": 3}; the state comes
                // from the payload and model 3's member id, then setFocusState(state, 3) updates
                // the model and the row.
                position = (Integer) target.get("position");
                setFocusState(
                        AttentionRequest.getFollowState(((JsonElement) result.payload), getFocusModel(position).memberid),
                        position);
            }

            if (request instanceof FansResultParser)
            {

            }
        }
    }

    /**
     * Stores the state on the model and switches the buttons. States 1 and 2 show the followed
     * button; 0 and any other value show the follow button and attach its click handler. When no
     * row currently shows this position, only the model is updated.
     */
    public void setFocusState(int state, final int position)
    {
        final FocusListAdapter.FocusViewHolder h = holders.get(position);
        final FocusModel model = getFocusModel(position);
        model.setIsfocus(state);
        if (h == null)
        {
            return;
        }

        // selectButton is shown first; cases 1 and 2 hide it again.
        h.selectButton.setVisibility(View.VISIBLE);
        switch (state)
        {
            case 1:
                h.selectButton.setVisibility(View.GONE);
                h.selectedButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                h.selectButton.setVisibility(View.GONE);
                h.selectedButton.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                // The listener is attached on every bind because a recycled button still holds the
                // listener of the position it showed before; this one captures the current model
                // and position.
                h.selectButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        followMember(model.getMemberid(), position);
                    }
                });
                h.selectButton.setVisibility(View.VISIBLE);
                h.selectedButton.setVisibility(View.GONE);
                break;
        }
    }

    public void followMember(long memberid, int position)
    {
        // Nothing is sent unless checkLogin returns true.
        application = (Application) Application.getInstance();
        if (application.checkLogin(context, 0))
        {
            Map<String, String> data = new HashMap<String, String>();
            Map<String, Object> target = new HashMap<String, Object>();
            // The position travels with the request so that onRequestResult can find the row once
            // the response arrives.
            target.put("position", position);
            // The member to follow is sent as a string under "friendids".
            data.put("friendids", StringConvertUtils.valueOf(memberid));
            new AttentionRequest().send(this, target, data).execute();
        }
    }

    /**
     * Holds the views of one inflated row so they are found once and then reused through the
     * view's tag.
     */
    class FocusViewHolder
    {
        LinearLayout container;
        VImageView avatar;
        TextView nickname;
        ImageButton selectButton;
        ImageButton selectedButton;

        private FocusViewHolder()
        {
        }
    }
}
