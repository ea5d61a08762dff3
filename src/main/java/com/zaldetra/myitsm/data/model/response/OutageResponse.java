/*
 * Returns the outages held by the first OutageItem. It never returns null: a missing or empty
 * items array, or empty objects, give a new zero-length array.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.OutageItem;

public class OutageResponse extends Response<OutageItem> {

    public Outage[] getOutages() {
        if (items != null && items.length > 0) {
            if (items[0].getObjects() != null && items[0].getObjects().length > 0) {
                return items[0].getObjects();
            } else {
                return new Outage[0];
            }
        } else {
            return new Outage[0];
        }
    }
}
