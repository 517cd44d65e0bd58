/*
 * Plays a live stream through the process-wide SharedLivePlayer and hosts the audience controls
 * around it: chat, link-mic and zoom. initData records this fragment as the static delegateOwner
 * and installs a delegate that routes player events to onPlayerEvent and statistics to
 * statsReporter. onStart may rewrite the stream host to a cached IP from hostResolver before
 * starting playback. Landscape streams get a resized surface and a zoom button. The link-mic
 * dialog lives in the activity's dialog container, and its apply/cancel state is a static on
 * ConnMikeDialog. onDestroy releases the player on a background thread, and only if this fragment
 * still owns the delegate.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.live.media.LivePlayer;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.reflex.privatechat.view.LiveChatButton;
import tv.garvoza.play.service.GetNGBServer;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.ConnMikeDialog;
import org.greenrobot.eventbus.EventBus;

public class LiveStreamPlayFragment extends PlayFragmentBase {

  /**
   * Preference key read by the link-mic click handler; a stored count above 1 stops the dialog
   * from opening.
   */
  public static String startUpVideoPlayerKey = "isStartUpVideoPlayer";
  private SurfaceView surfaceView;
  private View sendMsgLayout;
  LiveChatButton chatButton;
  public ImageButton connAnchorsButton;
  LiveChatButton.UnreadChangeListener unReadChangeListener;
  View.OnClickListener chatClickListener;
  /**
   * The URL actually passed to startPlay in onStart, possibly with an IP inserted. startPlayback
   * replays it, and onDestroy calls stopPlay only when it is non-null.
   */
  private String currentPlayUrl;
  private ImageButton zoomButton;
  private ImageButton zoomCloseButton;
  private int screenWidth;
  private NgbDao hostResolver;
  /**
   * Filled in onStart when the play URL matches the host pattern; onPlayerEvent reads them on code
   * 1203 to count an error against the first IP.
   */
  private String[] hostIps;
  private String hostKey;
  private ConnMikeDialog connMikeDialog;
  @Nullable
  private StatsReporter statsReporter;
  @Nullable
  private String scid;
  // The fragment whose delegate is currently set on the shared player. Guarded by LiveStreamPlayFragment.class.
  private static LiveStreamPlayFragment delegateOwner;

  //Create instance
  public static LiveStreamPlayFragment newInstance(LiveBean liveBean) {
    // playUrl is copied from the bean here, so onStart can play without any further setup.
    LiveStreamPlayFragment livePlayFragment = new LiveStreamPlayFragment();
    livePlayFragment.liveBean = liveBean;
    livePlayFragment.playUrl = liveBean.getPlayurl();
    return livePlayFragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_play_live;
  }

  @Override
  protected void initData() {
    //初始化连接主播状态
    ConnMikeDialog.setConnMikeState(0);
    hostResolver = new NgbDao(context);
    statsReporter = new StatsReporter();
    scid = liveBean.getScid();
    statsReporter.setSessionId(liveBean.getMemberid(), scid);
    //Set event call back listener
    synchronized (LiveStreamPlayFragment.class) {
      delegateOwner = this;
    }
    // The event message text is dropped; only the numeric code reaches onPlayerEvent.
    SharedLivePlayer.getSharedInstance().setDelegate(new LivePlayer.LivePlayerDelegate() {
      @Override
      public void onEventCallback(int carrier, String message) {
        onPlayerEvent(carrier);
      }

      @Override
      public void onNetStatisticsCallback(int carrier, String message) {
        onNetStatistics(carrier, message);
      }

      @Override
      public void onLogCallback(int what, String level) {
        Logger.info("播放器回掉日志：" + what + "+" + level);
      }
    });
    SharedLivePlayer.getSharedInstance().setLogLevel(1);
    Logger.info("播放器初始化完成");
  }

  @Override
  protected void findViews() {
    surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
    sendMsgLayout = rootView.findViewById(R.id.send_msg_layout);
    chatButton = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
    connAnchorsButton = (ImageButton) rootView.findViewById(R.id.btn_conn_anchors);
    // INVISIBLE rather than GONE keeps the button's layout space. When chat is enabled,
    // getSource() must be non-null, because equals is called on it.
    if (!FeatureFlags.chatEnabled) {
      chatButton.setVisibility(View.INVISIBLE);
    } else if (liveBean.getPlay_type() == 1 || liveBean.getSource().equals("10018")) {
      chatButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  protected void bindData() {
    // This width is the display width used by applyLandscapeLayout and by the full-screen zoom
    // button position.
    screenWidth = ScreenUtil.getResourceDisplayMetrics(context.getApplicationContext()).widthPixels;
    // The surface must be attached before onStart calls startPlay.
    SharedLivePlayer.getSharedInstance().setUIVIew(surfaceView);
    // Any stream with width >= height, square included, gets the landscape layout. For example,
    // 1280x720 qualifies and 720x1280 keeps the default layout.
    if (liveBean.getWidth() >= liveBean.getHeight()) {    //需要改变屏幕尺寸
      applyLandscapeLayout(liveBean.getWidth(), liveBean.getHeight());
    }
    if (liveBean.getLivetype() == 1) {
      connAnchorsButton.setVisibility(View.VISIBLE);
    } else {
      connAnchorsButton.setVisibility(View.GONE);
    }
    // Applies controlsVisible, which the host sets through the base-class setter before binding.
    setInputVisible(controlsVisible);
  }

  @Override
  protected void bindListeners() {
    rootView.setOnClickListener(clickListener);
    // Horizontal drags report offsets relative to the X of the down event. The up event is
    // consumed only when the total drag passes 200 px in either direction.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      float startX;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the root view's own touch handling, including clickListener, still
        // run. For example, down at x=300 and up at x=50 gives dx=-250, so onStop fires and the
        // tap is consumed. Up at x=450 gives dx=150, so onStop is not called and the click goes
        // through.
        boolean conntmCalled = false;
        if (gestureListener != null) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              startX = event.getX();
              gestureListener.onStart();
              break;
            case MotionEvent.ACTION_MOVE:
              gestureListener.onSeek((int) (event.getX() - startX));
              break;
            case MotionEvent.ACTION_UP:
              float dx = (event.getX() - startX);
              if (dx < -200) {
                gestureListener.onStop();
                conntmCalled = true;
              } else if (dx > 200) {
                gestureListener.onStop();
                conntmCalled = true;
              }
              break;
          }
        }
        return conntmCalled;
      }
    });
    chatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //点击时清空未阅读数目
        ((LiveChatButton) view).setTipsNumber(0);
        if (chatClickListener != null) {
          chatClickListener.onClick(view);
        }
      }
    });
    // Unread changes are forwarded only when an outer listener has been assigned to
    // unReadChangeListener.
    chatButton.setUnReadChangeListener(new LiveChatButton.UnreadChangeListener() {
      @Override
      public void onUnreadCountChanged(int count) {
        if (unReadChangeListener != null) {
          unReadChangeListener.onUnreadCountChanged(count);
        }
      }
    });

    //连线主播
    connAnchorsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The checks run in order: the room's blacklist flag, then can_linkmic 0 with a server
        // message, then the count of other players. Only when all three pass does the dialog open.
        if (liveBean.getIsblack() == 1) {
          DarkToastUtil.showToast(context, "由于主播的权限设置，无法使用此功能！");
        } else {
          if (liveBean.getCan_linkmic() == 0 && liveBean.getMsg_linkmic() != null) {
            DarkToastUtil.showToast(context, liveBean.getMsg_linkmic());
          } else {
            long startPlayCount = PreferenceHelper.getInstance().getLong(startUpVideoPlayerKey, 0L);
            if (startPlayCount > 1) {
              DarkToastUtil.showToast(context, "请先关闭其他播放器！");
            } else {
              showConnMikeDialog();
            }
          }
        }
      }
    });
  }

  public void setChatClickListener(View.OnClickListener listener) {
    this.chatClickListener = listener;
  }

  @Override
  public void onStart() {
    super.onStart();
    //Start a play
    if (!TextUtils.isEmpty(this.playUrl) && !SharedLivePlayer.getSharedInstance().isStart()) {
      String finalPlayUrl = this.playUrl;
      Logger.info("没有折腾之前的地址：" + playUrl);
      //Redirect the live stream url
      String regex = "(http://)\\S+(/live/)";
      Pattern pattern = Pattern.compile(regex);
      Matcher matcher = pattern.matcher(this.playUrl);
      if (matcher.find()) {
        hostKey = matcher.group(0);
        this.hostIps = hostResolver.getValues(hostKey);
        //从存储中取出ip进行替换
        if (hostIps != null && hostIps.length > 0) {
          StringBuilder builder = new StringBuilder(playUrl);
          builder.insert("http://".length(), hostIps[0] + "/");
          finalPlayUrl = builder.toString();
        } else {
          //Start NGBServer
          Intent intent = new Intent(context, GetNGBServer.class);
          intent.putStringArrayListExtra("urls", APPConfigBean.getInstance().getWs_play_urls());
          context.startService(intent);
        }
      }
      this.currentPlayUrl = finalPlayUrl;
      Logger.info("当前播放的流地址：" + currentPlayUrl);
      SharedLivePlayer.getSharedInstance().setBufferTime(200);
      SharedLivePlayer.getSharedInstance().startPlay(finalPlayUrl);
    }
  }

  @Override
  public void onDestroy() {
    // The surface is detached on the main thread at once, before the background release below.
    SharedLivePlayer.getSharedInstance().setUIVIew(null);
    chatButton.unregisterObserver();
    // stopPlay and delegate removal run off the main thread under the class lock. They are skipped
    // when another fragment became delegateOwner in the meantime.
    new Thread(){
      @Override
      public void run() {
        synchronized (LiveStreamPlayFragment.class) {
          if(delegateOwner == LiveStreamPlayFragment.this && SharedLivePlayer.getSharedInstance() != null) {
            if (currentPlayUrl != null) {
              SharedLivePlayer.getSharedInstance().stopPlay();
            }
            SharedLivePlayer.getSharedInstance().setDelegate(null);
            delegateOwner = null;
          }
        }
      }
    }.start();
    // The background thread does not touch hostResolver, so clearing it right after start() is
    // independent of that thread.
    this.hostResolver = null;
    super.onDestroy();
  }

  @Override
  public void setInputVisible(boolean visible) {
    if (sendMsgLayout != null) {
      AnimUtil.fadeView(sendMsgLayout, visible, 200);
    }
  }

  @Override
  public void onScreenModeChanged(boolean isFullScreen, int width, int height) {
    // In full screen the surface takes the given size. An existing zoom button is moved to the
    // right, with its top margin set to screenWidth minus 50dp, and shows the close icon.
    if (isFullScreen) {
      FrameLayout.LayoutParams layoutParamsSurface = new FrameLayout.LayoutParams(width, height);
      surfaceView.setLayoutParams(layoutParamsSurface);
      if(zoomButton != null) {
        FrameLayout.LayoutParams layoutParamsZoom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsZoom.topMargin = screenWidth - DensityUtils.dip2px(context, 50f);
        layoutParamsZoom.gravity = Gravity.RIGHT;
        zoomButton.setLayoutParams(layoutParamsZoom);
        zoomButton.setImageResource(R.drawable.btn_zoom_close_n);
        zoomButton.setLayoutParams(layoutParamsZoom);
      }
    } else {
      // Leaving full screen reapplies the bean's dimensions; for a portrait stream this leaves the
      // layout unchanged.
      applyLandscapeLayout(liveBean.getWidth(), liveBean.getHeight());
      if (zoomCloseButton != null) {
        ((FrameLayout) rootView).removeView(zoomCloseButton);
      }
    }
  }

  /**
   *
   * Stop player playback
   */
  @Override
  public void stopPlayback() {
    SharedLivePlayer.getSharedInstance().stopPlay();
  }

  @Override
  public void startPlayback() {
    // currentPlayUrl is null if onStart never started a stream.
    SharedLivePlayer.getSharedInstance().startPlay(currentPlayUrl);
  }

  //Receive event from player, and pass status to activity
  public void onPlayerEvent(int carrier) {
    System.out.println("what :" + carrier);
    Logger.info("播放器状态码：" + carrier);
    switch (carrier) {
      case 17: SharedLivePlayer.getSharedInstance().startPlay(playUrl); break;
      case 1105: stateListener.sendMessage(21); break;
      case 1100:
      case 1101: stateListener.sendMessage(19); break;
      case 1205: stateListener.sendMessage(17); break;
      case 1203:                                                        //网络请求超时
        System.out.println("网络请求超时");
        try {
          // The catch logs any exception raised here, including the case where hostKey is set but
          // hostIps is null or empty.
          if (!TextUtils.isEmpty(hostKey) && !TextUtils.isEmpty(hostIps[0])) {
            System.out.println("key:" + hostKey);
            System.out.println("ips" + hostIps[0]);
            hostResolver.incrementErrorTime(hostKey, hostIps[0]);
          }
        } catch (Exception e) {
          Logger.error(e.toString());
        }
        break;
      case 1000: stateListener.sendMessage(19); break;
      default: break;
    }
  }
  //Receive statistic info
  public void onNetStatistics(int carrier, String message) {
    if(statsReporter != null) {
      statsReporter.reportPlay(carrier, message, scid);
    }
  }

  //Apply new layout when screen size changed
  private void applyLandscapeLayout(int width, int height) {
    // The liveBean width > 0 check guards the division. The height is scaled to the screen width:
    // 1280x720 on a 1080 px screen gives 720*1080/1280 = 607 px, using integer division. The
    // surface sits 118dp from the top.
    if (width >= height && liveBean.getWidth() > 0) {   //需要改变屏幕尺寸
      int displayWidth = screenWidth;
      int displayHeight = liveBean.getHeight() * displayWidth / liveBean.getWidth();
      FrameLayout.LayoutParams layoutParamsSurface = new FrameLayout.LayoutParams(displayWidth, displayHeight);
      layoutParamsSurface.topMargin = DensityUtils.dip2px(context, 118f);
      surfaceView.setLayoutParams(layoutParamsSurface);
      screenModeController.onSizeChanged(width, height);

      //修改聊天
      Button btn_chat_message_layout = (Button) rootView.findViewById(R.id.btn_chat);
      btn_chat_message_layout.setBackgroundResource(R.drawable.shape_edit_chat_for_full);
      LiveChatButton btn_chat_mark = (LiveChatButton) rootView.findViewById(R.id.unReadMessageCount);
      btn_chat_mark.setIconForBlackBackground();
      //修改分享图标
      ImageButton btn_share = (ImageButton) rootView.findViewById(R.id.btn_share);
      btn_share.setImageResource(R.drawable.btn_play_share_have_stroke_n);

      FrameLayout.LayoutParams layoutParamsZoom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      // Places the zoom button's top 50dp above the surface's bottom edge (118dp + displayHeight -
      // 50dp).
      layoutParamsZoom.topMargin = DensityUtils.dip2px(context, 118f) + displayHeight - DensityUtils.dip2px(context, 50f);
      layoutParamsZoom.gravity = Gravity.RIGHT;
      // The button is created and added to the root only once, and reused on later calls. Tapping
      // it asks the controller for NORMAL mode.
      if(zoomButton == null) {
        zoomButton = new ImageButton(context);
        zoomButton.setBackgroundResource(0);
        zoomButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            screenModeController.onScreenModeChanged(ScreenChangeListener.ScreenMode.NORMAL);
          }
        });
        ((FrameLayout) rootView).addView(zoomButton);
      }
      zoomButton.setImageResource(R.drawable.btn_zoom_open_n);
      zoomButton.setLayoutParams(layoutParamsZoom);
    }
  }

  //显示连线主播列表
  public void showConnMikeDialog() {
    if (getActivity() != null) {
      VideoPlayActivity activity = (VideoPlayActivity) getActivity();
      if (activity.fragmentList.size() > 1) {
        DarkToastUtil.showToast(context, "您正在连线中...");
        LiveLogUtil.debug("conn_mike", "showUserMike()...");
      } else {
        // On API 23+, missing camera or microphone permission triggers a request with code 101 and
        // returns. No dialog is shown during this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                  PackageManager.PERMISSION_GRANTED ||
                  ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                          != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    100 + 1);
            return;
          }
        }

        // A fresh dialog is built on each call. refreshConnMikeState needs connMikeDialog
        // assigned, so it must run after this line.
        connMikeDialog = new ConnMikeDialog(context);
        refreshConnMikeState();
        connMikeDialog.setListener(new ConnMikeDialog.ActionListener() {
          @Override
          public void onClick(int status) {
            // Toggles the static state. From 0, it sets 1, posts a request with type 1, prepares
            // LinkMicManager and switches the dialog to its cancel label. From any other value, it
            // sets 0, posts type 5 and removes the dialog.
            if (liveBean.getIsblack() == 1) {
              DarkToastUtil.showToast(context, "由于主播的权限设置，无法使用此功能");
            } else {
              if (ConnMikeDialog.getConnMikeState() == 0) {
                UmengReporter.reportToUmeng(getActivity(), "video_chat_audience_apply", "video_chat_audience_apply");
                ConnMikeDialog.setConnMikeState(1);
                MoreMikeLiveRequestBean bean = new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 1);
                EventBus.getDefault().post(bean);
                LinkMicManager.getInstance().prepare(getActivity().getApplicationContext());
                connMikeDialog.setCancleApplyMike();
              } else {
                UmengReporter.reportToUmeng(getActivity(), "video_chat_audience_cancel", "video_chat_audience_cancel");
                ConnMikeDialog.setConnMikeState(0);
                MoreMikeLiveRequestBean bean = new MoreMikeLiveRequestBean(liveBean.getMemberid(), (byte) 5);
                EventBus.getDefault().post(bean);
                removeConnMikeDialog();
              }
            }
          }
        });
        connMikeDialog.setDialogListener(new BaseDialogView.DismissListener() {
          @Override
          public void onDismiss() {
            //移除连线主播列表
            removeConnMikeDialog();
          }
        });
        // Inserted at index 0, below any views already in the container.
        activity.getDialogContainer().addView(connMikeDialog, 0);
        connMikeDialog.show();
      }
    }
  }


  //关闭连线主播列表
  public void onConnMikeClosed() {
    //移除连线主播列表
    removeConnMikeDialog();
  }

  //刷新连线弹框
  public void refreshConnMikeState() {
    // A blacklisted room is forced back to 0, so the dialog always offers "apply" there.
    if (liveBean.getIsblack() == 1) {
      ConnMikeDialog.setConnMikeState(0);
    }
    if (ConnMikeDialog.getConnMikeState() == 0) {
      connMikeDialog.setApplyMike();
    } else {
      connMikeDialog.setCancleApplyMike();
    }
  }

  public void removeConnMikeDialog() {
    // Clears every view in the activity's dialog container, not only this fragment's dialog.
    if (getActivity() != null && ((VideoPlayActivity) getActivity()).getDialogContainer() != null) {
      ((VideoPlayActivity) getActivity()).getDialogContainer().removeAllViews();
    }
  }

  @Override
  public void onDestroyView() {
    // Removes the dialog before the view hierarchy is torn down.
    removeConnMikeDialog();
    super.onDestroyView();
  }
}
