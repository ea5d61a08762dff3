/*
 * Lists the asset kinds the server names in JSON, each tied to a display-name string resource and
 * an icon-glyph string resource. Gson maps the serialized names onto the constants. fromRaw and
 * iconResId turn a server value into a constant, while getRaw and toString turn a constant back
 * into its wire name.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;
import app.icon.TextDrawable;

public enum AssetType {

    @SerializedName("Computer System")
    COMPUTER_SYSTEM(R.string.computer_system, R.string.ic_cube_o),
    @SerializedName("Other")
    OTHER(R.string.asset_other, R.string.ic_cube_o),
    @SerializedName("Hardware")
    HARDWARE(R.string.hardware, R.string.ic_cube_o),
    @SerializedName("Business Service")
    BUSINESS_SERVICE(R.string.business_service, R.string.ic_cube_o),
    @SerializedName("Network")
    NETWORK(R.string.network, R.string.ic_cube_o),
    @SerializedName("Software")
    SOFTWARE(R.string.software, R.string.ic_cube_o),
    @SerializedName("Equipment")
    EQUIPMENT(R.string.equipment, R.string.ic_cube_o);

    public static final String TAG = AssetType.class.getSimpleName();

    public final int mDisplayNameResId;
    public final int mIconResId;

    AssetType(int displayNameResId, int iconResId) {
        mDisplayNameResId = displayNameResId;
        mIconResId = iconResId;
    }

    /**
     * Returns null when Gson finds no constant for the value, and also for a null input.
     */
    public static AssetType fromRaw(String raw) {
        return SerializationUtils.GSON.fromJson(raw, AssetType.class);
    }

    /**
     * Falls back to a generic glyph: a value naming "Software" yields SOFTWARE and so ic_cube_o,
     * while an unknown or null value yields ic_file_o.
     */
    public static int iconResId(String raw) {
        AssetType assetType = SerializationUtils.GSON.fromJson(raw, AssetType.class);
        if (assetType != null) {
            return assetType.getIconResId();
        } else {
            return R.string.ic_file_o;
        }
    }


    public int getDisplayNameResId() {
        return mDisplayNameResId;
    }

    /**
     * Builds a new drawable on each call: the icon resource is resolved to its glyph text and
     * drawn at 22 dip in the mine_shaft colour. It needs MyITSMApplication.instance to exist.
     */
    public TextDrawable getIcon() {
        TextDrawable textDrawable = new TextDrawable(MyITSMApplication.instance.getString(getIconResId()));
        textDrawable.setTextSizeDip(22);
        textDrawable.setColor(MyITSMApplication.instance.getResources().getColor(R.color.mine_shaft));
        return textDrawable;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getLocalizedName() {
        return MyITSMApplication.instance.getString(getDisplayNameResId());
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Returns the wire name rather than the constant name, so string concatenation and logging
     * show the serialized form.
     */
    @Override
    public String toString() {
        return getRaw();
    }
}
