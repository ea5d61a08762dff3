/*
 * Binds the reply wrapper so that each item is an array of ticket metadata entries.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.TicketMetadata;

public class TicketMetadataResponse extends Response<TicketMetadata[]> {
}
