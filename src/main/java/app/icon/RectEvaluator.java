package app.icon;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates a Rect by interpolating each edge separately.
 */
public final class RectEvaluator implements TypeEvaluator {

    /**
     * Calculate the current frame of the animation
     *
     * @param fraction    value between 0.0 and 1.0
     * @param startValue  starting value
     * @param endValue    ending value
     * @return the current frame in the form of a Rect (left, top, right, bottom)
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect start = (Rect) startValue;
        Rect end = (Rect) endValue;
        int left = interpolate(start.left, end.left, fraction);
        int top = interpolate(start.top, end.top, fraction);
        int right = interpolate(start.right, end.right, fraction);
        int bottom = interpolate(start.bottom, end.bottom, fraction);
        return new Rect(left, top, right, bottom);
    }

    public int interpolate(int start, int end, float fraction) {
        // The cast truncates toward zero: 0 to 10 at 0.25 gives 2, and 0 to -10 gives -2.
        // Fractions outside 0..1 extrapolate.
        return (int) (start + fraction * (end - start));
    }
}
