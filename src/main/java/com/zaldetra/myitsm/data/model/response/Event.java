/*
 * Serializable event record: a type, text fields, start and end dates, entities, recipients and
 * company, site and class identifiers. getLocalizedMessage chooses the display text by looking up
 * messageId in MetadataRepository's message catalog, and falls back to labelTemplate when there is
 * no id or no catalog entry. The date fields are stored as GregorianCalendarSeconds but handed out
 * as GregorianCalendar, their base type. Getters return the stored objects and arrays directly, so
 * changing a returned date or array changes the event itself.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.date.GregorianCalendarSeconds;

import app.util2.MetadataRepository;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class Event implements Serializable
{
    public EventType eventType;

    /**
     * Fallback text whenever the message catalog cannot supply a localized message.
     */
    public String labelTemplate;

    public String description;

    public String title;

    public GregorianCalendarSeconds startDate;

    public GregorianCalendarSeconds endDate;

    public Entity[] entities;

    public String status;

    public String classId;

    public Entity[] recipients;

    public String companyID;

    public String siteID;

    public String priority;

    public String summary;

    /**
     * Key looked up in the message catalog; null or "" skips the lookup entirely.
     */
    public String messageId;

    public String getClassId()
    {
        return classId;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    public String getDescription()
    {
        return description;
    }

    public String getLabelTemplate()
    {
        return labelTemplate;
    }

    public String getTitle()
    {
        return title;
    }

    public Entity[] getRecipients()
    {
        return recipients;
    }

    public String getCompanyID()
    {
        return companyID;
    }

    public String getSiteID()
    {
        return siteID;
    }

    public String getStatus()
    {
        return status;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getPriority()
    {
        return priority;
    }

    public String getMessageId()
    {
        return messageId;
    }

    /**
     * Three cases: a null or empty messageId returns labelTemplate; an id the catalog maps to null
     * also returns labelTemplate; otherwise the catalog text is returned. labelTemplate itself may
     * be null.
     */
    public String getLocalizedMessage()
    {
        if (messageId == null || messageId.length() == 0)
        {
            return labelTemplate;
        }

        String locMessage = MetadataRepository.getMessageCatalogValue(messageId);

        return locMessage != null ? locMessage : labelTemplate;
    }

    /**
     * Returns the stored calendar object, so changing it changes this event's end date.
     */
    public GregorianCalendar getEndDate()
    {
        return endDate;
    }

    public Entity[] getEntities()
    {
        return entities;
    }

    public GregorianCalendar getStartDate()
    {
        return startDate;
    }
}
