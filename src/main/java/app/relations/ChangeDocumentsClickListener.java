/*
 * Opens the change documents screen for the relations fragment's ticket. It passes the ticket id,
 * the type and the ticket item, and flags the launch as coming from edit.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeDocumentsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;

import app.util2.MessageToaster;

public class ChangeDocumentsClickListener implements View.OnClickListener {

    public final ViewRelationsFragment fragment;

    public ChangeDocumentsClickListener(ViewRelationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Until the ticket item has loaded, a click only shows a please-wait toast, because the
        // item has to go into the intent.
        if (fragment.ticketItem == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        Intent i = new Intent(fragment.getActivity(), ChangeDocumentsActivity.class);
        i.putExtra("extraId", fragment.ticketId);
        i.putExtra("extraType", fragment.ticketType);
        // The ticket item goes in through IntentDataHelper under "extraParams", not as a plain
        // extra.
        IntentDataHelper.put(i, fragment.ticketItem, "extraParams");
        i.putExtra("extraIsFromEdit", true);
        fragment.startActivity(i);
    }

}
