/*
 * Stand-in (stubs/): the attribute lists by which the animator inflater copied into
 * app.util.SmartItUtils reads animator XML (vectordrawable-animated keeps its own package-private).
 * The order is the index each caller reads.
 */
package b.w.a.a;

public class a_2 {
    /** animator: interpolator, duration, startOffset, repeatCount, repeatMode, valueFrom, valueTo, valueType */
    public static final int[] g = {android.R.attr.interpolator, android.R.attr.duration,
            android.R.attr.startOffset, android.R.attr.repeatCount, android.R.attr.repeatMode,
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType};
    /** set: ordering */
    public static final int[] h = {android.R.attr.ordering};
    /** propertyValuesHolder: valueFrom, valueTo, valueType, propertyName */
    public static final int[] i = {android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType, android.R.attr.propertyName};
    /** keyframe: value, interpolator, valueType, fraction */
    public static final int[] j = {android.R.attr.value, android.R.attr.interpolator,
            android.R.attr.valueType, android.R.attr.fraction};
    /** objectAnimator: propertyName, pathData, propertyXName, propertyYName */
    public static final int[] k = {android.R.attr.propertyName, android.R.attr.pathData,
            android.R.attr.propertyXName, android.R.attr.propertyYName};
}
