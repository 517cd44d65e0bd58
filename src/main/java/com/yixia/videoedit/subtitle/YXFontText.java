/*
 * Renders a text string into RGBA pixel bytes with Android text drawing, either as one measured
 * line or wrapped by StaticLayout. Each setter sets the dirty flag isEdit only when its value
 * actually changes. getFontTextRGBA re-renders through doneCreate when the flag is set, then
 * copies validLength bytes out of the shared outputBuffer. textWidth and textHeight describe the
 * last render, so read them after rendering.
 */
package com.yixia.videoedit.subtitle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;

public class YXFontText {

	private static String TAG = "YXFontTextJava";
	// 字体文件路径, 加载.ttf.otf
	private String fontPath = "";
	/**
	 * Font file tried by getTypeFace when loading fontPath throws.
	 */
	private String emojiPath = "/system/fonts/AndroidEmoji.ttf";
	// 原始文本
	private String text = "123汉子ABC465";
	// 渲染的字体大小
	private int fontSize = 30;
	// 字体颜色
	private String fontColor = "#FFFFFF";
	// 是否加粗
	private int bold = 0;
	// 是否多行
	private boolean isMultiLine = true;
	// 多行排版的宽度
	private int lineLength = 100;
	// 行间距 默认1
	private float lineSpace = 1.0f;
	// 对齐方式
	private int textAlign = 0; // left 0,center 1, right 2
	/**
	 * Starts true so the first getFontTextRGBA call renders; a successful render clears it.
	 */
	private boolean isEdit = true;
	private int textWidth = 0;
	private int textHeight = 0;
	/**
	 * Starts at 1024*1024 bytes, which fits a 512x512 ARGB_8888 image (512*512*4), and is replaced
	 * by a larger buffer when a render needs more.
	 */
	private ByteBuffer outputBuffer = ByteBuffer.allocate(1024 * 1024);// 返回的结果RGBA
	/**
	 * Count of meaningful bytes in outputBuffer; 0 after empty text or a failed render.
	 */
	private int validLength;
	// 多行配置
	private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
	// 设置阴影
	private boolean useShadowLayer = true;

	/**
	 * Loads from fontPath; if that throws, it uses the emoji font when that file exists, otherwise
	 * the default typeface.
	 */
	private Typeface getTypeFace(String path) {
		Typeface typeface;
		try {
			typeface = Typeface.createFromFile(fontPath);
		} catch (Exception e) {
			if (fileIsExists(emojiPath)) {
				typeface = Typeface.createFromFile(emojiPath);
			} else {
				typeface = Typeface.DEFAULT;
			}
		}
		return typeface;
	}
	/**
	 * Pads the measured bounds, e.g. 100x30 bounds with 2,2 give a rect of 0,0,102,32.
	 */
	private Rect getTargetRect(Rect originalRect, int width, int height) {
		// 原始文本的宽高都是按照测量的出来的
		// 所以实际画布的宽高需要额外加上边距
		Rect targetRect = new Rect();
		targetRect.set(0, 0, originalRect.width() + width, originalRect.height()
				+ height);
		return targetRect;
	}

	/**
	 * Both paths return the byte count of the image, or 0 on empty text or failure.
	 */
	public int doneCreate() {

		if (isMultiLine) {
			return doneCreateMulti();
		} else {
			return doneCreateSingle();
		}
	}

	/**
	 * 合成当前的文本为图像
	 * 
	 * @return --return 返回合成的文字占有的buffer长度 done success > 0 fail 0
	 */
	public int doneCreateSingle() {
		Log.e(TAG, "call doneCreate");

		try {
			// Resetting first means empty text or an exception leaves validLength and the sizes at
			// 0, so getFontTextRGBA copies nothing.
			validLength = 0;
			outputBuffer.position(0);
			outputBuffer.limit(outputBuffer.capacity());
			textWidth = 0;
			textHeight = 0;

			if (text == null || text.length() <= 0) {
				return 0;
			}
			
			TextPaint textPaint = new TextPaint(); 
			// An unparsable colour throws and is caught below, returning 0; the alpha in fontColor
			// is dropped and forced to 255.
			int fintColor = Color.parseColor(fontColor);
			textPaint.setColor(Color.argb(255, Color.red(fintColor), Color.green(fintColor), Color.blue(fintColor)));
			textPaint.setTextSize(fontSize);
			textPaint.setAntiAlias(true);
			textPaint.setFakeBoldText(bold != 0);
			textPaint.setTypeface(getTypeFace(fontPath));
			// Centre alignment makes the x passed to drawText, drawingRect.centerX(), the middle
			// of the text.
			textPaint.setTextAlign(Paint.Align.CENTER);

			Rect outRect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), outRect);

			Rect drawingRect = getTargetRect(outRect, 2, 2);

			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			// Baseline that vertically centres the font's top-to-bottom box: with rect 0..32 and
			// metrics top -28, bottom 8, (32+0-8+28)/2 gives 26.
			int newFix = (drawingRect.bottom + drawingRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

			textWidth = drawingRect.width();
			textHeight = drawingRect.height();
			Bitmap tempBitmap = Bitmap.createBitmap(textWidth,
					textHeight, Bitmap.Config.ARGB_8888);

			Canvas tempCanvas = new Canvas(tempBitmap);
			tempCanvas.drawText(text,
					drawingRect.centerX(),
					newFix, textPaint);

			// Four bytes per pixel, e.g. 102x32 gives 13056 bytes.
			int bufferLength = textWidth * textHeight * 4;
			if (bufferLength > outputBuffer.capacity()) {
				outputBuffer = ByteBuffer.allocate(bufferLength);
			}
			// Copying starts at the buffer's position, reset to 0 above; the limit then marks the
			// valid bytes.
			tempBitmap.copyPixelsToBuffer(outputBuffer);
			outputBuffer.position(0);
			outputBuffer.limit(bufferLength);
			validLength = bufferLength;

			// Cleared only on success, so a failed render is retried on the next read.
			isEdit = false;
			return bufferLength;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 合成多行的文字
	 */
	public int doneCreateMulti() {
		Log.e(TAG, "call doneCreate");
		try {

			validLength = 0;
			outputBuffer.position(0);
			outputBuffer.limit(outputBuffer.capacity());
			textWidth = 0;
			textHeight = 0;

			if (text == null || text.length() <= 0) {
				return 0;
			}

			TextPaint paint = new TextPaint();
			int fintColor = Color.parseColor(fontColor);
			paint.setColor(Color.argb(255, Color.red(fintColor), Color.green(fintColor), Color.blue(fintColor)));
			paint.setTextSize(fontSize);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(bold != 0);
			paint.setTypeface(getTypeFace(fontPath));
			// init StaticLayout
			if (useShadowLayer) {
				// Black shadow with a 2dp blur radius and no offset.
				paint.setShadowLayer(dp2px(2), 0, 0, Color.BLACK);
			}
			// lineLength is the wrap width, so textWidth equals lineLength; lineSpace multiplies
			// line height, and include padding is on.
			StaticLayout layout = new StaticLayout(text, paint,
					lineLength, mAlignment, lineSpace, 0.0F, true);
			textWidth = layout.getWidth();
			textHeight = layout.getHeight();
			Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.translate(0, 0);
			layout.draw(canvas);

			int bufferLength = textWidth * textHeight * 4;
			if (bufferLength > outputBuffer.capacity()) {
				outputBuffer = ByteBuffer.allocate(bufferLength);
			}
			bmp.copyPixelsToBuffer(outputBuffer);
			outputBuffer.position(0);
			outputBuffer.limit(bufferLength);
			validLength = bufferLength;

			isEdit = false;
			return bufferLength;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取合成图像的rgba数据
	 * 
	 * @return --return 合成的文字占有的buffer长度
	 */
	public int getFontTextRGBA(byte[] outputBuffer) {
		Log.e(TAG, "call getFontTextRGBA");
		int result = 0;
		if (isEdit)
			doneCreate();
		result = validLength;
		// Rewind so the copy starts at byte 0; the caller's array must hold at least validLength
		// bytes.
		this.outputBuffer.rewind();
		if (validLength > 0)
			this.outputBuffer.get(outputBuffer, 0, validLength);
		return result;
	}

	/**
	 * 获取合成图像的宽
	 * 
	 * @return --return 合成图像的宽
	 */
	public int getFontTextWidth() {
		Log.e(TAG, "call getFontTextWidth");
		return textWidth;
	}

	public int getFonttextHeight() {
		Log.e(TAG, "call getFontTextWidth");
		return textHeight;
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		// A null argument throws NullPointerException from compareTo before assignment.
		if (this.fontPath.compareTo(fontPath) != 0)
			this.isEdit = true;
		this.fontPath = fontPath;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if (this.text.compareTo(text) != 0)
			this.isEdit = true;
		this.text = text;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		if (this.fontSize != fontSize)
			this.isEdit = true;
		this.fontSize = fontSize;
	}

	public void setFontColor(String fontColor) {
		if (this.fontColor.compareTo(fontColor) != 0)
			this.isEdit = true;
		this.fontColor = fontColor;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		if (this.bold != bold)
			this.isEdit = true;
		this.bold = bold;
	}

	public boolean isMultiLine() {
		return isMultiLine;
	}

	public void setMultiLine(boolean isMultiLine) {
		if (this.isMultiLine != isMultiLine)
			this.isEdit = true;
		this.isMultiLine = isMultiLine;
	}

	public int getLineLength() {
		return lineLength;
	}

	public void setLineLength(int lineLength) {
		if (this.lineLength != lineLength)
			this.isEdit = true;
		this.lineLength = lineLength;
	}

	public float getLineSpace() {
		return lineSpace;
	}

	public void setLineSpace(float lineSpace) {
		if (this.lineSpace != lineSpace)
			this.isEdit = true;
		this.lineSpace = lineSpace;
	}

	public int getTextAlign() {
		return textAlign;
	}

	/**
	 * The alignment only reaches the multi-line path through mAlignment; the single-line path
	 * always centres, and unknown codes map to normal.
	 */
	public void setTextAlign(int textAlign) {
		if (this.textAlign != textAlign)
			this.isEdit = true;
		this.textAlign = textAlign;
		switch (textAlign) {
		case 0:
			mAlignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		case 1:
			mAlignment = Layout.Alignment.ALIGN_CENTER;
			break;
		case 2:
			mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		default:
			mAlignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		}
	}

	/**
	 * Any exception, such as from a null path, is reported as the file not existing.
	 */
	public static boolean fileIsExists(String path) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Scales by densityDpi over 160, e.g. at 480 dpi, 2 dp becomes 6 px.
	 */
	public static float dp2px(float dp) {
		return dp
				* ((float) Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
}
