/*
 * Shows the viewer's remaining free gifts as a count, a pulsing animation and a button.
 * bindSession stores the session and stream ids, starts the animation, wires the click and fetches
 * the count, and the response fills freeGift and freeCount only when giftshow is 1. A click while
 * gifts remain lowers the count at once and sends a spend request; on success an IMGiftBean with
 * amount 1 goes to the GiftListener. At zero, a click opens a web page from the gift URL instead.
 * refreshIcon switches the icon and number visibility between these two states.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.FreeCountBean;
import tv.garvoza.play.bean.FreeGiftBean;
import tv.garvoza.play.bean.IMGiftBean;

import unnamed.GiftDao;
import unnamed.FreeGiftCountRequest;
import unnamed.FreeCountCallback;
import unnamed.UmengReporter;

public class FreeGiftView extends RelativeLayout {

	private TextView numText;
	private SimpleDraweeView starIcon;

	private FrameLayout giftButton;
	private View animView;
	/**
	 * Stays null until the fetch answers with giftshow 1, and both the click handler and
	 * refreshIcon do nothing while it is null.
	 */
	private FreeGiftBean freeGift;
	private String sessionId, streamId;
	private Context context;
	private long freeCount;

	private PlayInfoView.GiftListener giftListener;

	public FreeGiftView(Context context) {
		super(context);
		initView(context);
	}

	public FreeGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FreeGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_free_gift, this);
		numText = (TextView) findViewById(R.id.gift_num_tv);
		giftButton = (FrameLayout) findViewById(R.id.free_gift_btn);
		animView = findViewById(R.id.gift_anim_view);
		starIcon = (SimpleDraweeView) findViewById(R.id.gift_star_iv);
	}

	/**
	 * The button has no click handler until this runs, and the ids stored here are sent with each
	 * spend request.
	 */
	public void bindSession(String sessionId, String streamId) {
		this.sessionId = sessionId;
		this.streamId = streamId;
		startScaleAnimation();
		setupClickListener();
		fetchFreeGift();
	}

	/**
	 * An empty or null num is ignored, while text that is not a number makes Long.valueOf throw.
	 * The gift id is applied only when freeGift exists and the id is positive; for example,
	 * updateGift("3", 0) shows 3 and keeps the current gift id.
	 */
	public void updateGift(String num, int giftId) {
		if (TextUtils.isEmpty(num)) {
			return;
		}
		setVisibility(VISIBLE);
		if (freeGift != null && giftId > 0) {
			freeGift.setGiftid(giftId);
		}
		freeCount = Long.valueOf(num);
		// The text is shown as given, so "03" displays "03" while freeCount holds 3.
		numText.setText(num + "");
		refreshIcon();
	}

	private void fetchFreeGift() {
		// The count is requested with the member id as a string and an empty second argument.
		new FreeGiftCountRequest() {
			@Override
			public void handleResult(boolean success, String msg, FreeGiftBean bean) {
				if (success && bean != null) {
					// Any other giftshow value leaves freeGift unset and the visibility unchanged.
					if (bean.getGiftshow() == 1) {
						FreeGiftView.this.setVisibility(VISIBLE);
						freeGift = bean;
						freeCount = Long.valueOf(freeGift.getGiftnum());
						numText.setText(freeCount + "");
						refreshIcon();
					}
				}
			}
		}.loadGiftCount(MemberBean.getInstance().getMemberid() + "", "");
	}

	private void startScaleAnimation() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.free_gift_scale);
		animView.setAnimation(anim);
		// Restarting the animation in onAnimationEnd makes the scale animation repeat for as long
		// as the view lives.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animView.startAnimation(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		animView.startAnimation(anim);
	}

	private void setupClickListener() {
		giftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengReporter.reportToUmeng(context, "audience_freegift", "audience_freegift");
				if (freeGift != null) {
					// At zero, WebActivity is opened by class name with the gift URL, an empty
					// share URL and is_share set to "0"; nothing happens when the URL is empty.
					if (freeCount == 0) {
						if (freeGift != null && !TextUtils.isEmpty(freeGift.getGifturl())) {
							Intent intent = new Intent();
							intent.setClassName(context, "com.yixia.live.activity.WebActivity");
							intent.putExtra("url", freeGift.getGifturl());
							intent.putExtra("share_url", "");
							intent.putExtra("is_share", "0");
							context.startActivity(intent);
						}
					} else {
						// The count is lowered locally before the server answers. The callback
						// restores it when the request fails.
						freeCount = freeCount - 1;
						numText.setText(freeCount + "");
						refreshIcon();
						new FreeCountCallback() {

							@Override
							public void handleResult(boolean success, String msg, FreeCountBean bean) {
								// For example, with a count of 2 a click shows 1 at once, and a
								// failed request puts it back to 2.
								if (success) {
									IMGiftBean giftBean = new IMGiftBean();
									giftBean.setAmount(1);
									giftBean.setGiftid(freeGift.getGiftid());
									// The full gift details come from GiftDao, looked up by the
									// free gift's id.
									giftBean.setGiftBean(GiftDao.getInstance(FreeGiftView.this.getContext()).getGift(freeGift.getGiftid()));
									if (giftListener != null) {
										giftListener.onGiftSelected(giftBean);
									}
								} else {
									freeCount = freeCount + 1;
									numText.setText(freeCount + "");
								}
								// Runs after either outcome, so a failure that raises the count
								// from 0 back to 1 restores the gift icon and shows the number
								// again.
								refreshIcon();
							}

						}.request(FreeGiftView.this.sessionId, FreeGiftView.this.streamId, String.valueOf(freeGift.getGiftid()));
					}
				}
			}
		});
	}

	public void setListener(PlayInfoView.GiftListener giftListener) {
		this.giftListener = giftListener;
	}

	/**
	 * At zero the free icon is shown and the number is hidden; otherwise the gift icon is shown
	 * with the number. An empty icon URL keeps the previous image.
	 */
	private void refreshIcon() {
		if (freeGift != null) {
			if (freeCount == 0) {
				if (!TextUtils.isEmpty(freeGift.getFreeicon())) {
					starIcon.setImageURI(Uri.parse(freeGift.getFreeicon()));
				}
				numText.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(freeGift.getGifticon())) {
					starIcon.setImageURI(Uri.parse(freeGift.getGifticon()));
				}
				numText.setVisibility(View.VISIBLE);
			}
		}
	}
}
