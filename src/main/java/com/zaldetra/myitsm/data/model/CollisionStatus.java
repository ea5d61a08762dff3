/*
 * Maps the four collision states to the strings that Gson reads and writes, and to localized
 * display text taken from string resources.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum CollisionStatus {
    /**
     * Gson uses the capitalized names in JSON, while getRaw delegates to
     * SerializationUtils.toSerializedName for the same enum.
     */
    @SerializedName(value = "Detected")
    DETECTED(R.string.collision_status_detected),

    @SerializedName(value = "Investigating")
    INVESTIGATING (R.string.collision_status_investigating),

    @SerializedName(value = "Ignored")
    IGNORED(R.string.collision_status_ignored),

    @SerializedName(value = "Resolved")
    RESOLVED (R.string.collision_status_resolved);

    /**
     * Resource id used by toString to look up the localized label.
     */
    public int mStatusStringId;
    public String mStatus;

    /**
     * Each constant supplies its own resource id, so adding a state also needs a matching string
     * resource.
     */
    private CollisionStatus(int statusStringId) {
        this.mStatusStringId = statusStringId;
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Returns localized text from resources and needs MyITSMApplication.instance to be set. Use
     * getRaw, not this, for stored or sent values.
     */
    @Override
    public String toString() {
        return MyITSMApplication.instance.getString(mStatusStringId);
    }
}
