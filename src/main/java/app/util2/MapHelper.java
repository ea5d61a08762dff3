/*
 * Formats an Address as multi-line text and opens such text, or any URI, in a maps app.
 * openDirections checks that the GPS provider is enabled and, if not, shows a dialog whose
 * positive button leads to location settings. Otherwise it flattens the text into a geo query URI
 * and hands it to openMap, which tries the Google Maps activity, then any ACTION_VIEW handler, and
 * finally falls back to a toast.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Address;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class MapHelper {
    public static final String TAG = "d.b.a.q.ha";

    /**
     * Appends street, then city on a new line, then ", state" and " zip", then country on a new
     * line, skipping null parts; for example, street S, city C and zip Z give "S\r\nC Z". A null
     * address yields an empty string.
     */
    public static String formatAddress(Address address) {
        String text = "";
        if (address == null) {
            return text;
        }
        try {
            if( address.getStreet() != null ) {
                text += address.getStreet();
            }
            if( address.getCity() != null ) {
                text += "\r\n" + address.getCity();
            }
            if( address.getState() != null ) {
                text += ", " + address.getState();
            }
            if( address.getZip() != null ) {
                text += " " + address.getZip();
            }
            if( address.getCountry() != null ) {
                text += "\r\n" + address.getCountry();
            }
        } catch (Resources.NotFoundException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ", " + e.getMessage(), e);
            }
        }
        return text;
    }

    public static void openDirections(Context context, String address) {
        if (address != null) {
            try {
                final LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // When GPS is off, the user only gets the prompt and no map opens in this call.
                if( !mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                    promptEnableGps(context);
                } else {
                    // Each CR becomes a space and each LF a comma, so "S\r\nC" becomes "S ,C"
                    // before it is URL-encoded into geo:0,0?q=...
                    address = address.replaceAll("\\r", " ").replaceAll("\\n", ",");
                    String uri = String.format("geo:0,0?q=%s", Uri.encode(address));
                    openMap(context, uri);
                }
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", Error while getting directions. ", e), e);
                }
            }
        }
    }

    public static void promptEnableGps(Context ctx) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(R.string.enable_gps_alert_dialog)
                .setCancelable(false)
                .setPositiveButton(R.string.enable_title, new GpsSettingsClickListener(ctx))
                .setNegativeButton(R.string.menu_cancel, new CancelClickListener());
        builder.create().show();
    }

    public static void openMap(Context context, String uri) {
        try {
            // A null URI is turned into an empty string so that Uri.parse always receives a
            // string.
            if (uri == null) {
                uri = "";
            }
            Intent mapsApp = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            mapsApp.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(mapsApp);
        } catch (ActivityNotFoundException exc) {
            try {
                Intent mapApp = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(mapApp);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", ", e), e);
            }
        }
    }

}
