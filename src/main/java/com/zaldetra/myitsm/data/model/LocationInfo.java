/*
 * Extends Site with a point-of-interest id and inherits every Site field unchanged.
 */
package com.zaldetra.myitsm.data.model;

/**
 * The location of a ticket: a site plus the point of interest on a floor map.
 */
public class LocationInfo extends Site {

    public String poiId;

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
