/*
 * Unchecked exception whose no-argument form reads its message from a string resource through
 * SmartItUtils.appContext, which must be set first.
 */
package com.zaldetra.myitsm.data.exceptions;

import app.util.SmartItUtils;

import app.resources.StringResources;

public class OfflineException extends RuntimeException {

    public OfflineException(String errorMessage) {
        super(errorMessage);
    }

    public OfflineException() {
        super(SmartItUtils.appContext.getString(StringResources.network_not_available));
    }
}
