/*
 * Serializable pair of a status block and one result object of any type.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

public class ResponseObject<ItemType> implements Serializable {

    public StatusInfoResponse statusInfo;
    public ItemType responseObject;
}
