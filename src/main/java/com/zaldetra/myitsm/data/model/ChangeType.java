/*
 * Lists change types that Gson reads from and writes to JSON by their SerializedName strings. Each
 * constant keeps a string resource id for its localized label. toString gives the raw serialized
 * name instead of that label, so string concatenation and logging yield the wire value.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import app.util2.SerializationUtils;
import com.google.gson.annotations.SerializedName;

public enum ChangeType {
    @SerializedName(value = "Normal") NORMAL(R.string.normal), @SerializedName(value = "Standard") STANDARD(R.string.standard), @SerializedName(value = "Latent") LATENT(
            R.string.latent), @SerializedName(value = "Emergency") EMERGENCY(R.string.emergency), @SerializedName(value = "Expedited") EXPEDITED(
            R.string.expedited), @SerializedName(value = "No Impact") NOIMPACT(R.string.noimpact);

    private final int mDisplayNameResId;

    /**
     * Only the resource id is stored, so the label follows the app's current locale when it is
     * read.
     */
    private ChangeType(int displayNameResId) {
        mDisplayNameResId = displayNameResId;
    }

    /**
     * Looks the label up from the application instance on every call; that instance must already
     * exist.
     */
    public final String getDisplayName() {
        return MyITSMApplication.instance.getString(mDisplayNameResId);
    }

    @Override
    public final String toString() {
        // Delegates to getRaw, so for example NOIMPACT prints as "No Impact", not as its localized
        // display name.
        return getRaw();
    }

    public final String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }
}
