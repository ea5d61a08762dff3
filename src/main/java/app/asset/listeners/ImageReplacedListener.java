/*
 * Completes the image insert chain: after the content view swaps in the uploaded image, the
 * fragment reloads the content snippets.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class ImageReplacedListener implements KnowledgeContentView.ReplaceImageCallback {
    public final ImageUploadResultListener source;

    public ImageReplacedListener(ImageUploadResultListener source) {
        this.source = source;
    }

    @Override
    public void onReturned() {
        EditKnowledgeFragment.loadContentSnippetsOf(source.owner.fragment);
    }
}
