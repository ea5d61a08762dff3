/*
 * Delivers asynchronous results and errors to listeners on the thread of the Handler created in
 * the constructor, but only for requests still held in a shared synchronized set. add wraps a
 * listener in an InProgress and registers it. notifyDataReceived or notifyError posts a delivery
 * that removes the request before calling the listener, so each request gets at most one callback.
 * remove cancels any delivery that has not run yet. Errors a listener does not consume fall back
 * to handleError, which picks a toast by error type.
 */
package com.zaldetra.myitsm.data.provider;

import android.os.Handler;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.exceptions.OfflineException;
import com.google.gson.JsonParseException;

import app.resources.StringResources;
import app.util2.MessageToaster;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HandlerResultNotifier {
    /**
     * When this flag is set, handleError also toasts the raw message of any error that has one.
     */
    public static final boolean DEBUG = SmartItUtils.initialized;

    public Handler mHandler;
    public final Set<InProgress<?>> mListenersInProgress =
            Collections.synchronizedSet(new HashSet<InProgress<?>>());

    public HandlerResultNotifier() {
        // The no-argument Handler binds to the looper of the constructing thread, so the notifier
        // must be built on a thread with a looper, and every posted callback runs on that thread.
        mHandler = new Handler();
    }

    public <ReturnType> void notifyDataReceived(
            final InProgress<ReturnType> request, final ReturnType data) {
        if (request == null) {
            return;
        }

        // Checked here to skip posting for unsubscribed requests, and checked again inside run
        // because remove may be called between posting and running.
        if (mListenersInProgress.contains(request)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListenersInProgress.contains(request)) {
                        // Removing before the listener is called makes a second notification for
                        // the same request find nothing and do nothing.
                        remove(request);

                        DataListener<ReturnType> listener = request.getListener();
                        if (listener != null) {
                            listener.notifyDataReceived(data);
                        }
                    }
                }
            });
        }
    }

    public <ReturnType> void notifyError(
            final InProgress<ReturnType> request, final Throwable error) {
        // A null error is rejected before anything else, even when request is null.
        if (error == null) {
            throw new IllegalArgumentException("error == null");
        }

        error.printStackTrace();

        if (request == null) {
            return;
        }

        if (mListenersInProgress.contains(request)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListenersInProgress.contains(request)) {
                        remove(request);

                        DataListener<ReturnType> listener = request.getListener();
                        if (listener != null) {
                            // A listener that returns false leaves the error unhandled, so the
                            // generic toast handling runs; returning true suppresses it.
                            if (listener.notifyError(error) == false) {
                                handleError(error);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses a toast by exception type: a fixed resource string for parse errors, the message as
     * a short toast for offline errors and as a long toast for unknown hosts; other types show
     * nothing unless DEBUG is set. With DEBUG set, an offline error with a message is toasted
     * twice.
     */
    public static void handleError(Throwable error) {
        if (error instanceof JsonParseException) {
            MessageToaster.showShortToastRes(StringResources.unexpected_server_response);
        } else if (error instanceof OfflineException) {
            MessageToaster.showShortToast(error.getMessage());
        } else if (error instanceof UnknownHostException) {
            MessageToaster.showLongToast(error.getMessage());
        }

        if (DEBUG && error.getMessage() != null) {
            MessageToaster.showLongToast(error.getMessage());
        }
    }

    public <ReturnType> boolean contains(InProgress<ReturnType> request) {
        return mListenersInProgress.contains(request);
    }

    /**
     * A null listener returns null and registers nothing; otherwise the returned InProgress is the
     * handle used by contains, remove and the notify methods.
     */
    public <ReturnType> InProgress<ReturnType> add(DataListener<ReturnType> listener) {
        InProgress<ReturnType> request = null;

        if (listener != null) {
            request = new InProgress<>(listener);
            mListenersInProgress.add(request);
        }

        return request;
    }

    public <ReturnType> boolean remove(InProgress<ReturnType> request) {
        return mListenersInProgress.remove(request);
    }
}
