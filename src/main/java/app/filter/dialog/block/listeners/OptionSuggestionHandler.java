/*
 * Runs a scheduled suggestion search for a MultiChoiceWithOptionDialog. The message's obj must be
 * the search text as a String. The block's mSuggestionsLoader starts the load, and setInProgress
 * stores the result so OptionSearchListener can unsubscribe it on the next change.
 */
package app.filter.dialog.block.listeners;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

public class OptionSuggestionHandler extends Handler {

    public final MultiChoiceWithOptionDialog dialog;

    public OptionSuggestionHandler(MultiChoiceWithOptionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        String searchText = (String) msg.obj;
        MultiChoiceWithOptionDialog.setInProgress(dialog, MultiChoiceWithOptionDialog.getFilterBlock(dialog).mSuggestionsLoader.load(MultiChoiceWithOptionDialog.getManager(dialog).getProvider(), searchText));
    }
}
