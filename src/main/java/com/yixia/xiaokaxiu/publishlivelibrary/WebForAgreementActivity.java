/*
 * Shows an agreement web page and records the member's acceptance. Tapping the agree button
 * submits the agreement, then checks the member's real-name status, opening RecordActivity or
 * AuthenticationActivity and finishing. The web view runs JavaScript, prefers cached content,
 * sends three custom link schemes to the system, and loads every other link in place. The back key
 * walks the page history before closing. submitAgreement creates and shows loadingDialog, and
 * getTurename dismisses it, so getTurename must run after submitAgreement.
 */
package com.yixia.xiaokaxiu.publishlivelibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yixia.xiaokaxiu.publishlivelibrary.bean.TrueNameApproveBean;
import com.yixia.xlibrary.base.BaseFragmentActivity;
import com.yixia.xlibrary.view.HeaderView;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.publish.activity.RecordActivity;

import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NullStringUtils;
import unnamed.DarkToastUtil;
import unnamed.TrueNameStatusRequest;
import unnamed.UserAgreementRequest;

public class WebForAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private WebView webView;
    private HeaderView agreementHeaderView;
		private String url;
		private String shareUrl;
		private Button agreeButton;
		private GestureDetector gestureDetector;
		 private LoadingDialog loadingDialog;
	 	@Override
	 	protected int getLayoutId() {
	 		return R.layout.activity_web_agreement;
	 	}

	 	@Override
	 	protected String getHeaderTitle() {
	 		return "";
	 	}

	 	@Override
	 	protected void initViews() {
	 		agreementHeaderView = (HeaderView) findViewById(com.yixia.xlibrary.R.id.header_view);
	 		webView = (WebView) findViewById(R.id.web_view);
	 		agreeButton = (Button) findViewById(R.id.btn_agree);
	 		// The button starts in the selected state.
	 		agreeButton.setSelected(true);
	 	}
	 	
	 	@Override
	 	protected void initData() {
	 	  url = getIntent().getStringExtra("url");
      shareUrl = getIntent().getStringExtra("share_url");
        
	 		if (agreementHeaderView != null) {
	 			// The close button finishes at once, whatever the page history.
	 			agreementHeaderView.setRightButton("关闭", new View.OnClickListener() {
	 				@Override
	 				public void onClick(View v) {
	 					finish();
	 				}
	 			});
	 		}
	 		// 若用透明网页，则防止界面白屏白闪
	 		webView.setBackgroundColor(Color.TRANSPARENT);
	 		
	 		WebSettings settings = webView.getSettings();
	 		settings.setJavaScriptEnabled(true);
	 		// A cached copy is used whenever one exists, even if it is stale.
	 		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	 		webView.setWebViewClient(new WebViewClient() {
	 			
	 			@Override
	 			public void onPageStarted(WebView view, String url, Bitmap favicon) {
	 				super.onPageStarted(view, url, favicon);
	 			}
	 			
	 			@Override
	 			public void onPageFinished(WebView view, String url) {
	 				super.onPageFinished(view, url);
               
	 				// The header title changes only when the loaded page has a non-empty title.
	 				if (!NullStringUtils.isEmptyOrNull(view.getTitle())) {
	 					agreementHeaderView.setTitle("");
	 					agreementHeaderView.setTitle(view.getTitle());
	 				}
					if (webView.canGoBack() && webView.canGoBack()) {
                    }
	 			}
	 			
	 			@Override
	 			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	 				if (url.startsWith("www")) {
	 					url = "http://" + url;
	 				}
	 				// Links with these three schemes open through an ACTION_VIEW intent, but only
	 				// when an activity can handle it; otherwise the link is logged and nothing
	 				// opens. All other links load in this view, and returning true stops the
	 				// WebView from handling the link itself.
	 				if (url.startsWith("xkx://") || 
	 		        		url.startsWith("xktv://") ||
							url.startsWith("shaker://")) {
	 		            Uri uri = Uri.parse(url);
	 		            
	 		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	 		            if (intent.resolveActivity(getPackageManager()) != null) {
	 		                startActivity(intent);
	 		            } else {
	 		                Logger.error(url + "error:app no install");
	 		            }
	 		            
	 		        } else {
	 		        	view.loadUrl(url);
	 		        }
	 				return true;
	 			}
	 			
	 		});
	 		webView.loadUrl(url);
	 		
	 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 更早的系统会把所有公开方法连同反射一并暴露给页面
	 			webView.addJavascriptInterface(WebForAgreementActivity.this, "loadimg");
	 		}
	 		gestureDetector = new GestureDetector(activity, new SwipeGestureListener());
	 		// Returning false leaves scrolling and taps to the web view; the detector only watches
	 		// the touches.
	 		webView.setOnTouchListener(new View.OnTouchListener() {
	 			@Override
	 			public boolean onTouch(View v, MotionEvent event) {
	 				gestureDetector.onTouchEvent(event);
	 				return false;
	 			}
	 		});
	 	}
	 	
	 
	 	@Override
	 	protected void initListeners() {
	 	 
		  
			
	 	}
	 	
	 	@Override
	 	public void onClick(View v) {
	 		final int id = v.getId();
	 		if (id == R.id.btn_agree) {
	 			submitAgreement();
	 		} 
	 	}
	 	
	 	@Override
	 	protected void onPause() {
	 		super.onPause();
	 		webView.onPause();
	 	}
	 	
	 	@Override
	 	protected void onResume() {
	 		super.onResume();
	 		webView.onResume();
	 	}
	 	
	 	@Override
	 	protected void onDestroy() {
	 		webView.destroy();
	 		super.onDestroy();
	 	}
	 	
	 	@Override
	 	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		// Back is handled on key down, so the up event never reaches the default handling that
	 		// would close the screen.
	 		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
	 			goBackOrFinish();
	 			return true;
	 		}
	 		return super.onKeyDown(keyCode, event);
	 	}
	 	
	 	private void goBackOrFinish() {
	 		if (webView.canGoBack()) {
	 			webView.goBack();
	 		} else {
	 			finish();
	 		}
	 	}
	 	
	 	private void openRecordActivity() {
      Intent intent = new Intent(activity, RecordActivity.class);
      intent.putExtra("topic", getIntent().getStringExtra("topic"));
      intent.putExtra("isJump",true);
      startActivity(intent);
	 	}
	 	
	 	/**
	 	 * Dismisses loadingDialog, which only submitAgreement creates. On success it opens
	 	 * RecordActivity when the code is 0 or the progress is 0 or 1, and otherwise opens
	 	 * AuthenticationActivity with the bean. It finishes in both cases. A null bean leaves the
	 	 * screen open, and a failure shows the message.
	 	 */
	 	public void getTurename() {
	 	    new TrueNameStatusRequest() {
	 			
	 			@Override
	 			public void onFinish(boolean isSuccess, String mMsg,
	 					TrueNameApproveBean mBean) {
	 			    loadingDialog.dismiss();
	 			    if (isSuccess) {
	 				if (mBean != null) {
	 				    if (mBean.getCode() == 0 || mBean.getProgress() == 0
	                || mBean.getProgress() == 1 || (mBean.getCode() == 2 && mBean.getStatus() == 1 && mBean.getProgress() == 1)) {
	 					openRecordActivity();
	 				    } else {
                            Intent intent = new Intent(WebForAgreementActivity.this, AuthenticationActivity.class);
							// Tells AuthenticationActivity which flow started it.
							intent.putExtra("source_activity", "PublishActivity");
                            intent.putExtra("TrueNameApproveBean", mBean);
                            startActivity(intent);
	 				    }
	 				    
	 				    finish();
	 				}
	 			    } else {
                    DarkToastUtil.showToast(activity, mMsg);
	 			    }
	 			}
	 
	 		}.checkAuthed(MemberBean.getInstance().getMemberid());
	 	}
	 	
	 	class SwipeGestureListener implements GestureDetector.OnGestureListener {

	 		@Override
	 		public boolean onDown(MotionEvent e) {
	 			return false;
	 		}

	 		@Override
	 		public void onShowPress(MotionEvent e) {

	 		}

	 		@Override
	 		public boolean onSingleTapUp(MotionEvent e) {
	 			return false;
	 		}
	 		
	 		@Override
	 		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
	 			return false;
	 		}

	 		@Override
	 		public void onLongPress(MotionEvent e) {

	 		}

	 		@Override
	 		public boolean onFling(MotionEvent e1, MotionEvent e2,
	 				float velocityX, float velocityY) {
		    // Shows the agree button when the fling's downward travel is under 100 pixels. An
		    // upward fling gives a negative value and qualifies; a 150-pixel downward fling does
		    // not.
		    if (e2.getY() - e1.getY() < 100) {
                agreeButton.setVisibility(View.VISIBLE);
            }
	 			return true;
	 		}
	 	}
	 	
	 	/**
	 	 * Reuses a single dialog across taps. On failure it dismisses the dialog and shows the
	 	 * message. On success the dialog stays up until getTurename completes.
	 	 */
	 	private void submitAgreement() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
            new UserAgreementRequest() {
                
                @Override
                public void onFinish(boolean isSuccess, String mMsg,
		    TrueNameApproveBean mBean) {
                    if (isSuccess) {
                        getTurename();
                    } else {
                        DarkToastUtil.showToast(activity, mMsg);
                        loadingDialog.dismiss();
                    }
                    
                }
            }.agreeUserAgreement(MemberBean.getInstance().getMemberid());
	    }
}
