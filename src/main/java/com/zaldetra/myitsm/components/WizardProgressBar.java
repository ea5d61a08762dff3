/*
 * Draws circular wizard-step badges on top of a standard ProgressBar, one per added entry, each
 * placed at a percentage of the bar's width and showing a glyph chosen by the entry's type. Every
 * constructor builds the glyph drawables once from string resources, and each draw reuses and
 * restyles them. Entries are appended in order through addEntry, and setIconMarked later looks
 * several of them up by fixed list index, so the order in which steps are added matters. A marked
 * entry gets a red asterisk beside its badge.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.icon.TextDrawable;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;

public class WizardProgressBar extends ProgressBar {

    public enum IconType {
        BASIC,
        DATES,
        CONFIGITEMS,
        DOCUMENTS,
        RISK,
        CONFIGITEMS2,
        CILINK,
        PEOPLELINK
    }

    public static class IconEntry {

        /**
         * Position of the badge centre along the width, as a percentage; 50 puts it in the middle.
         */
        public int percent;
        public IconType type;
        /**
         * When true, onDraw adds a red asterisk at the badge's right edge.
         */
        public boolean marked;
        public String label;

        public IconEntry(int p_percent, IconType p_type, String p_label, boolean p_marked) {
            percent = p_percent;
            type = p_type;
            label = p_label;
            marked = p_marked;
        }
    }

    /**
     * Drawn in insertion order; setIconMarked assumes that particular indices hold particular
     * steps.
     */
    public final ArrayList<IconEntry> entries = new ArrayList<>();

    public final Paint paint = new Paint();
    public TextDrawable fileIcon;
    public TextDrawable calendarIcon;
    public TextDrawable cubeIcon;
    public TextDrawable paperclipIcon;
    public TextDrawable flagIcon;
    public TextDrawable starIcon;
    public TextDrawable configItems2Icon;
    public TextDrawable ciLinkIcon;
    public TextDrawable peopleLinkIcon;

    public WizardProgressBar(Context context) {
        super(context);
        initIcons();
    }

    /**
     * Each glyph is a TextDrawable holding an icon-font string resource; its size and colour are
     * set later in onDraw from the current height.
     */
    public final void initIcons() {
        if (getContext() != null) {
            fileIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_file_text_o));
            calendarIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_calendar));
            paperclipIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_paperclip));
            cubeIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_cube_o));
            flagIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_flag));
            starIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_star_o));
            configItems2Icon = new TextDrawable(getContext().getResources().getString(R.string.ic_cube_912));
            ciLinkIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_cube_91a));
            peopleLinkIcon = new TextDrawable(getContext().getResources().getString(R.string.ic_people_91b));
        }
    }

    @Override
    public synchronized void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);
        for (IconEntry entry : entries) {
            float leftPercent = ((float) entry.percent / 100);

            int height = getHeight();
            // Left edge of a circle whose diameter is the view height, centred on the percentage
            // point.
            int dx = (int) (getWidth() * leftPercent) - (height / 2);
            // Keeps end badges inside the bar: with width 1000 and height 40, percent 0 gives dx
            // -20, which is below 40, so dx becomes 0 and the circle touches the left edge.
            if (dx < height) {
                dx = dx + (height / 2);
            }
            // Mirror case: percent 100 gives dx 980, leaving only 20 (< 40) to the right, so dx
            // drops to 960 and the circle ends exactly at 1000.
            if (getWidth() - dx < height) {
                dx = dx - (height / 2);
            }

            TextDrawable icon;
            switch (entry.type) {
                case BASIC:
                    icon = fileIcon;
                    break;
                case DATES:
                    icon = calendarIcon;
                    break;
                case CONFIGITEMS:
                    icon = cubeIcon;
                    break;
                case DOCUMENTS:
                    icon = paperclipIcon;
                    break;
                case RISK:
                    icon = flagIcon;
                    break;
                case CONFIGITEMS2:
                    icon = configItems2Icon;
                    break;
                case CILINK:
                    icon = ciLinkIcon;
                    break;
                case PEOPLELINK:
                    icon = peopleLinkIcon;
                    break;
                default:
                    icon = starIcon;
                    break;
            }

            icon.setTextSize((float) height / 2);
            icon.setColor(Color.BLACK);

            // The icon is rendered into a half-height bitmap so it can be placed centred in the
            // circle, offset a quarter height from the circle's left and top.
            Bitmap bitmap = Bitmap.createBitmap(height / 2, height / 2, Bitmap.Config.ARGB_8888);
            Canvas canvasIcon = new Canvas(bitmap);
            icon.setBounds(0, 0, height / 2, height / 2);

            icon.draw(canvasIcon);

            paint.setColor(getResources().getColor(R.color.mine_shaft));
            paint.setStyle(Paint.Style.FILL);
            aCanvas.drawCircle(dx + (height / (float) 2), height / (float) 2, height / (float) 2, paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // A white circle 2 pixels smaller, drawn over the dark one, leaves a 2-pixel ring as
            // the badge border.
            aCanvas.drawCircle(dx + (height / (float) 2), height / (float) 2, (height / (float) 2) - 2, paint);

            paint.setColor(Color.BLACK);
            aCanvas.drawBitmap(bitmap, dx + (height / (float) 4), height / (float) 4, paint);

            if (entry.marked) {
                paint.setColor(Color.RED);
                paint.setTextSize(SmartItUtils.dpToPx(12.0f));
                // x = dx + height is the circle's right edge, so the asterisk sits just outside
                // the badge.
                aCanvas.drawText("*", dx + height, (height / (float) 4) + 10, paint);
            }
        }
    }

    public WizardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public WizardProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }


    /**
     * Does not invalidate; the new badge appears on the next redraw.
     */
    public void addEntry(IconEntry entry) {
        entries.add(entry);
    }

    public IconEntry getEntry(int index) {
        return entries.get(index);
    }

    /**
     * Maps types to fixed indices (BASIC 0, DATES 2, RISK 3, DOCUMENTS 4); other types leave entry
     * null and only trigger a redraw. If the list is shorter than the index, ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public void setIconMarked(IconType iconType, boolean value) {
        IconEntry entry = null;
        switch (iconType) {
            case BASIC:
                entry = getEntry(0);
                break;
            case DATES:
                entry = getEntry(2);
                break;
            case DOCUMENTS:
                entry = getEntry(4);
                break;
            case RISK:
                entry = getEntry(3);
                break;
        }
        if (entry != null) {
            entry.marked = value;
        }
        // Requests onDraw so the asterisk change becomes visible.
        invalidate();
    }
}
