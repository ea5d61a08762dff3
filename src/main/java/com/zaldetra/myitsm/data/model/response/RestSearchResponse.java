/*
 * Gathers the results of a search sync and turns them into concrete model objects.
 * getSpecifiedItems joins items, updatedItems and createdItems in that order, converts each
 * element with convert, then caches the result and sets items to null. Later calls return the
 * cached array, so the arrays it joins must be filled before the first call. The nested listener
 * passes sync callbacks on to a client listener and keeps the sync time it was given.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Location;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;

public class RestSearchResponse extends Response<RestSearchCommonObject> {

    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_FLOOR_MAP = "floormap";

    public RestSearchCommonObject[] createdItems;
    public String[] deletedItems;
    public RestSearchCommonObject[] updatedItems;
    public String[] allItemIds;

    public RestSearchCommonObject[] specifiedItems;

    /**
     * Treats a null array as length 0, so the total array size can be computed without null
     * checks.
     */
    private int getArrayLenght(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * With 2 items, 1 updated and 3 created, the result has length 6: items go to slots 0 and 1,
     * the updated one to slot 2 and the created ones to slots 3 to 5.
     */
    private RestSearchCommonObject[] composeAllObjects() {
        RestSearchCommonObject[] allObjects = new RestSearchCommonObject[
                getArrayLenght(items) +
                        getArrayLenght(updatedItems) +
                        getArrayLenght(createdItems)];
        int next = 0;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                allObjects[next++] = items[i];
            }
        }
        if (updatedItems != null) {
            for (int i = 0; i < updatedItems.length; i++) {
                allObjects[next++] = updatedItems[i];
            }
        }
        if (createdItems != null) {
            for (int i = 0; i < createdItems.length; i++) {
                allObjects[next++] = createdItems[i];
            }
        }
        return allObjects;
    }

    /**
     * Builds a new Location by copying every field from the source when dataSourceName is exactly
     * "Location"; for any other value it throws a RuntimeException, so the whole getSpecifiedItems
     * call fails.
     */
    private RestSearchCommonObject convert(RestSearchCommonObject src) {
        if (dataSourceName.equals("Location")) {
            return new Location(src.getId(),
                    src.getName(),
                    src.getAddress(),
                    src.getPhone(),
                    src.getDesc(),
                    src.getSiteName(),
                    src.getType(),
                    src.getLatitude(),
                    src.getLongitude(),
                    src.getGetTime(),
                    src.getCreateDate(),
                    src.getModifiedDate()
            );
        }
        throw new RuntimeException("Unknown object");
    }

    public String[] getAllItemIds() {
        return allItemIds;
    }

    public RestSearchCommonObject[] getCreatedItems() {
        return createdItems;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String[] getDeletedItems() {
        return deletedItems;
    }

    public int getNumMatch() {
        return numMatch;
    }

    /**
     * Lazily builds the result on the first call. Once specifiedItems is set, later changes to
     * items, updatedItems or createdItems are never seen.
     */
    public RestSearchCommonObject[] getSpecifiedItems() {
        if (specifiedItems == null) {
            RestSearchCommonObject[] allObjects = composeAllObjects();
            specifiedItems = new RestSearchCommonObject[allObjects.length];
            for (int i = 0; i < allObjects.length; i++) {
                final RestSearchCommonObject src = allObjects[i];
                specifiedItems[i] = convert(src);
            }
            // Runs only after every element has been converted, so if convert throws, items stays
            // in place and a later call tries again.
            items = null;
        }
        return specifiedItems;
    }

    public RestSearchCommonObject[] getUpdatedItems() {
        return updatedItems;
    }

    /**
     * Wraps a client listener so that errors and data pass on to it unchanged.
     */
    public static class RestSearchResponseListener extends DataListener<RestSearchResponse[]> {
        public static final String TAG = "com.zaldetra.myitsm.data.model.response.RestSearchResponse$RestSearchResponseListener";

        /**
         * Stored for callers; nothing in this class reads it.
         */
        public final long lastSyncTime;
        public final DataListener<RestSearchResponse[]> clientListener;

        public RestSearchResponseListener(long time, DataListener<RestSearchResponse[]> listener) {
            lastSyncTime = time;
            clientListener = listener;
        }

        @Override
        public boolean onError(Throwable throwable) {
            // Sends the error on through notifyError, then returns false.
            clientListener.notifyError(throwable);
            return false;
        }

        @Override
        public void onDataReceived(RestSearchResponse[] responses) {
            clientListener.notifyDataReceived(responses);
        }
    }
}
