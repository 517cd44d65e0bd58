package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Turns the matches of LinkSpec patterns in a TextView's current text into clickable
 * TextLinkSpans. Spans already in the text (e.g. emoji) are kept.
 */
public class SpanBuilder {

    private final TextView textView;
    private final List<LinkSpec> specs = new ArrayList<>();

    private SpanBuilder(TextView textView) {
        this.textView = textView;
    }

    public static SpanBuilder from(TextView textView) {
        return new SpanBuilder(textView);
    }

    public SpanBuilder withSpecs(List<LinkSpec> specs) {
        this.specs.addAll(specs);
        return this;
    }

    /**
     * Each match gets its own copy of the spec holding the matched text, which the click listener
     * receives, e.g. "@amy " for the mention pattern. The view then takes LinkTouchMethod so the
     * spans get taps, long presses and the pressed colour.
     */
    public void build() {
        SpannableString text = SpannableString.valueOf(textView.getText());
        for (LinkSpec spec : specs) {
            Matcher matcher = spec.getPattern().matcher(text);
            while (matcher.find()) {
                LinkSpec link = new LinkSpec(spec);
                link.setText(matcher.group());
                text.setSpan(new TextLinkSpan(textView.getContext(), link), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkTouchMethod.getInstance());
    }
}
