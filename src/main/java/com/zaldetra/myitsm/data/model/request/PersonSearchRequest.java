/*
 * Carries a person search: the typed text plus optional company, role and chunk filters. They are
 * set by field, by setter or through the one-argument constructor.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;

/**
 * A person search: the text typed and the optional company, role and chunk.
 */
public class PersonSearchRequest {

    /**
     * The public fields and the accessors reach the same storage, so either may be used. Any
     * filter left unset stays null.
     */
    public String searchQuery;
    public String companyName;
    public String role;
    public IndexChunkInfo chunkInfo;

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public IndexChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public void setChunkInfo(IndexChunkInfo chunkInfo) {
        this.chunkInfo = chunkInfo;
    }

    /**
     * Leaves every filter and the search text null.
     */
    public PersonSearchRequest() {
    }

    /**
     * Sets only the text; company, role and chunk stay null.
     */
    public PersonSearchRequest(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
