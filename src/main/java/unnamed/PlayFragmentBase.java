/*
 * Holds what the host injects into a play fragment: the state, gesture, click and screen-mode
 * listeners, the live bean, the play URL and the initial controls visibility. Setters must run
 * before the subclass binds data, since the subclass reads these fields then. Subclasses supply
 * the screen-mode layout and start/stop playback.
 */
package unnamed;

import android.view.View;

import tv.garvoza.base.bean.LiveBean;

public abstract class PlayFragmentBase extends BaseLiveFragment{

  protected MessageSender stateListener;
  protected PlayerControlListener gestureListener;
  protected View.OnClickListener clickListener;
  protected ScreenChangeListener screenModeController;
  protected LiveBean liveBean;
  protected String playUrl;
  /**
   * Read once when the subclass binds data, so changing it later has no effect through this field.
   */
  protected boolean controlsVisible = false;

  //Set message sender
  public void setStateListener(MessageSender stateListener){
    this.stateListener = stateListener;
  }

  //Set player gesture listener
  public void setGestureListener(PlayerControlListener gestureListener){
    this.gestureListener = gestureListener;
  }

  /**
   * A no-op here; subclasses that have an input area override it.
   */
  public void setInputVisible(boolean visible){
    //sub class to implement
  }

  public void setClickListener(View.OnClickListener clickListener){
    this.clickListener = clickListener;
  }

  public void setScreenModeController(ScreenChangeListener screenModeController) {
    this.screenModeController = screenModeController;
  }

  public void setLiveBean(LiveBean liveBean){
    this.liveBean = liveBean;
  }

  public void setControlsVisible(boolean visible){
    controlsVisible = visible;
  }

  public abstract void onScreenModeChanged(boolean isFullScreen, int width, int height);

  /**
   * stop player
   */
  public abstract void stopPlayback();

  public abstract void startPlayback();
}
