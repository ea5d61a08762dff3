/*
 * Lists the outage kinds, each with a serialized name and a string resource for its label.
 * toString returns the localized label, so getRaw is used for the serialized form.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum OutageType {

  @SerializedName("currentUnavailability") CURRENT_UNAVAILABILITY(R.string.current_unavailability),
  @SerializedName("scheduled") SCHEDULED(R.string.scheduled),
  /**
   * The serialized name "Restored" is capitalized, unlike the other two.
   */
  @SerializedName("Restored") RESTORED(R.string.restored);

  public final int mDisplayNameResId;

  OutageType(int displayNameResId) {
    mDisplayNameResId = displayNameResId;
  }

  /**
   * Looks up the string at call time through the application instance, so the label follows the
   * current locale.
   */
  public String getDisplayName() {
    return MyITSMApplication.instance.getString(mDisplayNameResId);
  }

  public String getRaw() {
    return SerializationUtils.toSerializedName(this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }
}
