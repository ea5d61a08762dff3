/*
 * Pairs a list of LineItemObject entries with a poInstanceId string; both are plain public fields
 * whose setters store the given references unchanged, and the list may be null.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.response.LineItemObject;

import java.io.Serializable;
import java.util.List;

public class AssetMatch implements Serializable {

    public List<LineItemObject> matchItems;
    public String poInstanceId;

    public List<LineItemObject> getMatchItems() {
        return matchItems;
    }

    public void setMatchItems(List<LineItemObject> matchItems) {
        this.matchItems = matchItems;
    }

    public String getPoInstanceId() {
        return poInstanceId;
    }

    public void setPoInstanceId(String poInstanceId) {
        this.poInstanceId = poInstanceId;
    }
}
