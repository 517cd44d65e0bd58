package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Shows text that may hold emoji. The emoji panel (EmojiFragment, R.array.emoji_list) writes
 * Unicode emoji, which the system font draws, so the text is kept as it is, spans included.
 */
public class EmojiRenderer {

    public static CharSequence render(CharSequence text, Context context) {
        return text == null ? "" : new SpannableString(text);
    }

    public static void render(TextView textView, String text, Context context) {
        textView.setText(render((CharSequence) text, context));
    }
}
