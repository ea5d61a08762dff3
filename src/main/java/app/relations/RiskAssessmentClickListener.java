/*
 * Opens the risk assessment screen for the relations fragment's ticket, passing the result of
 * copyObject on the ticket item. The host activity starts it for a result with request code 50101.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RiskAssessmentActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;

import app.util2.MessageToaster;

public class RiskAssessmentClickListener implements View.OnClickListener {

    public final ViewRelationsFragment fragment;

    public RiskAssessmentClickListener(ViewRelationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // release and activity tickets do nothing here
        if ("release".equals(fragment.ticketType) ||
            "activity".equals(fragment.ticketType)) {
            return;
        }

        // For other types, a missing ticket item still only shows a please-wait toast.
        if (fragment.ticketItem == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        Intent i = new Intent(fragment.getActivity(), RiskAssessmentActivity.class);
        i.putExtra("extraId", fragment.ticketId);
        i.putExtra("extraType", fragment.ticketType);
        IntentDataHelper.put(i, IntentDataHelper.copyObject(fragment.ticketItem), "extraParams");
        i.putExtra("extraIsFromEdit", true);
        // The activity, not the fragment, starts this screen, so the result is delivered to the
        // activity with code 50101.
        fragment.getActivity().startActivityForResult(i, 50101);
    }

}
