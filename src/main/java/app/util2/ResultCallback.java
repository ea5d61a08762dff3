/*
 * Receives the request code and Intent delivered back to a fragment.
 */
package app.util2;

import android.app.Fragment;
import android.content.Intent;

public interface ResultCallback {
    void onResult(Fragment source, int requestCode, Intent data);
}
