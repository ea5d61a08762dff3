/*
 * Drawable that paints a string centred in its bounds, using the typeface from
 * SmartItUtils.getIconTypeface(). Size, colour, alpha and colour filter all go through one shared
 * Paint, and each setter calls invalidateSelf so the drawable is redrawn. Intrinsic height comes
 * from the text size, and intrinsic width from the measured text times scale.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import app.util.SmartItUtils;

public class TextDrawable extends Drawable {

    public String text;
    public Paint paint;
    /**
     * Multiplies the measured width in getIntrinsicWidth; for example, 2 doubles it. Drawing
     * itself is not affected.
     */
    public int scale = 1;

    public TextDrawable(String text) {
        this.text = text;
        paint = new TextPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTypeface(SmartItUtils.getIconTypeface());
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidateSelf();
    }

    public void setTextSizeDip(int size) {
        // Converts the dp value to pixels before it is set as the paint's text size.
        this.setTextSize(SmartItUtils.dpToPx(size));
    }

    @Override
    public void draw(Canvas canvas) {
        // String.valueOf turns null text into the string "null" rather than throwing.
        String drawnText = String.valueOf(text);

        Rect bounds = new Rect();
        // Only the first character is measured, so vertical centring is based on that glyph's
        // bounds.
        paint.getTextBounds(drawnText, 0, 1, bounds);
        float height = bounds.height(); // text height
        // Worked example: glyph bounds with top -30 and bottom 2 give height 32; in a 48 px tall
        // drawable this becomes 32 + (48 - 32) / 2 = 40, and subtracting bottom 2 gives a baseline
        // y of 38.
        height += (getBounds().height() - bounds.height()) / 2.0f;
        height -= bounds.bottom;
        // Because the paint is CENTER-aligned, x is the horizontal middle of the bounds.
        canvas.drawText(drawnText, getBounds().width() / 2.0f, height, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // The text size in pixels, truncated to an int.
        return (int) paint.getTextSize();
    }

    @Override
    public int getIntrinsicWidth() {
        // The width is truncated before scaling; for example, a measured 23.7 px with scale 2
        // gives 46.
        return scale * (int) (paint.measureText(text));
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }
}
