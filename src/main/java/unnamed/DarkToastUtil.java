/*
 * Shows short toasts through one shared Toast object, reusing it so a new message replaces the
 * current text instead of queuing another toast. The static fields carry state between calls: the
 * toast itself, the last message and timestamps that decide whether a repeated message is shown
 * again. showToastRes only resolves a string resource and delegates to showToast.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.huangka.R;

public class DarkToastUtil {
	
	protected static Toast toast = null;
	private static TextView toastText; 
	private static View toastView; 
	private static String lastMessage;
	private static long lastShowTime = 0;
	private static long currentShowTime = 0;
	
	public static void showToast(Context context, String message) {
		if( context == null ){
			return;
		}
		// A fresh view is inflated on every call, but it is attached only from the second call on;
		// the first toast uses the default toast layout.
		toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.gift_to_self_view, null);
		toastText = (TextView) toastView.findViewById(com.yixia.camera.R.id.toast_txt);
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
			toast.show();
			lastShowTime = System.currentTimeMillis();
		} else {
			currentShowTime = System.currentTimeMillis();
			if (toastView != null && toastText != null) {
				toast.setView(toastView);
				toastText.setText(message);
			} else {
				toast.setText(message);
			}
			if (message.equals(lastMessage)) {
				if (currentShowTime-lastShowTime > 0) {
					toast.show();
				}
			} else {
				lastMessage = message;
				toast.show();
			}
		}
		lastShowTime = currentShowTime;
	}
	
	public static void showToastRes(Context context, int resId) {
		if (context == null) {
			return;
		}
		DarkToastUtil.showToast(context, context.getApplicationContext().getString(resId));
	}
	
}
