/*
 * Resets the article's attachment bookkeeping when the server's attachment list arrives. Local
 * additions and pending deletions are cleared, every server item is marked to keep, and the
 * activity then redraws its attachments from those three lists.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Simple listener that handles data obtained from a query for attachments that
 * are associated with some Knowledge Article in question.
 */
public class ArticleAttachmentsListener extends DataListener<AttachmentInfoResponse[]> {

	/**
	 * Activity whose knowledge object holds the three attachment lists this listener overwrites.
	 */
	public final ArticleMetadataActivity activity;

	public ArticleAttachmentsListener(ArticleMetadataActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onDataReceived(AttachmentInfoResponse[] result) {
        // New local attachments start empty, all server attachments are retained and none
        // are marked for deletion.
        ArticleMetadataActivity.getKnowledge(activity).localAttachments = new ArrayList<>();
        // Only the first response element is read, so the result must hold at least one. Its items
        // are copied into a new modifiable list so that later moves to the delete list don't touch
        // the response.
        ArticleMetadataActivity.getKnowledge(activity).serverAttachmentsToRetain = new ArrayList<>(Arrays.asList(result[0].items));
        ArticleMetadataActivity.getKnowledge(activity).serverAttachmentsToDelete = new ArrayList<>();
        // Runs only after all three lists are set, so the redraw sees a consistent state.
        ArticleMetadataActivity.refreshAttachmentsFor(activity);
    }

}
