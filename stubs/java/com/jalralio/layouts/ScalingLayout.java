/* Stand-in (stubs/), TileView core: a layer whose children are drawn at the map's scale. */
package com.jalralio.layouts;

import android.content.Context;
import android.graphics.Canvas;

public class ScalingLayout extends StaticLayout {
    public double scale = 1;

    public ScalingLayout(Context context) {
        super(context);
    }

    public void setScale(double scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale((float) scale, (float) scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
