/*
 * Runs a delayed product search. Each message carries the query string as its object, which is
 * loaded through the filter block's change listener with the search manager's provider. The
 * returned handle is kept as the dialog's in-progress load.
 */
package app.filter.dialog.block.listeners;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

public class OperatorValueLoadHandler extends Handler {
    public final OperatorValueDialog dialog;

    public OperatorValueLoadHandler(OperatorValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        String query = (String) msg.obj;
        dialog.inProgress = dialog.filterBlock
                .changeListener
                .load(dialog.searchManager.getProvider(), query);
    }
}
