/*
 * Plain holder of an incident's name, id, description, type, company, creation date and template
 * ticket. It has getters only, so its public fields must be set directly.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.TicketItem;

public class IncidentObject {

    public String name;
    /**
     * Stays 0 when never set.
     */
    public long createDate;
    public String id;
    public String desc;
    public String type;
    public Company company;
    public TicketItem templateObject;

    public IncidentObject() {
    }

    public Company getCompany() {
        return company;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TicketItem getTemplateObject() {
        return templateObject;
    }

    public String getType() {
        return type;
    }
}
