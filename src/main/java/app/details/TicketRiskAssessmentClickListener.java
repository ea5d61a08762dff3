/*
 * Opens the risk assessment screen for the current ticket. Release and activity tickets are
 * excluded, and a please-wait toast is shown instead while the ticket has not loaded yet. The
 * ticket id, type and ticket object go in as extras, and the activity is started for a result with
 * request code 50101.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RiskAssessmentActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.util2.MessageToaster;

public class TicketRiskAssessmentClickListener implements View.OnClickListener {

    public final TicketDetailFragment ticketFragment;

    public TicketRiskAssessmentClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override
    public void onClick(View v) {
        // Prohibit risk assessment for Change Activity and Releases
        if ("release".equals(TicketDetailFragment.ticketTypeOf(ticketFragment)) || "activity".equals(TicketDetailFragment.ticketTypeOf(ticketFragment))) {
            return;
        }
        // The type check comes first, so excluded types return silently even before the ticket has
        // loaded.
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        Intent intent = new Intent(ticketFragment.getActivity(), RiskAssessmentActivity.class);
        intent.putExtra("extraId", TicketDetailFragment.ticketIdOf(ticketFragment));
        intent.putExtra("extraType", TicketDetailFragment.ticketTypeOf(ticketFragment));

        // The full ticket object goes under extraParams through IntentDataHelper, next to the
        // plain id and type extras. The extraIsFromEdit flag is always set to true here.
        IntentDataHelper.put(intent, TicketDetailFragment.ticketOf(ticketFragment), "extraParams");
        intent.putExtra("extraIsFromEdit", true);
        ticketFragment.getActivity().startActivityForResult(intent, 50101);
    }
}
