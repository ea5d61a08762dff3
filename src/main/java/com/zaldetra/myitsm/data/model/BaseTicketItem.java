/*
 * Holds the fields every ticket-like model shares and implements the data-binding Observable
 * contract itself. It keeps its own callback list, guarded by the object's lock.
 */
package com.zaldetra.myitsm.data.model;

import androidx.databinding.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the ticket, asset and knowledge models: the id, the display id and the custom field
 * values. It is observable: notifyPropertyChanged tells each registered callback which property
 * changed. The callbacks are transient, so neither Gson nor serialization carries them.
 */
public class BaseTicketItem implements Observable, Serializable {

    public String id;
    public String displayId;
    public Map<String, Object> customFields;

    /**
     * Stays null until the first callback is added.
     */
    private transient List<OnPropertyChangedCallback> listeners;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public Map<String, Object> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<String, Object> customFields) {
        this.customFields = customFields;
    }

    /**
     * Adds the given values to the custom fields, creating the map when there is none yet.
     */
    public void addCustomFields(Map<String, Object> fields) {
        // The map is created even when fields is null, so custom fields are non-null after any
        // call.
        if (customFields == null) {
            customFields = new java.util.HashMap<>();
        }
        if (fields != null) {
            // For duplicate keys the new values replace the existing ones.
            customFields.putAll(fields);
        }
    }

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Tells each registered callback that the property with the given binding id changed; it does
     * nothing before the first callback is added.
     */
    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> callbacks;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // The list is copied under the lock and the callbacks run outside it, so a callback
            // can add or remove callbacks without a ConcurrentModificationException or a lock
            // held.
            callbacks = new ArrayList<>(listeners);
        }
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
