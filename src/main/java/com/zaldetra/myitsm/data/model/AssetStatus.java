/*
 * Lists the asset statuses, each with a JSON name and a localized display string. Gson reads and
 * writes the @SerializedName values, and getRaw passes the constant to
 * SerializationUtils.toSerializedName. toString instead returns localized text from the
 * application's resources, so it suits display and not serialization.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum AssetStatus {
    @SerializedName("End of Life")
    END_OF_LIFE(R.string.asset_status_end_of_life),

    @SerializedName("Deployed")
    DEPLOYED(R.string.asset_status_deployed),

    @SerializedName("Ordered")
    ORDERED(R.string.asset_status_ordered),

    @SerializedName("Being Assembled")
    BEING_ASSEMBLED(R.string.asset_status_being_assembled),

    @SerializedName("Delete")
    DELETE(R.string.asset_status_delete),

    @SerializedName("Disposed")
    DISPOSED(R.string.asset_status_disposed),

    @SerializedName("Down")
    DOWN(R.string.asset_status_down),

    @SerializedName("In Inventory")
    IN_INVENTORY(R.string.asset_status_in_inventory),

    @SerializedName("In Repair")
    IN_REPAIR(R.string.asset_status_in_repair),

    @SerializedName("On Loan")
    ON_LOAN(R.string.asset_status_on_loan),

    @SerializedName("Received")
    RECEIVED(R.string.asset_status_received),

    @SerializedName("Reserved")
    RESERVED(R.string.asset_status_reserved),

    @SerializedName("Return to Vendor")
    RETURN_TO_VENDOR(R.string.asset_status_return_to_vendor),

    @SerializedName("Transferred")
    TRANSFERRED(R.string.asset_status_transferred);

    /**
     * Resource id of the localized label, looked up again on every toString call.
     */
    public int mStatusStringId;

    AssetStatus(int rawStringId) {
        mStatusStringId = rawStringId;
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    @Override
    public String toString() {
        // Resolves the label on every call, so the text follows the app's current resources.
        return MyITSMApplication.instance.getString(mStatusStringId);
    }
}
