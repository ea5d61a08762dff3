/*
 * Holds one map location: an address used as the title, its latitude and longitude, and an
 * optional id. The title is fixed at construction, while the id and the coordinates can be changed
 * later.
 */
package com.zaldetra.myitsm.vo;

/**
 * A place shown on the person's location map: an address with its coordinates. The address is
 * the marker's title; the id ties a marker back to its entry in the location list.
 */
public class LocationVO {

    /**
     * The constructor does not set this field, so it is null until setId is called.
     */
    private String id;
    private final String title;
    private String snippet;
    private double latitude;
    private double longitude;

    public LocationVO(String address, double latitude, double longitude) {
        this.title = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
