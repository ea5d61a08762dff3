/*
 * Replacement span that draws text over a filled band. getSize reports the text's measured width.
 * draw fills a rectangle inset 4 pixels from the top and bottom of the line in the background
 * color, then draws the text in the text color with the same paint.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class HighlightSpan extends ReplacementSpan {

    /**
     * Data
     */
    public int backgroundColor;
    public int textColor;

    /**
     * Constructor
     *
     * @param backgroundColor background color
     * @param textColor       text color
     */
    public HighlightSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        // The width is rounded to whole pixels; fm is left untouched, so the line keeps its normal
        // height.
        return Math.round(paint.measureText(text, start, end));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
        paint.setColor(backgroundColor);
        RectF rect2 = new RectF(x, top + 4.0F, x + paint.measureText(text, start, end), bottom - 4.0F);
        canvas.drawRect(rect2, paint);
        // The paint's color is changed twice and not restored, so it ends set to textColor.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

}
