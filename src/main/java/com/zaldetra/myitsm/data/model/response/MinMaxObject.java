/*
 * Holds an integer range set through the constructor or setters. Nothing here checks that min is
 * at most max, so callers that need an ordered range check it themselves.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * A range of two whole numbers; -1 as max means no upper bound.
 */
public class MinMaxObject implements Serializable {

    public int min;
    public int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public MinMaxObject(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
