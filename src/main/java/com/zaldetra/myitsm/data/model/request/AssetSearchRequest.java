/*
 * Collects the inputs of one asset search: the text, an optional asset type, customer, ticket,
 * user id, company and chunk, plus three flags. The flags are primitives and read false when
 * unset, while the object references stay null. userId and requestThumbnail have getters but no
 * setters, so they are set only through their public fields. The getter for affected is named
 * getAffected.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;

/**
 * An asset search: the text typed and the optional asset type, company, customer and chunk.
 */
public class AssetSearchRequest {

    public String searchParam;
    public String assetType;
    public String customerId;
    public String ticket;
    public String userId;
    public boolean affected;
    public boolean scanModeOn;
    public boolean requestThumbnail;
    public Company company;
    /**
     * Chunk sent with the search; null unless setChunkInfo is called.
     */
    public IndexChunkInfo chunkInfo;

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserId() {
        return userId;
    }

    public void setAffected(boolean affected) {
        this.affected = affected;
    }

    public boolean isScanModeOn() {
        return scanModeOn;
    }

    public void setScanModeOn(boolean scanModeOn) {
        this.scanModeOn = scanModeOn;
    }

    public boolean isRequestThumbnail() {
        return requestThumbnail;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public IndexChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public void setChunkInfo(IndexChunkInfo chunkInfo) {
        this.chunkInfo = chunkInfo;
    }

    public AssetSearchRequest() {
    }

    /**
     * Starts a search from the typed text alone, leaving every other field at its default.
     */
    public AssetSearchRequest(String searchParam) {
        this.searchParam = searchParam;
    }

    public boolean getAffected() {
        return affected;
    }
}
