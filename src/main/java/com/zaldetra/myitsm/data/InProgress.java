/*
 * Holds one DataListener, given at construction and returned by getListener.
 */
package com.zaldetra.myitsm.data;

public class InProgress<ReturnType> {

    public DataListener<ReturnType> mListener;

    public InProgress(DataListener<ReturnType> listener) {
        mListener = listener;
    }

    public DataListener<ReturnType> getListener() {
        return mListener;
    }
}
