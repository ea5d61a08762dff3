/*
 * Binds the reply wrapper to outage items and adds nothing of its own.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.OutageItem;

public class UpdateOutageResponse extends Response<OutageItem> {
}
