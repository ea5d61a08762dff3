/*
 * A serializable holder for one SLA milestone: its title, its service target id and a nullable
 * execution time.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class SLAMilestone implements Serializable {

    public String title;
    public String serviceTargetId;
    public Long executionTime;


    public Long getExecutionTime() {
        return executionTime;
    }

    public String getServiceTargetId() {
        return serviceTargetId;
    }

    public String getTitle() {
        return title;
    }
    
}
