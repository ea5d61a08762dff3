/*
 * Describes one work info type from ticket metadata, displayed by its label and typed as an option
 * or a section. getList looks up the types registered for a ticket type in MetadataRepository, and
 * the TicketType overload passes on the type's wire name.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

import app.util2.MetadataRepository;
import app.util2.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkInfoType extends TicketMetadataItem {

    public static final String DEFAULT_LABEL = "General Information";

    /** Represents how the field should be displayed on UI. */
    public Visualization type;

    public enum Visualization {

        @SerializedName("option") OPTION,

        @SerializedName("section") SECTION
    }

    public Visualization getType() {
        return type;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    public static List<WorkInfoType> getList(TicketType ticketType) {
        return getList(SerializationUtils.toSerializedName(ticketType));
    }

    /**
     * Returns an empty list instead of null when no metadata exists for the type or the metadata
     * lists no work info types, so callers can iterate without checking.
     */
    public static List<WorkInfoType> getList(String ticketType) {

        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType);
        if (ticketMetadata != null) {
            List<WorkInfoType> workinfoTypes = ticketMetadata.getWorkinfoTypes();
            if (workinfoTypes != null) {
                return workinfoTypes;
            }
        }
        return new ArrayList<>();
    }
}
