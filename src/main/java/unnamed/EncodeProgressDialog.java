/*
 * Shows a centred dialog that cannot be cancelled and does not dim the screen, holding a round
 * progress view whose text and progress callers update while work runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.view.RoundNumberProgressView;

import org.apache.commons.lang3.StringUtils;

public class EncodeProgressDialog extends Dialog {

	private Context context;
	/**
	 * Created in onCreate, which runs when the dialog is first shown. Until then, setMessage and
	 * updateProgress only return the dialog.
	 */
	private RoundNumberProgressView progressView;
	
	public EncodeProgressDialog(Context context) {
		super(context, R.style.EncodeProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.dialog_record_encode, null);
		setContentView(view);
		progressView = (RoundNumberProgressView) findViewById(R.id.roundProgressBarView);
		progressView.setProgress(0);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1;
		// With zero dim the screen behind stays at full brightness. Back presses and outside taps
		// cannot close the dialog, so its owner must dismiss it.
		params.dimAmount = 0;
		params.gravity = Gravity.CENTER;

		window.setAttributes(params);
		
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 设置描述信息
	 */
	public EncodeProgressDialog setMessage(String msg){
		if(progressView != null && StringUtils.isNotEmpty(msg)){
			progressView.setText(msg);
		}
		return this;
	}
	
	public EncodeProgressDialog updateProgress(Activity activity, String msg, int progress){
		if(progressView != null ){
			// A null or empty message keeps the previous text, while the progress value is always
			// applied.
			if(StringUtils.isNotEmpty(msg))
				progressView.setText(msg);
			
			progressView.setProgress(progress);
		}
		return this;
	}
	

}
