/*
 * Opens the related tasks screen for the relations fragment's ticket. It passes the ticket item,
 * the ticket type, and the secondary type as the parent ticket type.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RelatedTasksActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;

import app.util2.MessageToaster;

public class RelatedTasksClickListener implements View.OnClickListener {

    public final ViewRelationsFragment fragment;

    public RelatedTasksClickListener(ViewRelationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Without a loaded ticket item, the click only shows a please-wait toast and no screen
        // starts.
        if (fragment.ticketItem == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        Intent i = new Intent(fragment.getActivity(), RelatedTasksActivity.class);
        // This screen uses its own keys, "ticket item" and "ticket type" with spaces, not the
        // "extraId"/"extraParams" keys of the other launchers.
        IntentDataHelper.put(i, fragment.ticketItem, "ticket item");
        i.putExtra("ticket type", fragment.ticketType);
        i.putExtra("parent_ticket_type", fragment.secondaryType);
        fragment.startActivity(i);
    }

}
