package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.FloorMapImageTileItem;

/**
 * Model class for floormap tile request GET()
 */
public class FloorMapImageTileResponse extends Response<FloorMapImageTileItem> {

    /**
     * Log tag used by the tile listener for all floormap tile messages.
     */
    static final String TAG = FloorMapImageTileResponse.class.getName();
}
