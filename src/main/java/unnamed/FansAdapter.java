/*
 * Binds a list of FansModel entries to rows that show an avatar, a nickname and a follow or
 * followed button, and tapping a row opens that member's home page. getView stores in viewHolders
 * which ViewHolder currently draws which position, and updateFocusState uses that map to redraw
 * only a row that is on screen. The follow button calls requestFollow, which sends an
 * AttentionRequest with this adapter as listener and the row position in its target map.
 * onRequestResult reads that position back and hands the new status to updateFocusState.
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
import com.yixia.xiaokaxiu.model.FansModel;
import com.yixia.xiaokaxiu.view.VImageView;

import java.util.HashMap;
import java.util.List;

public class FansAdapter extends BaseAdapter implements HttpRequest.ResponseListener {
	private List<FansModel> fansList;
	private Context context;
	private HashMap<Integer, ViewHolder> viewHolders;
	/**
	 * Maps each list position to its member id as text, and is refilled from fansList on each
	 * notifyDataSetChanged.
	 */
	private HashMap<Integer, String> memberIds;
	private Application application;

	public FansAdapter(Context context, List<FansModel> fanslist) {
		this.context = context;
		this.fansList = fanslist;
		this.fansList = fanslist;
		this.memberIds = new HashMap<Integer,String>();
		this.viewHolders = new HashMap<Integer, FansAdapter.ViewHolder>(){};
	}

	@Override
	public int getCount() {
		return fansList.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}
	
	public FansModel getModel(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Walks fansList in order after the base notification, so key 0 gets the first model's
		// memberid, key 1 the second, and so on.
		int position=0;
		for (FansModel model : fansList) {
			memberIds.put(position, StringConvertUtils.valueOf(Long.valueOf(model.memberid)));
			position++;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final FansModel model = getModel(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_person_attention_list,null);
			holder.attentionMain = (LinearLayout) convertView
					.findViewById(R.id.attention_main);
			holder.avatar = (VImageView) convertView.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.attentionSelect = (ImageButton) convertView
					.findViewById(R.id.attention_select);
			holder.attentionSelected = (ImageButton) convertView
					.findViewById(R.id.attention_selected);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled holder may still be stored under the position it drew before. Removing that
		// entry first keeps each holder under only one key, so a late update for the old position
		// finds no holder and changes only the model, not a row that now shows someone else.
		viewHolders.values().remove(holder);
		viewHolders.put(position, holder);

		holder.nickname.setText(model.getFriendnick());

		int isfocus = model.getIsfocus();

		// Runs after the holder is stored for this position, so the lookup inside updateFocusState
		// finds it and draws the button for this bind.
		updateFocusState(isfocus,position);
		// The avatar URL is kept as the view's tag, so a rebind with the same URL skips reloading.
		// getFriendavatar() must not be null, because equals is called on it. An empty URL is
		// stored as the tag but no image is loaded for it.
		if (!model.getFriendavatar().equals(holder.avatar.getTag())) {
			holder.avatar.setTag(model.getFriendavatar());
			holder.avatar.setVtype(model.getMtype(),0);
			holder.avatar.setHeadCover(model.getIntegral());
			if (!TextUtils.isEmpty(model.getFriendavatar())) {
				Uri uri = Uri.parse(model.getFriendavatar());
				holder.avatar.getSimpleDraweeView().setImageURI(uri);
			}
		}

		holder.attentionMain.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Tapping a row whose member id is 0 or less does
														// nothing. The context must be an Activity, because
														// it is cast to one for the transition animation.
														if (model.getMemberid() > 0) {
															Intent intent = new Intent(context, PersonalHomepageActivity.class);
															intent.putExtra("memberid", StringConvertUtils.valueOf(Long.valueOf(model.getMemberid())));
															intent.putExtra("memberavatar", StringConvertUtils.valueOf(model.getFriendavatar()));
															intent.putExtra("membernickname",StringConvertUtils.valueOf(model.getFriendnick()));
															context.startActivity(intent);
															((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
														}
													}
												}

		);
		return convertView;
	}

	/**
	 * If no view currently shows this position, only the model is updated. Statuses 1 and 2
	 * show followed. Status 0 and any unknown value show the follow
	 * button.
	 */
	public void updateFocusState(final int status, final int position){
		ViewHolder holder = viewHolders.get(position);
		final FansModel model = getModel(position);
		model.setIsfocus(status);
		if (holder == null) {
			return;
		}
		switch (status) {
			//已关注
			case 1:
				holder.attentionSelect.setVisibility(View.GONE);
				holder.attentionSelected.setVisibility(View.VISIBLE);
				break;
			//已关注
			case 2:
				holder.attentionSelect.setVisibility(View.GONE);
				holder.attentionSelected.setVisibility(View.VISIBLE);
				break;
			//未关注
			case 0:
			default:
				holder.attentionSelect.setVisibility(View.VISIBLE);
				holder.attentionSelected.setVisibility(View.GONE);
				// The listener captures this position and model, and every not-followed bind
				// replaces it, so a tap follows the member last bound to this row.
				holder.attentionSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestFollow(model.getMemberid(), position);
					}
				});
				break;
		}

	}
	
	@Override
	public void onRequestDone(HttpRequest task) {
	}

	@Override
	public void onRequestResult(HttpRequest task, RequestState result) {
		// A result that is not in storage mode is handed to openLocation with the context, and the
		// request target is never read.
		if (!result.isStorageMode()) {
			result.openLocation(context);
			return;
		}

		HashMap<String, Object> target = (HashMap<String, Object>) task.target;
		
		if (task instanceof AttentionRequest) {
			// The position is the one that requestFollow saved. The size check drops results for
			// rows that no longer exist: for example, a saved position of 5 once the list has
			// shrunk to 3 items.
			int i=(int) target.get("position");
			if(null==fansList|| fansList.size()<=i)return;
			FansModel model = getModel(i);
			// The new status is read from the response payload for this model's memberid.
			int status = AttentionRequest.getFollowState((JsonElement)result.payload, model.memberid);
			updateFocusState(status, i);
		}
		
		if (task instanceof FansResultParser) {
			int i=(int) target.get("position");
			if(null==fansList|| fansList.size()<=i)return;
			// This status comes from handleAdvStat on the whole payload and is not matched to a
			// member.
			int status = FansResultParser.handleAdvStat((JsonElement)result.payload);
			updateFocusState(status, i);
		}
	}
	
	/**
	 * 添加跟随
	 */
	public void requestFollow(long memberid,int position) {
		application = (Application) com.yixia.xiaokaxiu.Application.getInstance();
		// When checkLogin returns false, no request is sent and the button is left as it was.
		if (!application.checkLogin(context,0)) {
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		HashMap<String,Object> target=new HashMap<String, Object>();
		// The position travels in the target map so that onRequestResult can find the row again.
		// The member id goes into the request parameters as friendids.
		target.put("position", position);
		params.put("friendids", StringConvertUtils.valueOf(Long.valueOf(memberid)));
		new AttentionRequest().send(this, target, params).execute();
	}
	
	class ViewHolder{
		LinearLayout attentionMain;
		ImageButton attentionSelect;
		ImageButton attentionSelected;
		VImageView avatar;
		TextView nickname;

		private ViewHolder() {
		}
	}
}
