/*
 * Toolbar button states that Gson decodes from the codes "0", "1" and "2".
 */
package com.zaldetra.myitsm.components.knowledge;

import com.google.gson.annotations.SerializedName;

public enum ToolbarButtonsState {
    @SerializedName("0")
    TRISTATE_DISABLED,
    @SerializedName("1")
    TRISTATE_ON,
    @SerializedName("2")
    TRISTATE_OFF;
}
