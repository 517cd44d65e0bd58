/*
 * Wraps an inflated bottom menu layout in a full-width popup that slides in from the bottom and
 * slides out again. The constructor inflates the layout, exposes its menu views as public fields
 * for callers to fill, and configures the window. After that, showWithAnimation and
 * dismissWithAnimation run the preloaded animations around showing and dismissing it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.huangka.R;

public class BottomMenuPopup extends PopupWindow{

	private Context context;
	
	/**
	 * Public so the host can fill and resize these views directly; each is looked up once in
	 * initViews.
	 */
	public LinearLayout menuParent;
	public LinearLayout menuContainer;
	public RecyclerView recyclerView;
	public TextView badgeText;
	
	private View contentView;
	private Animation showAnimation;
	private Animation hideAnimation;
	
	public BottomMenuPopup(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.my_work_bottom_menu_layout, null);
		menuParent = (LinearLayout)contentView.findViewById(R.id.my_work_fragment_layout_bottom_menu_parent);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.my_work_frag_bottom_menu_recycler);
		menuContainer = (LinearLayout) contentView.findViewById(R.id.my_work_frag_bottom_menu_parent_ll);
		badgeText = (TextView) contentView.findViewById(R.id.my_work_frag_bottom_menu_bage_tv);
		
		// Both animations are loaded once and reused on every show and hide.
		hideAnimation = AnimationUtils.loadAnimation(context, com.yixia.camera.R.anim.push_bottom_out);
		showAnimation = AnimationUtils.loadAnimation(context, com.yixia.camera.R.anim.push_bottom_in);
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is neither focusable nor outside-touchable, so touches outside the menu reach
		// the window underneath and do not close it.
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	public void dismissWithAnimation(){
		// Each call replaces any earlier listener. The popup is dismissed only when the slide-out
		// ends, so it stays on screen while it animates.
		hideAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
				// Resets any fixed height a caller put on the list, so the next showing sizes it
				// from its content again.
				recyclerView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			}
		});
		contentView.startAnimation(hideAnimation);
	}
	
	public void showWithAnimation(View anchor){
		// The anchor only supplies the window to attach to; the popup sits at bottom centre with
		// zero offset.
		contentView.startAnimation(showAnimation);
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
