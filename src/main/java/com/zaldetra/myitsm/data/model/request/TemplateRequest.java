/*
 * Describes a template search by ticket type, company, login id, free text and paging, each of
 * which can be set through a setter.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;

public class TemplateRequest {

    public String ticketType;
    public String companyName;
    public String loginId;
    public IndexChunkInfo chunkInfo;
    public String searchText;

    /**
     * Leaves every field null for callers that set them one by one.
     */
    public TemplateRequest() {
    }

    /**
     * Takes the login id and company name from the person, so p and p.getCompany() must be
     * non-null or this throws NullPointerException; ticket type, search text and paging stay null.
     */
    public TemplateRequest(Person p) {
        loginId = p.getLoginId();
        companyName = p.getCompany().getName();
    }

    public IndexChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setChunkInfo(IndexChunkInfo chunkInfo) {
        this.chunkInfo = chunkInfo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
}
