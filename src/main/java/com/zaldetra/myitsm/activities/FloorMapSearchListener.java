/*
 * Handles the result of a location search that can hold up to three data sources. Floor maps are
 * rebuilt into the activity's list, each checked against the floor map table. Assets and asset
 * types each fully replace their table's rows. When every response has been handled, one floor map
 * is chosen and passed to FloorMapActivity.applyFloorMap, so the list must be complete before that
 * call.
 */
package com.zaldetra.myitsm.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMap;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;

/**
 * Takes the floor-map data of the location search: keeps the floor maps in the activity's list and
 * in the floor map table (where the tile download records its tiles), replaces the cached assets
 * and asset types, then shows the floor map asked for (else the first one).
 */
public class FloorMapSearchListener extends DataListener<RestSearchResponse[]> {
    private final FloorMapActivity activity;

    public FloorMapSearchListener(FloorMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(RestSearchResponse[] responses) {
        // A null result leaves the list, the tables and the shown floor unchanged.
        if (responses == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        // Cleared before refilling, so a repeated response does not duplicate entries.
        activity.floorMaps.clear();
        for (RestSearchResponse response : responses) {
            String source = response.getDataSourceName();
            // Missing items count as an empty array, so the asset tables below are still cleared
            // when a source comes back empty.
            RestSearchCommonObject[] items = response.items != null ? response.items : new RestSearchCommonObject[0];
            if ("LocationFloorMap".equals(source)) {
                for (RestSearchCommonObject item : items) {
                    activity.floorMaps.add(storeFloorMap(resolver, item));
                }
            } else if ("LocationFloorMapAsset".equals(source)) {
                // All rows are deleted before inserting, so the table holds exactly the latest
                // response; an empty item list leaves it empty.
                resolver.delete(MyITSMContentProvider.locationFloorMapAssetUri, null, null);
                for (RestSearchCommonObject item : items) {
                    ContentValues values = new ContentValues();
                    values.put("ID", item.getId());
                    values.put("FLOORMAPID", item.getFloorMapId());
                    values.put("NAME", item.getName());
                    values.put("ASSETTYPEID", item.getAssetTypeId());
                    values.put("XPOS", item.getxPos());
                    values.put("YPOS", item.getyPos());
                    values.put("DESCRIPTION", item.getDesc());
                    values.put("ASSETSTATUS", item.getAssetStatus());
                    resolver.insert(MyITSMContentProvider.locationFloorMapAssetUri, values);
                }
            } else if ("LocationFloorMapAssetType".equals(source)) {
                // Same replace-all rule as the asset table.
                resolver.delete(MyITSMContentProvider.locationFloorMapAssetTypeUri, null, null);
                for (RestSearchCommonObject item : items) {
                    ContentValues values = new ContentValues();
                    values.put("ID", item.getId());
                    values.put("NAME", item.getName());
                    values.put("DESCRIPTION", item.getDesc());
                    values.put("ALIAS", item.getAlias());
                    resolver.insert(MyITSMContentProvider.locationFloorMapAssetTypeUri, values);
                }
            }
        }
        // Defaults to the first floor map, or null when none came back; that null is still passed
        // on.
        FloorMap shown = activity.floorMaps.isEmpty() ? null : activity.floorMaps.get(0);
        // The floor map whose id equals floormapId wins over the default. For example, with maps
        // A, B, C and floormapId "B", B is shown; with no match, or a null floormapId, A stays.
        for (FloorMap floorMap : activity.floorMaps) {
            if (floorMap.getId().equals(activity.floormapId)) {
                shown = floorMap;
            }
        }
        FloorMapActivity.applyFloorMap(activity, shown);
    }

    /**
     * A floor map keeps the tile count and image size that an earlier download stored; a new one
     * gets a row with no tiles.
     */
    private static FloorMap storeFloorMap(ContentResolver resolver, RestSearchCommonObject item) {
        // Zero is the value for a floor map that has no row yet.
        int tileCount = 0;
        int width = 0;
        int height = 0;
        Cursor cursor = resolver.query(MyITSMContentProvider.locationFloorMapUri,
                new String[]{"TILECOUNT", "FLOORIMAGEWIDTH", "FLOORIMAGEHEIGHT"}, "ID = ?", new String[]{item.getId()}, null);
        try {
            // moveToFirst is true only when a row with this ID exists; its columns come back in
            // projection order.
            if (cursor.moveToFirst()) {
                tileCount = cursor.getInt(0);
                width = cursor.getInt(1);
                height = cursor.getInt(2);
            } else {
                // Only ID and TILECOUNT are written; the width and height columns are left to the
                // table's defaults.
                ContentValues values = new ContentValues();
                values.put("ID", item.getId());
                values.put("TILECOUNT", 0);
                resolver.insert(MyITSMContentProvider.locationFloorMapUri, values);
            }
        } finally {
            // The cursor is closed even when the insert throws.
            cursor.close();
        }
        // Tile count and image size come from the table; every other field comes from the search
        // item.
        return new FloorMap(item.getId(), item.getLocationId(), item.getName(), item.getFloorOrder(), item.getDesc(),
                tileCount, width, height, item.getGetTime(), item.getCreateDate(), item.getModifiedDate());
    }
}
