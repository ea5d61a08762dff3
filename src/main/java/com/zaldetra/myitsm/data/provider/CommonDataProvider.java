/*
 * Base for data providers: each one owns a single HandlerResultNotifier that tracks pending
 * requests, so callers can ask whether a request is still pending or drop it before its result is
 * delivered, while subclasses supply login.
 */
package com.zaldetra.myitsm.data.provider;

import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.network.RequestTask;

public abstract class CommonDataProvider {
    public final HandlerResultNotifier mHandlerResultNotifier =
            new HandlerResultNotifier();

    public HandlerResultNotifier getHandlerResultNotifier() {
        return mHandlerResultNotifier;
    }

    public abstract RequestTask login(Object credentialsData);

    public <T> boolean isRunning(InProgress<T> request) {
        return mHandlerResultNotifier.contains(request);
    }

    public <T> boolean unsubscribe(InProgress<T> request) {
        return mHandlerResultNotifier.remove(request);
    }
}
