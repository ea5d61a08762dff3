/*
 * Delivers the path of a locally inserted image to every pending local-image callback of the
 * content view. It then empties that list, so each registered callback fires only once.
 */
package app.knowledge.bridge;

import android.net.Uri;

import app.util2.TicketHelper;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class LocalImageReturnedRunnable implements Runnable {

    public final KnowledgeContentView.JsCallback callback;
    public final String url;

    public LocalImageReturnedRunnable(KnowledgeContentView.JsCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        for (KnowledgeContentView.LocalInsertedImageCallback onReturned : KnowledgeContentView.getLocalInsertedImageCallbacks(this.callback.contentView)) {
            Uri uri;
            // A null url is passed on to the callbacks as a null Uri, not parsed.
            if (this.url == null) {
                uri = null;
            } else {
                String path = this.url;
                // Undo the repeated percent-encoding of the returned path
                for (int i = 0; i < TicketHelper.legacyEncodeRounds(); i++) {
                    // Uri.encode("%") is "%25", so each round removes one layer: "%2525" becomes
                    // "%25" after one round and "%" after two.
                    path = path.replace(Uri.encode("%"), "%");
                }
                uri = Uri.parse(path);
            }
            onReturned.onReturned(uri);
        }
        // The list is cleared after the loop, so it is not changed while it is being iterated.
        KnowledgeContentView.getLocalInsertedImageCallbacks(this.callback.contentView).clear();
    }

}
