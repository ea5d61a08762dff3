/*
 * Relays the result of a file-pick activity. On RESULT_OK it broadcasts a media-scan request for
 * the picked Uri, then hands the Uri, request code and callback to
 * FilePickerDialog.validateAndDeliver. Any other result code, a cancel included, is ignored and
 * the callback is never called.
 */
package app.util2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;

import app.callbacks.BrowserCallback;

public final class FilePickResultRelay implements ResultCallback {
  public final Uri uri;
  public final int requestCode;
  public final BrowserCallback callback;

  public FilePickResultRelay(final Uri uri, final int requestCode, final BrowserCallback callback) {
    this.uri = uri;
    this.requestCode = requestCode;
    this.callback = callback;
  }

  @Override public void onResult(Fragment fragment, int resultCode, Intent data) {
    if (Activity.RESULT_OK == resultCode) {
      MyITSMApplication.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
      FilePickerDialog.validateAndDeliver(uri, requestCode, callback);
    }
  }
}
