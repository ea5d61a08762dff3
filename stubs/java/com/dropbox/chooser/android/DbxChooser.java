/*
 * Stand-in (stubs/) for the Dropbox Chooser SDK (not served by any registry). Launching opens the
 * Dropbox app's chooser by intent when the app is there (it answers with a link in the result);
 * without the app the result is cancelled.
 */
package com.dropbox.chooser.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class DbxChooser {
    public enum ResultType { PREVIEW_LINK, DIRECT_LINK, FILE_CONTENT }

    private static final String ACTION_CHOOSER = "com.dropbox.android.intent.action.GET_CONTENT";
    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType type) {
        resultType = type;
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(intent(), requestCode);
        } catch (ActivityNotFoundException e) {
            // no Dropbox app: nothing is chosen
        }
    }

    public void launch(Fragment fragment, int requestCode) {
        try {
            fragment.startActivityForResult(intent(), requestCode);
        } catch (ActivityNotFoundException e) {
            // no Dropbox app: nothing is chosen
        }
    }

    private Intent intent() {
        return new Intent(ACTION_CHOOSER).putExtra("EXTRA_APP_KEY", appKey)
                .putExtra("EXTRA_LINK_TYPE", resultType.name());
    }

    public static class Result {
        private final Intent intent;

        public Result(Intent intent) {
            this.intent = intent;
        }

        public Uri getLink() {
            if (intent == null) {
                return null;
            }
            String link = intent.getStringExtra("EXTRA_CHOOSER_RESULTS_LINK");
            return link != null ? Uri.parse(link) : intent.getData();
        }
    }
}
