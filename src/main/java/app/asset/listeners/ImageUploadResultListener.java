/*
 * Handles the server reply to a local image upload started by LocalImageInsertCallback. It
 * extracts the image address, makes it absolute, and asks the content view to swap the local image
 * for it. A malformed reply or an error runs the fragment's pending action instead.
 */
package app.asset.listeners;

import android.net.Uri;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util.SmartItUtils;
import app.util2.TicketHelper;

public class ImageUploadResultListener extends DataListener<String> {
    public final LocalImageInsertCallback owner;
    public final Uri uri;

    public ImageUploadResultListener(LocalImageInsertCallback owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void onDataReceived(String response) {
        // the image address is wrapped in fixed-length markup: 77 characters before it, 16 after it
        if (response.length() > 93) {
            // 93 is the 77 + 16 characters of markup, so the length check keeps the address
            // non-empty. For example, a 120-character reply yields substring(77, 104), a
            // 27-character address.
            String src = response.substring(77, response.length() - 16);
            // A relative address is prefixed with the configured server URL and port.
            String url = src.startsWith("http") ? src : MyITSMApplication.settings.getHttpServerUrlWithPort() + src;
            // The local image is found by its percent-encoded URI, so the encoding must match how
            // the content view stored it.
            EditKnowledgeFragment.getContentView(owner.fragment).replaceImage(TicketHelper.encodePercent(uri.toString()), url, new ImageReplacedListener(this));
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(EditKnowledgeFragment.TAG + ", Unexpected string returned from the server: \n" + response);
            }
            LocalImageInsertCallback.clearPendingImageOf(owner);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        owner.clearPendingImage();
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the snippet progress handle that uploadImage stored, on success or failure.
        EditKnowledgeFragment.setSnippetProgress(owner.fragment, null);
    }
}
