/*
 * Does the same as the from-scratch listener but opens RequestChangeWithTemplateActivity instead.
 * It forwards the same person, company, site, asset and creating-ticket extras, sets the
 * forward-result flag and finishes the chooser.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.RequestChangeWithTemplateActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

public class ChangeRequestWithTemplateClickListener implements View.OnClickListener {

    public final ChangeRequestActivity activity;

    public ChangeRequestWithTemplateClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, RequestChangeWithTemplateActivity.class);
        Bundle b = new Bundle();
        IntentDataHelper.put(b, ChangeRequestActivity.getRequestedFor(activity), "extraPerson");
        b.putParcelable("extraCompany", ChangeRequestActivity.getCompany(activity));
        b.putParcelable("extraSite", activity.getSite());
        IntentDataHelper.copyKey(activity.getIntent(), b, "extraAsset");
        b.putSerializable("extra created by Ticket Type", activity.getIntent().getSerializableExtra("extra created by Ticket Type"));
        b.putString("extra created by Ticket Id", activity.getIntent().getStringExtra("extra created by Ticket Id"));
        // Calling putExtras before setFlags gives the same intent as the reverse order. Neither
        // call reads what the other sets.
        i.putExtras(b);
        // With the result forwarded, the chooser's caller gets the template screen's result after
        // the finish call below.
        i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(i);
        activity.finish();
    }
}
