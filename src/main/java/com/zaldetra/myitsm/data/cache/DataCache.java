package com.zaldetra.myitsm.data.cache;

import com.zaldetra.myitsm.data.model.Location;

/**
 * Cache for the given data, acts like a repository
 */
public interface DataCache {
    /**
     *
     * @param locationIds Ids of {@link Location}s which should be returned from cache
     * @return the cached {@link Location}s
     */
    Location[] cachedLocations(String[] locationIds);


}
