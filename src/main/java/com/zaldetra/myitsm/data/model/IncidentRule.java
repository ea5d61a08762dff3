/*
 * Holds two rule flags as strings and exposes them as booleans.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class IncidentRule implements Serializable {
    public String serviceCIRequired;
    public String CIRequiredOnResolved;

    /**
     * Only the exact, case-sensitive string "true" gives true. The field must be set before this
     * is called, because equals is invoked on it.
     */
    public boolean getCIRequiredOnResolved(){
        return CIRequiredOnResolved.equals("true") ? true : false;
    }

    public boolean getServiceCIRequired(){
        return serviceCIRequired.equals("true") ? true : false;
    }

    public void setCIRequiredOnResolved(String CIRequiredOnResolved) {
        this.CIRequiredOnResolved = CIRequiredOnResolved;
    }

    public void setServiceCIRequired(String serviceCIRequired) {
        this.serviceCIRequired = serviceCIRequired;
    }
}
