/*
 * Builds the link spec for @mentions: the styling, and a click handler that opens the mentioned
 * user's home page with the name passed as an extra. Two variants share the same styling; the
 * gated one navigates only when its flag is true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MentionLinkFactory{

    public static List<LinkSpec> createMentionLinks(final Context context) {
        List<LinkSpec> specs = new ArrayList<>();
        // The trailing whitespace, when present, is part of the match; a mention at the very end
        // of the text is linked too, and a second "@" ends the name.
        LinkSpec mentionLink = new LinkSpec(Pattern.compile("@[^\\s@]+(\\s|$)"));
        // The color string has no alpha part, so the color is fully opaque.
        mentionLink.setColor(Color.parseColor("#FFc801"));
        mentionLink.setAlpha(0.1f);
        mentionLink.setUnderlined(false);
        mentionLink.setClickListener(new LinkSpec.LinkClickListener() {
            @Override
            public void onClick(String text) {
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                // replace strips every @ from the text and leaves everything else, including any
                // trailing whitespace.
                intent.putExtra("membernickname", text.replace("@", ""));
                intent.putExtra("isComment", true);
                // The context must be an Activity: the cast on the next line throws otherwise,
                // after startActivity has already run.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
            }
        });
        specs.add(mentionLink);
        return specs;
    }

    /**
     * With fraud false the mention still looks like a link, but a tap does nothing.
     */
    public static List<LinkSpec> createGatedMentionLinks(final Context context,final boolean fraud) {
        List<LinkSpec> specs = new ArrayList<>();
        LinkSpec mentionLink = new LinkSpec(Pattern.compile("@[^\\s@]+(\\s|$)"));
        mentionLink.setColor(Color.parseColor("#FFc801"));
        mentionLink.setAlpha(0.1f);
        mentionLink.setUnderlined(false);
        mentionLink.setClickListener(new LinkSpec.LinkClickListener() {
            @Override
            public void onClick(String text) {
                if (fraud){
                    Intent intent = new Intent(context, PersonalHomepageActivity.class);
                    intent.putExtra("membernickname", text.replace("@", ""));
                    intent.putExtra("isComment", true);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                }
            }
        });
        specs.add(mentionLink);
        return specs;
    }

}
