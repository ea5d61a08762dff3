/*
 * Holds a support message and URL captured when it was built and applies them to the views of a
 * ContactITActivity when run.
 */
package com.zaldetra.myitsm.activities;

import android.text.TextUtils;
import android.view.View;

/**
 * Shows the IT support message and, when there is one, the support URL on its button.
 */
public class SupportInfoUpdater implements Runnable {

    public final ContactITActivity activity;
    public final String message;
    public final String url;

    public SupportInfoUpdater(ContactITActivity activity, String message, String url) {
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public void run() {
        // These calls change views, so run must happen on the UI thread, for example posted
        // through runOnUiThread.
        activity.messageTextView.setText(message);
        activity.supportUrlButton.setText(url);
        // isEmpty is true for null and "", and both hide the button.
        activity.supportUrlButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }
}
