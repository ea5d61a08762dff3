/*
 * Re-reads the floor map's tile count and image size from the content provider's floor map table
 * after a tile download. When tiles exist, it copies these values into the fragment's current
 * FloorMap and hands that map to the fragment's floorMapListener, which shows it again. The
 * response array itself is never read; the table row is the source of the values. A failure shows
 * the offline error message instead.
 */
package com.zaldetra.myitsm.fragments;

import android.database.Cursor;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMap;
import com.zaldetra.myitsm.data.model.response.FloorMapImageTileResponse;

/**
 * Told after the tile download wrote the floor map's tile count and image size to the floor map
 * table: a floor map that now has tiles is shown with them; a failed download shows the error.
 */
public class FloorMapTilesListener extends DataListener<FloorMapImageTileResponse[]> {
    private final FloorMapFragment fragment;

    public FloorMapTilesListener(FloorMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(FloorMapImageTileResponse[] data) {
        // The fragment's current map is read once, so the row that is queried and the object that
        // is updated are always the same map.
        final FloorMap floorMap = fragment.floorMap;
        if (floorMap == null || fragment.getActivity() == null) {
            return;
        }
        Cursor cursor = fragment.getActivity().getContentResolver().query(MyITSMContentProvider.locationFloorMapUri,
                new String[]{"TILECOUNT", "FLOORIMAGEWIDTH", "FLOORIMAGEHEIGHT"}, "ID = ?", new String[]{floorMap.getId()}, null);
        try {
            // Columns come back in the order of the projection: 0 is TILECOUNT, 1 the width and 2
            // the height. A missing row or a count of 0 leaves the map unchanged and shows
            // nothing.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                floorMap.tileCount = cursor.getInt(0);
                floorMap.originalImageWidth = cursor.getInt(1);
                floorMap.originalImageHeight = cursor.getInt(2);
                fragment.floorMapListener.notifyDataReceived(floorMap);
            }
        } finally {
            // The cursor is closed on every path, including when the row is skipped.
            cursor.close();
        }
    }

    @Override
    public boolean onError(Throwable throwable) {
        if (fragment.getActivity() != null) {
            fragment.showErrorMessage(R.string.floormap_offline_error);
        }
        // Returns true in every case, also when no activity was there to show the message.
        return true;
    }
}
