/*
 * Shows the end-of-broadcast screen: the anchor's name, ID, avatar and cover, a blurred
 * background, and either the stream's statistics or the viewer count with follow and profile
 * actions. The newInstance overload without a viewer count leaves curViewer at -1, which makes
 * bindData fetch and show the full statistics. Otherwise the layout depends on whether the viewer
 * is the anchor and on the follow state in liveBean, and feature flags then hide buttons. Bitmap
 * results from the image loader reach the views through handler, whose queue is cleared in
 * onDestroy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SaveVideoBean;
import tv.garvoza.play.view.ShareView;

public class PlayEndFragment extends BaseLiveFragment {

  private String videoId;
  private SimpleDraweeView coverView;
  private SimpleDraweeView avatarView;
  private TextView personNumView;
  private TextView nameView;
  private TextView idView;
  private Button goHomeButton;
  private Button followButton;
  private Button saveButton;
  private Button shareButton;
  private ImageView bgView;
  private String nickname;
  private String coverUrl;
  private TextView diamondView;
  private TextView praiseView;
  private TextView commentView;
  private TextView totalView;
  private TextView maxOnlineView;
  /**
   * -1 means no count was supplied; bindData treats any negative value as the statistics layout.
   */
  private long curViewer = -1;                      //累计观看人数
  private long endTime = -1;                        //直播间时间
  private ShareView shareView;
  private LiveBean liveBean;
  /**
   * new Handler() binds to the looper of the thread constructing the fragment; the image callbacks
   * post their view updates through it.
   */
  Handler handler = new Handler();

  /**
   * 创建实例
   */
  public static PlayEndFragment newInstance(String videoId, String nickname, long endTime, LiveBean liveBean) {
    PlayEndFragment playEndFragment = new PlayEndFragment();
    playEndFragment.videoId = videoId;
    playEndFragment.nickname = nickname;
    playEndFragment.endTime = endTime;
    playEndFragment.liveBean = liveBean;
    return playEndFragment;
  }

  /**
   * 创建实例(带累计观看人数)
   */
  public static PlayEndFragment newInstance(String videoId, String nickname, long viewer, long endTime, LiveBean liveBean) {
    PlayEndFragment playEndFragment = new PlayEndFragment();
    playEndFragment.videoId = videoId;
    playEndFragment.nickname = nickname;
    playEndFragment.curViewer = viewer;
    playEndFragment.endTime = endTime;
    playEndFragment.liveBean = liveBean;
    return playEndFragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_play_end;
  }

  @Override
  protected void initData() {
    // getActivity() must be non-null here.
    StatusBarHelper.of(getActivity().getWindow()).enterImmersiveMode();
  }

  @Override
  protected void findViews() {
    coverView = (SimpleDraweeView) rootView.findViewById(R.id.cover_iv);
    avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
    personNumView = (TextView) rootView.findViewById(R.id.person_num);
    nameView = (TextView) rootView.findViewById(R.id.name_tv);
    idView = (TextView) rootView.findViewById(R.id.id_tv);
    diamondView = (TextView) rootView.findViewById(R.id.diamond_num_tv);
    praiseView = (TextView) rootView.findViewById(R.id.praise_tv);
    commentView = (TextView) rootView.findViewById(R.id.comment_tv);
    totalView = (TextView) rootView.findViewById(R.id.grand_total_tv);
    maxOnlineView = (TextView) rootView.findViewById(R.id.max_online_tv);
    shareView = (ShareView) rootView.findViewById(R.id.share_im);
    goHomeButton = (Button) rootView.findViewById(R.id.go_home);
    followButton = (Button) rootView.findViewById(R.id.follow_bt);
    saveButton = (Button) rootView.findViewById(R.id.save_btn);
    shareButton = (Button) rootView.findViewById(R.id.share_bt);
    bgView = (ImageView) rootView.findViewById(R.id.cover_bg);
    // The hierarchy is set here so it is in place before bindData sets the avatar URI.
    avatarView.setHierarchy(new HierarchyBuilder().createHierarchy(getContext().getResources()));
  }

  @Override
  protected void bindData() {
    shareView.setLiveBean(liveBean);

    loadCoverImage();
    // "%s" renders a null nickname as the text "null".
    nameView.setText(String.format("%s", nickname));
    idView.setText("  小咖秀ID : " + liveBean.getMemberid() + "");
    avatarView.setImageURI(liveBean.getAvatar());

    // No viewer count: show the share button, relabel the save button, and load the full
    // statistics.
    if (curViewer < 0) {
      personNumView.setVisibility(View.GONE);
      shareButton.setVisibility(View.VISIBLE);
      shareView.setVisibility(View.GONE);
      followButton.setVisibility(View.GONE);
      goHomeButton.setVisibility(View.GONE);
      saveButton.setText("确定");
      loadLiveStats();
    } else {
      // The viewer is the anchor (memberid equal) and type is not 1: same statistics load, with a
      // profile button and no share or follow buttons.
      if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && liveBean.getType() != 1) {
        shareButton.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        goHomeButton.setVisibility(View.VISIBLE);
        personNumView.setVisibility(View.GONE);
        saveButton.setText("返回");
        loadLiveStats();
      } else if (liveBean.getIsfocus() == 0 || liveBean.getIsfocus() == 3) {        //未关注
        followButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
        personNumView.setVisibility(View.VISIBLE);
        goHomeButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
        personNumView.setText(buildStatText(NumberFormatter.formatCount(curViewer), "累计观看"));
        shareView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        saveButton.setText("返回");
      } else {
        followButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
        personNumView.setVisibility(View.VISIBLE);
        goHomeButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tag1).setVisibility(View.GONE);
        personNumView.setText(buildStatText(NumberFormatter.formatCount(curViewer), "累计观看"));
        shareView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        saveButton.setText("返回");
      }
    }

    // The flags are checked after the branches, so they override whatever visibility a branch
    // chose.
    if (!FeatureFlags.followEnabled) {
      followButton.setVisibility(View.GONE);
    }

    if (!FeatureFlags.homeEnabled) {
      goHomeButton.setVisibility(View.GONE);
    }

    if (liveBean.getAvatar() != null) loadBlurredCover(liveBean.getAvatar());
  }

  @Override
  protected void bindListeners() {
    goHomeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openAnchorProfile();
      }
    });

    followButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Transitions are 0->1 and 3->2 through follow, and 1->0 and 2->3 through unfollow.
        // liveBean is updated at once, before the request's callback arrives. Any other value does
        // nothing.
        switch (liveBean.getIsfocus()) {
          case 0: //关注
            followAnchor();
            liveBean.setIsfocus(1);
            break;
          case 1: //取消关注
            unfollowAnchor();
            liveBean.setIsfocus(0);
            break;
          case 2: //取消关注
            unfollowAnchor();
            liveBean.setIsfocus(3);
            break;
          case 3: //互相关注
            followAnchor();
            liveBean.setIsfocus(2);
            break;
        }
      }
    });

  }

  //Load the avatar into the background and blur it
  private void loadBlurredCover(String imageUrl) {
    FrescoImageHelper.loadImageIntoView(getContext(), imageUrl, null, new FrescoImageHelper.ImageLoadCallback() {
      @Override
      public void onFailure() {
      }

      @Override
      public void onSuccess(final Bitmap bitmap) {
        // The raw bitmap is posted first, and the blurred one is posted after it, so the blurred
        // image replaces it in the queue.
        handler.post(new Runnable() {
          @Override
          public void run() {
            bgView.setImageBitmap(bitmap);
          }
        });

        // The image is downscaled to 100x100 before blurBitMap runs with argument 10.
        final Bitmap blurredBitMap = ImageUtil.scaleBitmap(bitmap, 100, 100);
        ImageUtil.blurBitMap(blurredBitMap, 10);

        // The blurred image is posted only when bgView is visible at the time of the check.
        if (bgView.getVisibility() == View.VISIBLE) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              bgView.setImageBitmap(blurredBitMap);
            }
          });
        }
      }
    });
  }

  //Display the cover image
  private void loadCoverImage() {
    // Nothing is loaded when coverUrl is null or empty.
    if (!TextUtils.isEmpty(coverUrl)) {
      coverView.setImageURI(Uri.parse(coverUrl));
    }
  }

  //Build the spannable string for stat view
  private SpannableString buildStatText(String stat, String tag) {
    // The stat and its tag go on separate lines. For stat "1234", the span from index 4 to the end
    // covers the newline and the tag, setting them to 12dp and ARGB #70FFFFFF; the number keeps
    // the view's default style.
    String tempString = stat + "\n" + tag;
    SpannableString spannableString = new SpannableString(tempString);
    spannableString.setSpan(new AbsoluteSizeSpan(12, true), stat.length(), tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#70FFFFFF")), stat.length(), tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * 获取直播统计数据
   */
  public void loadLiveStats() {
    new VideoInfoRequest() {
      @Override
      public void onResult(boolean result, String message, SaveVideoBean saveVideoBean) {
        // On success tag1 is shown, tag2 is hidden and the five stat views are filled. On failure
        // the server message is shown as a toast.
        if (result && saveVideoBean != null) {
          rootView.findViewById(R.id.tag2).setVisibility(View.GONE);
          rootView.findViewById(R.id.tag1).setVisibility(View.VISIBLE);
          diamondView.setText(buildStatText(NumberFormatter.formatCount(saveVideoBean.getGoldcoins()), "金币"));
          praiseView.setText(buildStatText(NumberFormatter.formatCount(saveVideoBean.getIncr_fans()), "粉丝"));
          commentView.setText(buildStatText(NumberFormatter.formatCount(saveVideoBean.getComments()), "评论"));
          totalView.setText(buildStatText(NumberFormatter.formatCount(saveVideoBean.getHits()), "累计观看"));
          maxOnlineView.setText(buildStatText(NumberFormatter.formatCount(saveVideoBean.getMax_online()), "同时最高"));
        } else {
          DarkToastUtil.showToast(context, message);
        }
      }
    }.request(videoId, 1);
  }

  //open anchor's profile
  private void openAnchorProfile() {
    if (liveBean != null) {
      // Builds a MemberBean from the live room's anchor fields so the profile screen can open
      // without another lookup.
      MemberBean memberBean = new MemberBean();
      memberBean.setMemberid(liveBean.getMemberid());
      memberBean.setNickname(liveBean.getNickname());
      memberBean.setAvatar(liveBean.getAvatar());
      memberBean.setDesc(liveBean.getDesc());
      ProfileNavigator navigator = new ProfileNavigator();
      navigator.open(context, memberBean);
    }
  }

  /**
   * 关注
   */
  private void followAnchor() {
    new FollowCallback() {
      @Override
      public void onResult(boolean result, String message, Map<Long, Integer> followed) {
        // The label is set in the callback without checking result.
        followButton.setText("已关注");
      }
    }.follow(liveBean.getMemberid());
  }

  /**
   * 取消关注
   */
  private void unfollowAnchor() {
    new UnfollowCallback() {
      @Override
      public void onResult(boolean result, String message, Integer followed) {
        followButton.setText("关注主播");
      }
    }.cancelFollow(liveBean.getMemberid());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes pending bitmap posts, so no image update runs after destroy.
    handler.removeCallbacksAndMessages(null);
    handler.removeCallbacksAndMessages(null);
  }
}
