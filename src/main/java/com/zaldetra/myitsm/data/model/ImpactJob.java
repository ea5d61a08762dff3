/*
 * Holds the Status of an impact analysis job; it is null until set.
 */
package com.zaldetra.myitsm.data.model;

/**
 * State of an impact analysis job.
 */
public class ImpactJob {

    public Status status;

    public Status getStatus() {
        return status;
    }
}
