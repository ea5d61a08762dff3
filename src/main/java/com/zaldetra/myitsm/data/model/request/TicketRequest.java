/*
 * Base request naming a ticket by id and type, with an optional operation, description, customer
 * login id and impacted service details. The constructors fill growing prefixes of these fields
 * and leave the rest null, while the two service fields are set only through setters. It
 * implements Serializable, and subclasses add their own data on top of id and type.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.TicketType;

import java.io.Serializable;

public class TicketRequest implements Serializable {

    public String id;
    public String type;

    public String operation;

    public String desc;
    public String customerLoginId;

    public String impactedService;
    public String serviceCIReconId;

    /**
     * Leaves type null when only the id is known.
     */
    public TicketRequest(String id) {
        this.id = id;
    }

    /**
     * Stores the raw string of the TicketType, so a null type throws NullPointerException.
     */
    public TicketRequest(String id, TicketType type) {
        this.id = id;
        this.type = type.getRaw();
    }

    public TicketRequest(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public TicketRequest(String id, String type, String operation) {
        this.id = id;
        this.type = type;
        this.operation = operation;
    }

    /**
     * The only constructor that sets desc and customerLoginId; neither has a getter or setter, so
     * they are read or changed through the public fields.
     */
    public TicketRequest(String id, String type, String operation, String desc, String customerLoginId) {
        this.id = id;
        this.type = type;
        this.operation = operation;
        this.desc = desc;
        this.customerLoginId = customerLoginId;
    }

    public String getId() {
        return id;
    }

    public String getImpactedService() {
        return impactedService;
    }

    public String getOperation() {
        return operation;
    }

    public String getServiceCIReconId() {
        return serviceCIReconId;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImpactedService(String impactedService) {
        this.impactedService = impactedService;
    }

    public void setServiceCIReconId(String serviceCIReconId) {
        this.serviceCIReconId = serviceCIReconId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
