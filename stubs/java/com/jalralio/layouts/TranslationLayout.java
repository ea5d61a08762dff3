/* Stand-in (stubs/), TileView core: an anchor layer whose positions follow the map's scale c. */
package com.jalralio.layouts;

import android.content.Context;

public class TranslationLayout extends AnchorLayout {
    public double c = 1;

    public TranslationLayout(Context context) {
        super(context);
    }

    public void setScale(double scale) {
        c = scale;
        requestLayout();
    }
}
