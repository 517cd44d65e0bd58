package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.regex.Pattern;

/**
 * A pattern to turn into clickable links, with the look of its links. SpanBuilder gives each
 * match its own copy holding the matched text.
 */
public class LinkSpec {

    /** Used when the theme sets no link color. */
    public static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");

    private Pattern pattern;
    private String text;
    private int color = 0;
    private float alpha = 0.20f;
    private boolean underlined = true;
    private boolean bold = false;
    private Typeface typeface;
    private LinkClickListener clickListener;
    private LinkLongClickListener longClickListener;

    public LinkSpec(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Copies every setting of the given spec.
     */
    public LinkSpec(LinkSpec spec) {
        this.pattern = spec.pattern;
        this.text = spec.text;
        this.color = spec.color;
        this.alpha = spec.alpha;
        this.underlined = spec.underlined;
        this.bold = spec.bold;
        this.typeface = spec.typeface;
        this.clickListener = spec.clickListener;
        this.longClickListener = spec.longClickListener;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String getText() {
        return text;
    }

    public LinkSpec setText(String text) {
        this.text = text;
        return this;
    }

    /** 0 means the theme's link color. */
    public int getColor() {
        return color;
    }

    public LinkSpec setColor(int color) {
        this.color = color;
        return this;
    }

    /** Alpha factor of the background shown while the link is pressed. */
    public float getAlpha() {
        return alpha;
    }

    public LinkSpec setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public LinkSpec setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public LinkClickListener getClickListener() {
        return clickListener;
    }

    public LinkSpec setClickListener(LinkClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public LinkLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public interface LinkClickListener {
        void onClick(String clickedText);
    }

    public interface LinkLongClickListener {
        void onLongClick(String clickedText);
    }
}
