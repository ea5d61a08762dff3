/*
 * A Serializable wrapper holding one `TicketStatus`, set in the constructor and read through
 * `getValue`.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class AdvancedSearchStatus implements Serializable {

    public TicketStatus value;

    public AdvancedSearchStatus(TicketStatus status) {
        this.value = status;
    }

    public TicketStatus getValue() {
        return value;
    }
}
