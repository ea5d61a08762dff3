/* Stand-in (stubs/), TileView core: a tappable region of the map, in map pixels. */
package com.jalralio.tileview.hotspots;

import android.graphics.Region;

public class HotSpot extends Region {
    public Object tag;

    public HotSpot(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
