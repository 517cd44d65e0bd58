package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.yixia.huangka.R;

/**
 * Supports applying different colors to the text in its active, pressed state.
 */
public class TextLinkSpan extends PressableSpan {
    private int color;
	private final LinkSpec spec;

    /**
     * The color is fixed here; later changes to the spec's color are not picked up.
     */
    public TextLinkSpan(Context context, LinkSpec spec) {
        this.spec = spec;

        // No explicit color: use the theme's link color
        if (spec.getColor() == 0) {
            color = resolveLinkColor(context);
        } else {
            color = spec.getColor();
        }
    }

    /**
     * Reads the first attribute of the LinkBuilder styleable from the theme's linkBuilderStyle,
     * falling back to LinkSpec.DEFAULT_COLOR.
     */
    private int resolveLinkColor(Context context) {
        TypedArray spans = obtainThemedArray(context, R.attr.linkBuilderStyle,
                com.yixia.xiaokaxiu.R.styleable.LinkBuilder);
        int linkColor = spans.getColor(0, LinkSpec.DEFAULT_COLOR);
        // The TypedArray is recycled once the color is read.
        spans.recycle();

        return linkColor;
    }

    @Override
    public void onClick(View widget) {
        if (spec.getClickListener() != null) {
            spec.getClickListener().onClick(spec.getText());
        }

        // super schedules clearing LinkTouchMethod.pendingLongPress after 500 ms.
        super.onClick(widget);
    }
    
    @Override
    public void onLongPress(View widget) {
        if (spec.getLongClickListener() != null) {
            spec.getLongClickListener().onLongClick(spec.getText());
        }

        super.onLongPress(widget);
    }

    /**Sets the alpha of a color by applying a multiplying factor to the current alpha
     * @param color color for which to set the alpha
     * @param factor  alpha multiplier to apply to input color
     * @return returns the converted color with the new alpha value
     */
    public int applyAlpha(int color, float factor) {
        // An opaque color (alpha 255) with factor 0.1 gets alpha round(25.5) = 26.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link style; the lines below override underline and color.
        super.updateDrawState(ds);
        
        ds.setUnderlineText(spec.isUnderlined());
        ds.setFakeBoldText(spec.isBold());
        ds.setColor(color);
        // The tinted background shows only while pressed.
        ds.bgColor = pressed ? applyAlpha(color, spec.getAlpha()) : Color.TRANSPARENT;

        if (spec.getTypeface() != null) {
            ds.setTypeface(spec.getTypeface());
        }
    }

    protected static TypedArray obtainThemedArray(Context context, int resId, int[] attrs) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return context.obtainStyledAttributes(typedValue.resourceId, attrs);
    }
}
