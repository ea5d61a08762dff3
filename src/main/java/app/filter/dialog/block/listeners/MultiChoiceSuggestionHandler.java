/*
 * Runs a scheduled suggestion search for a MultiChoiceDialog. The message's obj must be the search
 * text as a String. The filter block's loader starts the load, and the returned subscription is
 * stored so MultiChoiceSearchListener can unsubscribe it on the next change.
 */
package app.filter.dialog.block.listeners;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class MultiChoiceSuggestionHandler extends Handler {

    public final MultiChoiceDialog dialog;

    public MultiChoiceSuggestionHandler(MultiChoiceDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        String searchText = (String) msg.obj;
        MultiChoiceDialog.setSubscription(dialog, MultiChoiceDialog.getFilterBlock(dialog)
                .getSuggestionsLoader()
                .load(MultiChoiceDialog.getSubscriptionManager(dialog).getProvider(), searchText));
    }
}
