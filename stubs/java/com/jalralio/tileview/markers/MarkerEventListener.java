/* Stand-in (stubs/), TileView core: told of a tap on a marker. */
package com.jalralio.tileview.markers;

import android.view.View;

public interface MarkerEventListener {
    void onMarkerTap(View view, int x, int y);
}
