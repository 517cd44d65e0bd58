/*
 * Shows the member's wallet balances and links to recharge, cash-out, exchange and help pages.
 * initData starts loadWallet, which shows a loading dialog, requests the wallet by member id and
 * IP address, and on success fills the diamond, coin and cash views and caches the bean.
 * onEventMainThread fills the same three views from an EventBusWalletBean whenever EventBus
 * delivers one on the main thread. onClick routes taps, and the two help links act only after a
 * wallet has been cached.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.live.activity.WebActivity;
import com.yixia.xlibrary.view.HeaderView;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;

import unnamed.AsyncRequest;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.SimpleWalletRequest;
import org.greenrobot.eventbus.Subscribe;
import unnamed.DarkToastUtil;

public class AccountActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener {
	private HeaderView headerView;

	//充值人民币
	private TextView rechargeRmbView;
	//人民币提现
	private TextView rmbCashView;
	//兑换小咔币
	private TextView exchangeXkbView;
	//钻石
	private TextView diamondView;
	//秀币
	private TextView coinView;
	private TextView cashView;
	//补贴规则
	private TextView payTipsView;
	//常见问题
	private TextView questionView;
	private TextView xkbCoinTv;


	private Context context;
	/**
	 * Null until a successful load; while null, taps on the tips and question links do nothing.
	 */
	private WalletBean wallet;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account;
	}

	@Override
	protected String getHeaderTitle() {
		return "";
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.header_view);
		rechargeRmbView = (TextView) findViewById(R.id.account_recharge_rmb);
		rmbCashView = (TextView) findViewById(R.id.account_rmb_cash);
		exchangeXkbView = (TextView) findViewById(R.id.account_exchange_xkb);
		diamondView = (TextView) findViewById(R.id.account_diamond_tv);
		coinView = (TextView) findViewById(R.id.account_coin_tv);
		cashView = (TextView) findViewById(R.id.account_cash_tv);
		payTipsView = (TextView) findViewById(R.id.account_pay_tips_tv);
		questionView = (TextView) findViewById(R.id.account_question_tv);
		xkbCoinTv = (TextView) findViewById(R.id.xkb_coin_tv);
	}

	@Override
	protected void initData() {
		// Set before loadWallet because the request needs it for the IP address and showWallet for
		// resources.
		context = this;
		loadWallet();
		if (headerView != null) {
			headerView.setTitle(getHeaderTitle());
			headerView.setLeftButton(R.drawable.btn_back);
		}
	}

	@Override
	protected void initListeners() {
		rechargeRmbView.setOnClickListener(this);
		rmbCashView.setOnClickListener(this);
		exchangeXkbView.setOnClickListener(this);
		questionView.setOnClickListener(this);
		payTipsView.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusWalletBean event) {
		long diamond = event.getDiamond();
		long goldcoin = event.getGoldcoin();
		float totalcash = event.getTotalcash();

		diamondView.setText(diamond + "");
		coinView.setText(goldcoin + "");
		// Unlike showWallet, which formats a String, this passes the float cash value straight to
		// the format string.
		cashView.setText(String.format(context.getResources().getString(R.string.cash_tips_rmb), totalcash));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_recharge_rmb) {
			Intent intent = new Intent(activity, PayActivity.class);
			// The current coin text, as shown on screen, is handed to the pay screen as the "coin"
			// extra.
			intent.putExtra("coin", coinView.getText());
			startActivity(intent);
		} else if (id == R.id.account_rmb_cash) {
			Intent intent = new Intent(activity, GetMoneyActivity.class);
			startActivity(intent);
		} else if (id == R.id.account_exchange_xkb) {
			Intent intent = new Intent(activity, ExchangeActivity.class);
			startActivity(intent);
		} else if (id == R.id.account_pay_tips_tv) {
			if (wallet != null) {
				Intent intent = new Intent(activity, WebActivity.class);
				// The help URL is the wallet's rule address with "?secdata=" and the current sec
				// data appended as the query.
				String url = wallet.getSubsidyrules() + "?secdata=" + AsyncRequest.getSecData();
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} else if (id == R.id.account_question_tv) {
			if (wallet != null) {
				Intent intent = new Intent(activity, WebActivity.class);
				String url = wallet.getQuestions() + "?secdata=" + AsyncRequest.getSecData();
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 closes this screen; other codes are ignored.
		if (requestCode == 1) {
			finish();
		}
	}

	private void loadWallet() {
		final LoadingDialog loadingDialog = new LoadingDialog(activity);
		loadingDialog.setMessage("");
		loadingDialog.show();
		new SimpleWalletRequest() {
			@Override
			public void onResult(boolean success, String message, WalletBean walletBean) {
				loadingDialog.dismiss();
				// A null bean only dismisses the dialog, even when a message is present; a failed
				// reply with a bean toasts its message.
				if (walletBean != null) {
					if (success) {
						// Views are filled before the bean is cached, so the help links work only
						// after this.
						showWallet(walletBean);
						wallet = walletBean;
					} else {
						DarkToastUtil.showToast(activity, message);
					}
				}
			}
		}.loadSimpleWallet(MemberBean.getInstance().getMemberid(), NetworkUtil.getIpAddress(context));
	}

	private void showWallet(WalletBean walletBean) {
		diamondView.setText(String.valueOf(walletBean.getDiamond()));
		coinView.setText(String.valueOf(walletBean.getGoldcoin()));
		cashView.setText(String.format(context.getResources().getString(R.string.cash_tips_rmb), String.valueOf(walletBean.getTotalcash())));
	}


}
