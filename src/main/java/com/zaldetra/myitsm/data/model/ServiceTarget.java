package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * Class represents service target section in response.
 * 
 */
public class ServiceTarget implements Serializable {

    /**
     * Status codes are kept as strings. Nothing here checks that measurementStatus is one of them.
     */
    public static final String MEASUREMENT_STATUS_2 = "2";
    public static final String MEASUREMENT_STATUS_4 = "4";
    public static final String MEASUREMENT_STATUS_5 = "5";
    public static final String MEASUREMENT_STATUS_7 = "7";
    /**
     * Every field is a nullable Long or String, and there are no setters. Values come only through
     * direct field access.
     */
    public Long downStartTime;
    public Long endTime;
    /** one of constants MEASUREMENT_STATUS_* */
    public String measurementStatus;
    public Long overallStopTime;
    public String slaType;
    public Long startTime;
    public String title;
    public Long upStartTime;
    public Long warningPercentage;

    /**
     * @return the downStartTime
     */
    public Long getDownStartTime() {
        return downStartTime;
    }

    /**
     * @return the endTime
     */
    public Long getEndTime() {
        return endTime;
    }

    /**
     * @return the measurementStatus
     */
    public String getMeasurementStatus() {
        return measurementStatus;
    }

    /**
     * @return the overallStopTime
     */
    public Long getOverallStopTime() {
        return overallStopTime;
    }

    /**
     * @return the slaType
     */
    public String getSlaType() {
        return slaType;
    }

    /**
     * @return the startTime
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the upStartTime
     */
    public Long getUpStartTime() {
        return upStartTime;
    }

    /**
     * @return the warningPercentage
     */
    public Long getWarningPercentage() {
        return warningPercentage;
    }
}
