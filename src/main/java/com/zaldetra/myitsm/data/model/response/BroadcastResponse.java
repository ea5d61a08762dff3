/*
 * Holds an id, a data source name, a sync time and a match count for a broadcast response.
 */
package com.zaldetra.myitsm.data.model.response;

public class BroadcastResponse {

    public String id;
    public String dataSourceName;
    public long syncTime;
    public int numMatch;

    public BroadcastResponse() {
    }

    @SuppressWarnings("unused")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
