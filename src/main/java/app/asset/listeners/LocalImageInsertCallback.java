/*
 * Receives the URI of an image the user inserted into the content view and uploads it. The upload
 * result goes to ImageUploadResultListener and then to ImageReplacedListener. Every failure path,
 * and a null URI, runs the fragment's pending action through clearPendingImage. As a result, an
 * action waiting on the image, such as a save, still proceeds.
 */
package app.asset.listeners;

import android.net.Uri;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.io.FileNotFoundException;

public class LocalImageInsertCallback implements KnowledgeContentView.LocalInsertedImageCallback {
    public final EditKnowledgeFragment fragment;

    public LocalImageInsertCallback(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static form of clearPendingImage, used by ImageUploadResultListener.
     */
    public static void clearPendingImageOf(LocalImageInsertCallback callback) {
        callback.clearPendingImage();
    }

    @Override
    public void onReturned(Uri uri) {
        if (uri != null) {
            try {
                uploadImage(uri);
            } catch (FileNotFoundException e) {
                if (SmartItUtils.loggingEnabled)
                    UiHelpers.logError(new StringBuilder(), EditKnowledgeFragment.TAG, " ", SmartItUtils.logger, e);
                // A file that cannot be opened still releases the pending action, so it does not
                // wait forever.
                clearPendingImage();
            }
        } else {
            clearPendingImage();
        }
    }

    /**
     * Runs the pending action at most once, then clears it, so a second call does nothing.
     */
    public final void clearPendingImage() {
        if (EditKnowledgeFragment.getPendingAction(fragment) != null) {
            EditKnowledgeFragment.getPendingAction(fragment).execute();
            EditKnowledgeFragment.setPendingAction(fragment, null);
        }
    }

    /**
     * Uploads under the article author's login id, the article id and the current format. The
     * returned handle is stored as the fragment's snippet progress, which
     * ImageUploadResultListener clears when the request finishes.
     */
    public final void uploadImage(Uri uri) throws FileNotFoundException {
        EditKnowledgeFragment.setSnippetProgress(fragment, EditKnowledgeFragment.getApiClient(fragment).getProvider()
                .uploadInsertedKnowledgeImage(EditKnowledgeFragment.getKnowledge(fragment).article.getAuthor().getLoginId()
                                , EditKnowledgeFragment.getKnowledge(fragment).article.getId(), EditKnowledgeFragment.getCurrentFormat(fragment), uri)
                .executeAsync(new ImageUploadResultListener(this, uri)));
    }

}
