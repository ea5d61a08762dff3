/*
 * Builds the extras for a change request written from scratch. They carry the requested-for
 * person, company, site, asset and the ticket this change was created from. The listener then
 * starts RequestChangeFromScratchActivity and closes the chooser screen.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.RequestChangeFromScratchActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

public class ChangeRequestFromScratchClickListener implements View.OnClickListener {

    public final ChangeRequestActivity activity;

    public ChangeRequestFromScratchClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, RequestChangeFromScratchActivity.class);
        Bundle b = new Bundle();
        IntentDataHelper.put(b, ChangeRequestActivity.getRequestedFor(activity), "extraPerson");
        b.putParcelable("extraCompany", ChangeRequestActivity.getCompany(activity));
        b.putParcelable("extraSite", activity.getSite());
        // copyKey moves the asset from this activity's own launch intent into the new bundle.
        IntentDataHelper.copyKey(activity.getIntent(), b, "extraAsset");
        // The creating ticket's type and id are forwarded as they are. If the launch intent lacks
        // them, null values are put under these keys.
        b.putSerializable("extra created by Ticket Type", activity.getIntent().getSerializableExtra("extra created by Ticket Type"));
        b.putString("extra created by Ticket Id", activity.getIntent().getStringExtra("extra created by Ticket Id"));
        // FLAG_ACTIVITY_FORWARD_RESULT makes the new screen's result go to whoever started this
        // activity. That is what lets this activity finish at once and drop out of the result
        // chain.
        i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        i.putExtras(b);
        activity.startActivity(i);
        // Finishing after startActivity removes the chooser from the back stack, so Back from the
        // new screen skips it.
        activity.finish();
    }
}
