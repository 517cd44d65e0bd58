/*
 * Builds a centered, non-dimmed progress dialog from a layout and drives its
 * ClearCacheProgressView. Both static factories store the new dialog and its progress view in
 * static fields, so later calls update the most recently built dialog. updateProgress builds a
 * dialog through showProgress only if none exists yet, then sets the text and progress.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.view.ClearCacheProgressView;

import org.apache.commons.lang3.StringUtils;

public class ClearCacheDialog extends Dialog {
	/**
	 * Static, so it is shared by every instance and replaced whenever a factory builds a dialog.
	 */
	private static ClearCacheProgressView progress;
	private static ClearCacheDialog pDialog = null;
	public ClearCacheDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Builds and returns the dialog but does not show it, so the caller must call show(). Neither
	 * a touch outside nor the back key cancels it. A null or empty msg keeps the layout's own
	 * text.
	 */
	public static ClearCacheDialog showProgress(Context context, String msg) {
		 pDialog = new ClearCacheDialog(context,
				R.style.EncodeProgressDialog);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.setContentView(R.layout.clear_cache_dialog);
		pDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		Window dialogWindow = pDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0f; // 取消黑色背景
		dialogWindow.setAttributes(lp);

		progress = (ClearCacheProgressView) pDialog
				.findViewById(R.id.roundProgressBarView);
		progress.setProgress(0);
		if (StringUtils.isNotEmpty(msg)) {
			progress.setText(msg);
		}
		return pDialog;
	}

	/**
	 * Same as showProgress, except that cancelAble decides whether the back key can cancel the
	 * dialog.
	 */
	public static ClearCacheDialog showCancelableProgress(Context context, String msg,
			boolean cancelAble) {
		 pDialog = new ClearCacheDialog(context,
				R.style.EncodeProgressDialog);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(cancelAble);
		pDialog.setContentView(R.layout.clear_cache_dialog);
		pDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		Window dialogWindow = pDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0f; // 取消黑色背景
		dialogWindow.setAttributes(lp);

		progress = (ClearCacheProgressView) pDialog
				.findViewById(R.id.roundProgressBarView);
		
		progress.setProgress(0);
		if(StringUtils.isNotEmpty(msg)){
		progress.setText(msg);
		}
		return pDialog;
	}

	public ClearCacheDialog updateProgress(Activity context, String msg, int current) {
		if (pDialog == null) {
			pDialog =showProgress(context, msg);
		}
		if (progress != null) {
			if (StringUtils.isNotEmpty(msg)) {
				progress.setText(msg);
			}
			progress.setProgress(current);
		}
		return pDialog;
	}
}
