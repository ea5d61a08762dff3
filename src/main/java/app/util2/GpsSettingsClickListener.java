/*
 * Dialog button listener that opens the system location source settings screen with the context
 * given at construction, leaving the dialog itself untouched.
 */
package app.util2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class GpsSettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public GpsSettingsClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
