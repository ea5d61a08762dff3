/*
 * A ProgressBar that draws round icon markers at percentage positions along the bar, with a count
 * where several markers share one percentage, and shows a popup with the message of the marker
 * nearest a touch. addMarker and clearMarkers keep markers and values in step, and
 * countOccurrences uses values during drawing. onDraw records each marker's pixelX, which
 * onTouchEvent later uses to place the popup. The icons are built once by the constructors through
 * initIcons.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import app.icon.TextDrawable;

import java.util.ArrayList;
import java.util.Collections;

public class IconedProgressBar extends ProgressBar {

    /**
     * Shared paint for the white disc behind each icon and for the bitmap draw.
     */
    public Paint paint = new Paint();
    public ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Holds each marker's percent as it was when added, so countOccurrences can count markers at
     * the same position.
     */
    public ArrayList<Integer> values = new ArrayList<>();
    public TextDrawable crossIcon, checkIcon, emptyIcon, pauseIcon;
    public PopupWindow popup;

    public IconedProgressBar(Context context) {
        super(context);
        initIcons();
    }

    public IconedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public IconedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcons();
    }

    /**
     * Counts added markers with this percent; for example, three markers added at 40 give 3.
     */
    public int countOccurrences(int key) {
        return Collections.frequency(values, key);
    }

    /**
     * In the layout editor the icons are not built and stay null.
     */
    public final void initIcons() {
        if (!isInEditMode() && getContext() != null) {
            checkIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_check_circle_o));
            crossIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_cross_circle_o));
            emptyIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_circle_o));
            pauseIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_pause_circle_o));
        }
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // For right-to-left layouts the whole canvas turns 180 degrees about its centre, which
        // mirrors the bar drawn by super.onDraw.
        final boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
        }
        super.onDraw(canvas);
        for (Marker marker : markers) {
            float factorP = marker.percent / 100f;
            if (isRtl) {
                // Mirroring the fraction cancels the rotation's horizontal flip for this marker's
                // position.
                factorP = 1 - factorP;
            }
            int size = getHeight();

            // Centres the icon on the fraction; for width 400, height 20 and percent 50, left is
            // 200 - 10 = 190, and pixelX keeps this unclamped value.
            int left = (int) (getWidth() * factorP) - size / 2;
            marker.pixelX = left;
            // Icons near either end are moved inward by half a size; percent 0 gives -10, then 0,
            // and percent 100 gives 390, then 380.
            if (left < size) {
                left += size / 2;
            }
            if (getWidth() - left < size) {
                left -= size / 2;
            }
            TextDrawable icon = null;
            switch (marker.type) {
                case CHECK:
                    icon = checkIcon;
                    break;
                case CROSS:
                    icon = crossIcon;
                    break;
                case EMPTY:
                    icon = emptyIcon;
                    break;
                case PAUSE:
                    icon = pauseIcon;
                    break;
            }
            // The icon is sized to the view height and rendered into a square bitmap of that
            // height.
            icon.setTextSize(size);
            icon.setColor(getContext().getResources().getColor(R.color.mine_shaft));
            Bitmap output = Bitmap.createBitmap(getHeight(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas iconCanvas = new Canvas(output);
            icon.setBounds(0, 0, getHeight(), getHeight());
            icon.draw(iconCanvas);
            paint.setColor(Color.WHITE);
            // The white disc hides the bar under the icon.
            canvas.drawCircle(left + size / 2f, getHeight() / 2f, size / 2f, paint);
            final int occurrences = countOccurrences(marker.percent);
            // The count is drawn first, and the icon bitmap is then drawn over it at the same
            // spot.
            if (occurrences > 1 && marker.percent < 100) {
                Paint paint = new Paint();
                paint.setColor(MyITSMApplication.instance.getResources().getColor(R.color.dusty_gray));
                paint.setTextSize(size / 2f);
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                // The extra 5 pixels lowers the text baseline toward the vertical centre.
                canvas.drawText(String.valueOf(occurrences), left + size / 2f, getHeight() / 2f + 5, paint);
            }
            // The local paint has gone out of scope here, so this uses the shared field paint.
            canvas.drawBitmap(output, left, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Turns the touch into a percentage of the width; x = 300 on width 400 gives 75.
        int pt = (int) (me.getX() * 100 / getWidth());
        Marker nearestMarker = null;
        // Any earlier popup is closed before a new one is built, so only one is open at a time.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.sla_popup_window, null);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.mine_shaft));
        TextView txt = (TextView) layout.findViewById(R.id.message_text);

        // Starts above any distance between two percentages in 0–100, so the first marker checked
        // becomes the candidate.
        int diff = 1000;
        for (Marker m : markers) {
            int tempDiff = Math.abs(m.percent - pt);
            if (diff > tempDiff) {
                nearestMarker = m;
                diff = tempDiff;
            }
        }
        // The popup is shown only when the nearest marker lies within 10 percentage points of the
        // touch.
        if (nearestMarker != null && diff <= 10) {
            txt.setText(nearestMarker.message);
            // Measuring with unspecified specs gives the width needed to centre the popup on the
            // marker.
            layout.measure(0, 0);
            int x = absoluteLeft(this);
            int nx = x + nearestMarker.pixelX - layout.getMeasuredWidth() / 2;
            int y = absoluteTop(this);
            // Places the popup just below the bar, at 1.1 times its height down from its top.
            int ny = y + (int) (getHeight() * 1.1);
            popup.showAtLocation(this, Gravity.NO_GRAVITY, nx, ny);
        }
        // Returns the ProgressBar's own result, so normal touch handling still runs.
        return super.onTouchEvent(me);
    }

    /**
     * Sums getLeft up the parent chain until the parent is the root view, giving the x offset
     * within the root.
     */
    public final int absoluteLeft(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getLeft();
        } else {
            return v.getLeft() + absoluteLeft((View) v.getParent());
        }
    }

    public final int absoluteTop(View v) {
        if (v.getParent() == v.getRootView()) {
            return v.getTop();
        } else {
            return v.getTop() + absoluteTop((View) v.getParent());
        }
    }

    public void clearMarkers() {
        markers.clear();
        values.clear();
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
        values.add(marker.percent);
    }

    public static enum IconType {
        CHECK,
        CROSS,
        EMPTY,
        PAUSE
    }

    /**
     * One marker; pixelX is written by onDraw and read by onTouchEvent.
     */
    public static class Marker {

        public int pixelX;
        public int percent;
        public IconType type;
        public String message;

        public Marker(int percent, IconType type, String message) {
            this.percent = percent;
            this.type = type;
            this.message = message;
        }

    }

}
