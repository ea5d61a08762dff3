/*
 * Serializable reference to an entity, with a display value, an id and an EntityType. It can
 * produce a clickable span for a person.
 */
package com.zaldetra.myitsm.data.model.response;

import android.app.Activity;
import android.text.style.ClickableSpan;

import com.zaldetra.myitsm.data.model.EntityType;

import app.ui.mention.spans.UserMentionSpan;

import java.io.Serializable;

public class Entity implements Serializable
{
    public String displayValue;

    public String entityId;

    public EntityType type;
    
    public String getDisplayValue()
    {
        return displayValue;
    }

    /**
     * Treats displayValue as whole seconds: "90" gives 90000 ms. Null or non-numeric text throws
     * NumberFormatException.
     */
    public long getDisplayValueAsMillis() throws NumberFormatException
    {
        long seconds = Long.parseLong(displayValue);
        return seconds * 1000;
    }

    public String getEntityId()
    {
        return entityId;
    }

    public EntityType getType()
    {
        return type;
    }

    public ClickableSpan generateSpan(Activity activity)
    {
        // Only a PERSON with a non-null entityId gets a UserMentionSpan. Every other case returns
        // null, so callers must handle null.
        ClickableSpan span = null;
        if (EntityType.PERSON == type)
        {
            if (entityId != null)
            {
                span = new UserMentionSpan(activity, entityId);
            }
        }
        return span;
    }
}
