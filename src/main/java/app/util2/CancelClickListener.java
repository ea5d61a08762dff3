/*
 * Dialog button listener that cancels the dialog it was clicked in, whichever button fired.
 */
package app.util2;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
