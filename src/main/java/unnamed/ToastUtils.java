/*
 * Shows short toasts through one shared Toast that is reused on every call, inflating a custom
 * text layout each time. The first call creates the toast with the system layout. Later calls swap
 * in the newly inflated view and set its text. A message different from the last one is always
 * shown. The same message is shown again only if the millisecond clock has moved past the stored
 * time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.xiaokaxiu.publishlivelibrary.R;

public class ToastUtils {
    private static TextView messageView;
    private static View toastView;
    protected static Toast toast = null;
    private static long lastShowTime = 0L;
    private static long currentTime = 0L;
    private static String lastMessage;

    public static void show(Context context, String text, int gravity) {
        // A null context means nothing is shown and no state changes.
        if(context != null) {
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_tips_view, null);
            if(toastView != null) {
                messageView = (TextView)toastView.findViewById(R.id.toast_txt);
            }

            if(toast == null) {
                // The first toast uses the system layout. The custom view is only applied on later
                // calls.
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                // The gravity is set only when the shared toast is created, so the gravity passed
                // on later calls has no effect.
                toast.setGravity(gravity, 0, 0);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                currentTime = System.currentTimeMillis();
                if(toastView != null && messageView != null) {
                    toast.setView(toastView);
                    messageView.setText(text);
                } else {
                    toast.setText(text);
                }

                // The text must not be null on calls after the first, because equals is called on
                // it. The first call never sets lastMessage, so a second call with the same text
                // still counts as a new message.
                if(text.equals(lastMessage)) {
                    if(currentTime - lastShowTime > 0L) {
                        toast.show();
                    }
                } else {
                    lastMessage = text;
                    toast.show();
                }
            }

            lastShowTime = currentTime;
        }
    }
}
