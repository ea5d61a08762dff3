package widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;

/**
 * Draws the selection indicator, the bottom border and the dividers under the tabs.
 */
public class ColorTabStrip extends LinearLayout {
	/**
	 * Default Tab Colors.
	 */
	public static class TabColorScheme implements SlidingTabLayout.TabColorizer {

		/**
		 * Selected indicator colors.
		 */
		public int[] selectedIndicatorColors;

		/**
		 * Divider colors.
		 */
		public int[] dividerColors;

		/**
		 * Tab Color Sheme.
		 */
		public TabColorScheme() {
		}

		/**
		 * @param colors divider colors.
		 */
		public void setDividerColors(final int... colors) {
			// The varargs array is stored as passed. It must be non-empty, because onDraw indexes
			// it modulo its length.
			dividerColors = colors;
		}

		/**
		 * Selected Indicator Colors.
		 */
		public void setSelectedIndicatorColors(final int... colors) {
			// The same rule applies as for divider colors: with no colors, the modulo in onDraw
			// throws ArithmeticException.
			selectedIndicatorColors = colors;
		}

	}

	/**
	 * Bottom border thickness in dips.
	 */
	private static final float DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
	/**
	 * Alpha of the default bottom border color.
	 */
	private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
	/**
	 * SELECTED INDICATOR THICKNESS IN DIPS.
	 */
	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;
	/**
	 * Divider height as a fraction of the strip height.
	 */
	private static final float DEFAULT_DIVIDER_THICKNESS_DIPS = 0.5f;
	/**
	 * DEFAULT DIVIDER COLOR ALPHA.
	 */
	private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = (byte) 0x20;
	/**
	 * Divider stroke width in dips.
	 */
	private static final float DEFAULT_DIVIDER_HEIGHT = 1;

	/**
	 * Only the alpha channel is replaced. The byte widens to int as is, so only 0x00–0x7F pass
	 * through unchanged. 0x26 is 38 of 255, about 15% opacity.
	 */
	public static int withAlpha(final int color, final byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * BOTTOM BORDER THICKNESS.
	 */
	public final int bottomBorderThickness;
	/**
	 * BOTTOM BORDER PAINT.
	 */
	public final Paint bottomBorderPaint;
	/**
	 * SELECTED INDICATOR THICKNESS.
	 */
	public final int selectedIndicatorThickness;
	/**
	 * SELECTED INDICATOR PAINT.
	 */
	public final Paint selectedIndicatorPaint;
	/**
	 * Divider height ratio.
	 */
	public final float bottomBorderRatio;
	/**
	 * DEFAULT TAB COLORIZER.
	 */
	public final TabColorScheme defaultTabColorizer;
	/**
	 * DIVIDER PAINT.
	 */
	public final Paint dividerPaint;
	/**
	 * SELECTED INDICATOR POSITION.
	 */
	public int selectedPosition;
	/**
	 * SELECTED CURRENT OFFSET.
	 */
	public float positionOffset;
	/**
	 * CUSTOM TAB COLORIZER.
	 */
	public SlidingTabLayout.TabColorizer customTabColorizer;

	public ColorTabStrip(final Context context) {
		super(context, null);
		// ViewGroups skip onDraw by default. Without this, the indicator, border and dividers
		// would never be drawn.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		// resolveRefs is true, so a reference is followed through to the final value held in data.
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		final int themeForegroundColor = outValue.data;

		final int defaultBottomBorderColor = withAlpha(
				themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

		defaultTabColorizer = new TabColorScheme();
		defaultTabColorizer.setSelectedIndicatorColors(
				ContextCompat.getColor(context, R.color.pagerTabIndicatorColorHex));
		defaultTabColorizer.setDividerColors(withAlpha(
				themeForegroundColor, DEFAULT_DIVIDER_COLOR_ALPHA));

		// The value is truncated to whole pixels: at density 2.0 this gives 4 px, and the
		// indicator below gets 16 px.
		bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBottomBorderColor);

		selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		selectedIndicatorPaint = new Paint();

		// onDraw clamps this to 0..1. At 0.5, each divider is half the strip height.
		bottomBorderRatio = DEFAULT_DIVIDER_THICKNESS_DIPS;

		dividerPaint = new Paint();
		// The cast to int means that at density 1.5 the stroke is 1 px, not 1.5.
		dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_HEIGHT * density));
	}

	@Override
	public void onDraw(final Canvas canvas) {
		final int height = getHeight();
		final int tabCount = getChildCount();
		// For example, height 48 px with ratio 0.5 gives 24 px dividers, centred vertically below.
		final int dividerHeightPx = (int) (Math.min(Math.max(0.f, bottomBorderRatio), 1f) * height);
		final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
				? customTabColorizer : defaultTabColorizer;

		// Thick colored underline below the current selection
		if (tabCount > 0) {
			// selectedPosition must be below the child count, because getChildAt returns null
			// beyond it.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			// Any custom colorizer must be a TabColorScheme, or this cast throws
			// ClassCastException.
			final int[] indicatorColors = ((TabColorScheme) tabColorizer).selectedIndicatorColors;
			// Colors cycle: with 3 colors, tab 4 uses index 1.
			int color = indicatorColors[selectedPosition % indicatorColors.length];

			// Blending happens only mid-swipe and only when a next tab exists, so the last tab
			// never blends.
			if (positionOffset > 0.f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
				if (color != nextColor) {
					// The next tab's color gains weight as the offset grows.
					color = blend(positionOffset, nextColor, color);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// For example, offset 0.25, left 0 and next left 100 give 25.
				left = (int) (positionOffset * nextTitle.getLeft()
						+ (1.f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight()
						+ (1.f - positionOffset) * right);
			}

			selectedIndicatorPaint.setColor(color);

			// The indicator fills the bottom selectedIndicatorThickness pixels. The bottom border
			// drawn next paints over its lowest rows.
			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

		// Vertical separators between the titles
		float separatorTop = (height - dividerHeightPx) / 2.f;
		// Dividers go only between tabs, so 0 or 1 tab draws none.
		for (int i = 0; i < tabCount - 1; i++) {
			View child = getChildAt(i);
			final int[] dividerColors = ((TabColorScheme) tabColorizer).dividerColors;
			dividerPaint.setColor(dividerColors[i % dividerColors.length]);
			canvas.drawLine(
					child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, dividerPaint);
		}
	}

	/**
	 * Blend two colors; ratio is the weight of color1.
	 */
	private int blend(final float ratio, final int color1, final int color2) {
		// Alpha is dropped and Color.rgb returns an opaque color. For example, ratio 0.25 with
		// reds 200 and 0 gives 50.
		final float inverseRatio = 1.f - ratio;
		final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

}
