/*
 * Implements DataCache by keeping the given Context, and cachedLocations returns null for every
 * input, so callers receive no cached Location array.
 */
package com.zaldetra.myitsm.data.cache;

import android.content.Context;

import com.zaldetra.myitsm.data.model.Location;

/**
 * Repository for cached {@link Location} models.
 */
public class MyITSMDataCache implements DataCache {

    public Context mContext;

    public MyITSMDataCache(Context context) {
        mContext = context;
    }
    
    @Override
    public Location[] cachedLocations(String[] locationIds) {
        return null;
    }
}
