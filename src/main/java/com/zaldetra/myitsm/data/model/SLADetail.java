/*
 * A plain data holder for one service-level measurement and its milestones, exposed through public
 * fields and read-only getters. It implements Serializable, so every field, including the
 * milestone list, must hold serializable values; SLAMilestone implements Serializable itself.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.List;

public class SLADetail implements Serializable {

    public String uuid;
    public String parentId;
    public String instanceId;
    public String goal;
    public String title;
    public String measurementStatus;
    /**
     * The times are boxed Long, so a missing value stays null instead of 0, and callers must check
     * for null before unboxing.
     */
    public Long startTime;
    public Long downStartTime;
    public Long endTime;
    public Long upElapsedTime;
    public List<SLAMilestone> milestones;


    public Long getDownStartTime() {
        return downStartTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getGoal() {
        return goal;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getMeasurementStatus() {
        return measurementStatus;
    }

    public List<SLAMilestone> getMilestones() {
        return milestones;
    }

    public String getParentId() {
        return parentId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public Long getUpElapsedTime() {
        return upElapsedTime;
    }

    public String getUuid() {
        return uuid;
    }


}
