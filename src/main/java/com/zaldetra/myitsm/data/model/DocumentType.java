/*
 * Adds a display style to ticket metadata items and looks up the document types defined for a
 * ticket type. Both getList overloads read from MetadataRepository and never return null.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

import app.util2.MetadataRepository;
import app.util2.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentType extends TicketMetadataItem {

    /**
     * Gson maps the lowercase JSON values "option" and "section" onto these constants.
     */
    public enum Visualization {
        @SerializedName("option")
        OPTION,
        @SerializedName("section")
        SECTION
    }

    /**
     * Label text for general information, kept as a public constant.
     */
    public static final String DEFAULT_LABEL = "General Information";

    public Visualization type;

    /**
     * Delegates to the label inherited from TicketMetadataItem, so lists of these can display the
     * label directly.
     */
    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Converts the enum to its serialized name and then uses the string lookup below.
     */
    public static List<DocumentType> getList(TicketType ticketType) {
        return getList(SerializationUtils.toSerializedName(ticketType));
    }

    /**
     * Returns a new empty list when there is no metadata for the name or it has no document types.
     * Otherwise it returns the metadata's own list.
     */
    public static List<DocumentType> getList(String serializedName) {
        final TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(
                serializedName);
        if (ticketMetadata != null) {
            List<DocumentType> result = ticketMetadata.getDocumentTypes();
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }

    public Visualization getType() {
        return type;
    }
}
