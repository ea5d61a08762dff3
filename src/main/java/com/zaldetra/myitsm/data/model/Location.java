/*
 * Location record built on RestSearchCommonObject that adds address, phone, site name, a numeric
 * type and coordinates.
 */
package com.zaldetra.myitsm.data.model;

/**
 * Represents a location item.
 */
public class Location extends RestSearchCommonObject {
    /**
     * id, name, code and the three timestamps go to the superclass constructor; the other values
     * go into fields this class does not declare, so they are inherited.
     */
    public Location(String id, String name, String address, String phone, String code, String siteName, int type, double latitude, double longitude, long createTime, long modifyTime, long updateTime) {
        super(id, name, code, createTime, modifyTime, updateTime);
        this.address = address;
        this.phone = phone;
        this.siteName = siteName;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
