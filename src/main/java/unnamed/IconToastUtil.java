package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.huangka.R;

/**
 * One shared Toast is reused, so new text replaces the one showing instead of queuing behind it.
 */
public class IconToastUtil {
	
	protected static Toast toast = null;
    private static View toastView;
    private static long lastShowTime = 0L;
    private static String lastText;
    private static long currentTime = 0L;
    private static TextView textView;
    private static ImageView imageView;


    public static void showToast(Context context, String text, int resID) {
    	if(context!=null){
    		// A fresh view is inflated on every call. The Toast is created once with the
    		// application context.
    		toastView = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.report_toast_view, null);
    		textView = (TextView)toastView.findViewById(R.id.report_txt);
            imageView = (ImageView) toastView.findViewById(R.id.report_imv);
            if (toast == null) {
            	toast = new Toast(context.getApplicationContext());
            }
            
            currentTime = System.currentTimeMillis();
            if (toastView != null && textView != null && imageView != null) {
            	toast.setView(toastView);
            	textView.setText(text);
            	imageView.setImageResource(resID);
            	toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(text);
            } 
            // Repeated text is shown only if the clock moved since the last call, which drops
            // repeats within the same millisecond. lastShowTime updates either way.
            if(text.equals(lastText)){
            	if(currentTime - lastShowTime>0){
            		toast.show();
            	}
            	
            }else{
            	lastText = text;
            	toast.show();
            }
            lastShowTime = currentTime;        
    	}
       
    }

}
