/*
 * View that paints a diagonal shimmer band for a level tier. The level comes from the two-argument
 * constructor, and onSizeChanged picks one of three color sets for levels 21–30, 31–40 and 41–50.
 * onDraw paints the whole rectangle only when a shader was picked, so any other level draws
 * nothing.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;

public class RightFlashView extends View {
    private int level = 1;
    private Paint paint;
    private LinearGradient gradient;
    private int width;
    private int height;
    private int[] whiteColors = {0xeeecff,0x33eeecff,0x99eeecff,0x33eeecff,0xeeecff};
    private int[] goldColors = {0xffebea,0x33ffebea,0x99ffebea,0x33ffebea,0xffebea};
    private int[] silverColors = {0xeeecff,0x33eeecff,0x99eeecff,0x33eeecff,0xeeecff};
    /**
     * Color positions along the gradient line: the band sits between 20% and 80%, and CLAMP
     * extends the end colors past both edges.
     */
    private float[] stops = {
    0.2f, 0.35f, 0.5f, 0.65f,0.8f
    };

    /**
     * Only this constructor sets the level.
     */
    public RightFlashView(Context context, int level) {
        super(context);
        this.level = level;
        paint = new Paint();
    }

    /**
     * Built from XML, level stays at 1, which matches no tier, so this view draws nothing.
     */
    public RightFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is fixed at 100dp whatever the parent offers, while the height follows the
        // spec's size.
        width = DensityUtils.dip2px(getContext(), 100f);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from the top-left corner to 10px short of the far corner, using the
        // width and height fields that onMeasure stored.
        if (level >= 21 && level <= 30) {
            gradient = new LinearGradient(0,0,width-10,height-10,silverColors,stops, Shader.TileMode.CLAMP);
        } else if (level >= 31 && level <= 40) {
            gradient = new LinearGradient(0,0,width-10,height-10,goldColors,stops, Shader.TileMode.CLAMP);
        } else if (level >= 41 && level <= 50) {
            gradient = new LinearGradient(0,0,width-10,height-10,whiteColors,stops, Shader.TileMode.CLAMP);
        }
        if (gradient != null) {
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no shader set, the rectangle is skipped rather than drawn in a plain paint color.
        if (paint != null && paint.getShader() != null) {
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
}
