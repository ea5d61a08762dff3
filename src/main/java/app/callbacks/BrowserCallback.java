/*
 * Five notifications: four carry no data, and onUriOpened passes a Uri with an int offset.
 */
package app.callbacks;

import android.net.Uri;

public interface BrowserCallback {
    void onDismiss();

    void onCancel();

    void onConfirm();

    void onRefresh();

    void onUriOpened(Uri uri, int offset);

}
