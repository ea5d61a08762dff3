/* Stand-in (stubs/), TileView core: told of a tap on the map (hotSpot null when none was hit). */
package com.jalralio.tileview.hotspots;

public interface HotSpotEventListener {
    void onHotSpotTap(HotSpot hotSpot, int x, int y);
}
