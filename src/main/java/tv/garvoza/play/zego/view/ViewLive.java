/*
 * Renders one co-host video tile: a lazily created TextureView holds the stream, and overlay
 * layers cover the waiting, left and close-confirmation states. showLoading, showLeave and
 * showIdle each go through showCloseMike, which clears every overlay with hideAll, then record
 * their state in viewState and set the tile background. Tapping the close icon opens the
 * confirmation overlay; confirming calls the listener from setCloseMikeListener, while cancelling
 * calls restoreState to rebuild the overlay for the recorded state.
 */
package tv.garvoza.play.zego.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.R;

import unnamed.FrescoImageHelper;

public class ViewLive extends RelativeLayout {
	
	Context context;
	
	private RelativeLayout loadingLayout;
	
	private RelativeLayout leaveLayout;
	private RelativeLayout closeLayout;
	
	private LinearLayout overConverLayout;
	
	private ImageView connMikeClose;
	
	private LinearLayout textureViewLayout;
	private TextureView textureView;
	
	private String nick;//用户名
	private String imageUrl;//图片地址

	/**
	 * When false, taps on the close icon are ignored and setCanClickCanvas hides the icon.
	 */
	public boolean canClickCanvas = true;
	
	/**
	 * Called only from the confirm button of the close overlay; a null listener makes confirm do
	 * nothing.
	 */
	private OnClickListener closeMikeListener;//关闭连麦

	public ViewLive(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}
	
	public ViewLive(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ViewLive(Context context){
		super(context);
		initView(context);
	}
	
	//0:无任何UI |1：等待连麦 ｜ 2：离开 ｜ 3：关闭单个连麦
	private int viewState = 0;
	
	private void initView(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_live, this);
		
		connMikeClose = (ImageView)view.findViewById(R.id.conn_mike_close);
		
		textureViewLayout = (LinearLayout)view.findViewById(R.id.textureViewLayout);
		
		loadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
		leaveLayout = (RelativeLayout)view.findViewById(R.id.leave_layout);
		closeLayout = (RelativeLayout)view.findViewById(R.id.close_layout);
		
		overConverLayout = (LinearLayout)view.findViewById(R.id.over_conver_layout);
		
		initListeners();
	}
	
	private void initListeners(){
		connMikeClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	if(canClickCanvas) {
	        		showClose();
				}
			}
		});
	}
	
	/**
	 * Creates the surface on first use and returns the same one until removeTextureView clears it;
	 * the unsynchronized null check is repeated under the lock in createTextureView.
	 */
	public TextureView getTextureView(){
		if(textureView==null){
			createTextureView();
		}
		return textureView;
	}
	
	protected synchronized void createTextureView(){
		if(textureView==null){
			textureView = new TextureView(context);
			textureView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Clearing the container first keeps exactly one surface in it.
			textureViewLayout.removeAllViews();
			textureViewLayout.addView(textureView);
		}
	}
	
	/**
	 * After this the next getTextureView call builds and attaches a fresh surface.
	 */
	public synchronized void removeTextureView(){
		if(textureView!=null){
			textureViewLayout.removeAllViews();
			textureView = null;
		}
	}
	
	/**
	 * Stores nick and imageUrl so restoreState can replay this state after the close overlay is
	 * cancelled.
	 */
	public void showLoading(String nick,String imageUrl){
		viewState = 1;
		this.nick = nick;
		this.imageUrl = imageUrl;
		showCloseMike();
		startLoadingAnimation(context,loadingLayout.findViewById(R.id.loading_icon));
		loadingLayout.setVisibility(View.VISIBLE);
    	((TextView)loadingLayout.findViewById(R.id.loading_nick)).setText(nick);
    	final ImageView coverView=(ImageView) loadingLayout.findViewById(R.id.conver_iv);
		
		// The cover image is loaded through the application context, and the result may arrive off
		// the UI thread.
		FrescoImageHelper.loadImageIntoView(getContext().getApplicationContext(),  imageUrl, null,new FrescoImageHelper.ImageLoadCallback() {
			@Override
			public void onSuccess(final Bitmap bitmap) {
				ImageUtil.blurBitMap(bitmap, 10);
				// The bitmap is applied only if the waiting overlay is still visible, so a late
				// result does not paint over another state; the runOnUiThread call needs context
				// to be an Activity.
				if(loadingLayout.getVisibility() == View.VISIBLE){
					((Activity)context).runOnUiThread(new Runnable() {
						public void run(){
							coverView.setImageBitmap(bitmap);
						}
					});
				}
			}
			@Override
			public void onFailure() {
			}
		});
		
		setBackgroundResource(R.drawable.shape_bg_small_view_live);
	}
	
	/**
	 * The idle state shows only the close icon, with no overlay layer.
	 */
	public void showIdle(){
		viewState = 3;
		showCloseMike();
		setBackgroundResource(R.drawable.shape_bg_small_view_live);
	}
	
	public void showLeave(String nick){
		viewState = 2;
		this.nick = nick;
		showCloseMike();
		leaveLayout.setVisibility(View.VISIBLE);
		
		((TextView)leaveLayout.findViewById(R.id.leave_nick)).setText(nick);
		setBackgroundResource(R.drawable.shape_bg_small_view_live);
	}
	
	/**
	 * Does not change viewState, so cancelling can return to the state that was showing before.
	 */
	public void showClose(){
    	hideAll();
		
		closeLayout.setVisibility(View.VISIBLE);
		// Click handlers are set again on each call, replacing the earlier ones.
		closeLayout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(closeMikeListener != null){
					closeMikeListener.onClick(v);	
				}
			}
		});
		closeLayout.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreState();
			}
		});
		
		setBackgroundResource(R.drawable.shape_bg_small_view_live);
	}

	/**
	 * The loading icon's rotation is stopped only when its layer is visible, because the layers
	 * are made invisible right after.
	 */
	public void hideAll(){
		if(loadingLayout.getVisibility() == View.VISIBLE){
			View loadingIcon = loadingLayout.findViewById(R.id.loading_icon);
			loadingIcon.clearAnimation();
		}
		
		loadingLayout.setVisibility(View.INVISIBLE);
    	closeLayout.setVisibility(View.INVISIBLE);
    	leaveLayout.setVisibility(View.INVISIBLE);
    	overConverLayout.setVisibility(View.INVISIBLE);
    	
    	connMikeClose.setVisibility(View.GONE);
    	
    	// Resets the tile to a clear background; each show method sets the rounded background
    	// again afterwards.
    	setBackgroundColor(getResources().getColor(R.color.clearColor));
	}
	
	public void showCloseMike(){
		hideAll();
		connMikeClose.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The cover layer is not counted here, so only the icon and the three state overlays make the
	 * tile count as showing.
	 */
	public boolean isShowing(){
		return connMikeClose.getVisibility() == View.VISIBLE || loadingLayout.getVisibility() == View.VISIBLE 
				|| closeLayout.getVisibility() == View.VISIBLE || leaveLayout.getVisibility() == View.VISIBLE ;
	}
	
	/**
    *	恢复原来状态
    */
   public void restoreState(){
	   // With viewState 0 only the close icon comes back; states 1 to 3 replay their show method
	   // with the stored nick and image URL.
	   showCloseMike();
	   if(viewState == 1){
		   showLoading(nick, imageUrl);
	   }else if(viewState == 2){
		   showLeave(nick);
	   }else if(viewState ==3){
		   showIdle();
	   }
   }
	
   public void setCloseMikeListener(OnClickListener l){
	   closeMikeListener = l;
   }
   
   /**
    * The linear interpolator gives the loaded rotation a constant speed.
    */
   private void startLoadingAnimation(Context context, View view) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.red_progress);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotateAnimation);	
	}
   
   /**
    * INVISIBLE keeps the icon's space in the layout; the icon is shown or hidden at once, whatever
    * the current viewState.
    */
   public void setCanClickCanvas(boolean isCan) {
		this.canClickCanvas = isCan;
		if(canClickCanvas){
			connMikeClose.setVisibility(View.VISIBLE);
		} else {
			connMikeClose.setVisibility(View.INVISIBLE);
		}
   }
}
