package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.io.Serializable;

/**
 * Object that represents tag.
 * 
 */
public class Tag implements Serializable {

    /**
     * Codes for the status field: NEW 0, FOUND 1, NOT_FOUND -1, ALREADY_RECEIVED 2. The field
     * itself is not checked against them.
     */
    public static final int STATUS_NEW = 0;

    public static final int STATUS_FOUND = 1;

    public static final int STATUS_NOT_FOUND = -1;

    public static final int STATUS_ALREADY_RECEIVED = 2;

    public String id;

    public int status;

    /**
     * Not set by the constructor, so it stays null until setAssetItemObject is called.
     */
    public AssetItemObject assetItemObject;

    public Tag(String id, int status) {
        this.id = id;
        this.status = status;
    }

    /**
     * @return the assetItemObject
     */
    public AssetItemObject getAssetItemObject() {
        return assetItemObject;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param assetItemObject
     *            the assetItemObject to set
     */
    public void setAssetItemObject(AssetItemObject assetItemObject) {
        this.assetItemObject = assetItemObject;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
