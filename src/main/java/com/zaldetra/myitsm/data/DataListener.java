/*
 * Base callback for delivering one result or one error: notifyDataReceived and notifyError each
 * run onFinished, then the matching hook, then onPostFinished, all bracketed by SimpleProfiler
 * begin and end marks. Subclasses must implement onDataReceived, and the other hooks do nothing by
 * default.
 */
package com.zaldetra.myitsm.data;

import com.zaldetra.myitsm.util.SimpleProfiler;

import app.text.UiHelpers;

public abstract class DataListener<ReturnType> {
    public static final String TAG = DataListener.class.getName();

    public void onFinished() {

    }


    public abstract void onDataReceived(ReturnType returnData);


    /**
     * By default the error is reported as unhandled, and notifyError passes this value back to its
     * own caller.
     */
    public boolean onError(Throwable throwable) {
        return false;
    }


    public void onPostFinished() {

    }


    /**
     * Passes the received data to the implementing class, surrounded by the finish callbacks.
     */
    public void notifyDataReceived(ReturnType returnType) {
        // The data's class name labels the profiler marks, and null data adds no name.
        String concatWith = null;
        if (returnType != null) {
            concatWith = returnType.getClass().getSimpleName();
        }

        SimpleProfiler.begin(TAG, UiHelpers.concatStrings("notifyDataReceived() in ", concatWith),
                SimpleProfiler.LogType.UI, returnType);
        onFinished();
        onDataReceived(returnType);
        onPostFinished();
        SimpleProfiler.end(TAG, UiHelpers.concatStrings("notifyDataReceived() out ", concatWith), SimpleProfiler.LogType.UI, returnType);
    }

    public boolean notifyError(Throwable throwable) {
        boolean errorHandled;
        SimpleProfiler.begin(TAG, "notifyError() in", SimpleProfiler.LogType.UI, throwable);
        onFinished();
        errorHandled = onError(throwable);
        onPostFinished();
        SimpleProfiler.end(TAG, "notifyError() out", SimpleProfiler.LogType.UI, throwable);
        return errorHandled;
    }
}
