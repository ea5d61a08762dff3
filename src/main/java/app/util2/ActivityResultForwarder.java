/*
 * Adapts ResultCallback to file-pick handling: each instance stores a BrowserCallback and a
 * request code, and onResult passes the result code and data, plus those two stored values, to
 * FilePickerLauncher.handlePickResult. The fragment argument is not used.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;

import app.callbacks.BrowserCallback;

public final class ActivityResultForwarder implements ResultCallback {
    public final BrowserCallback resultHandler;
    public final int requestCode;
    
    public ActivityResultForwarder(final BrowserCallback resultHandler, final int requestCode) {
        this.resultHandler = resultHandler;
        this.requestCode = requestCode;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onResult(final Fragment root, final int resultCode, final Intent resultData) {
        FilePickerLauncher.handlePickResult(resultCode, resultData, this.resultHandler,
                this.requestCode);
    }
}
