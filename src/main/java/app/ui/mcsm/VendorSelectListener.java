/*
 * Returns the tapped vendor's id from the agile dev tool picker as the activity result, then
 * closes the picker.
 */
package app.ui.mcsm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQAgileDevToolActivity;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;

public class VendorSelectListener implements AdapterView.OnItemClickListener {

    public final MultiCloudCRQAgileDevToolActivity activity;

    public VendorSelectListener(MultiCloudCRQAgileDevToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter, so the position matches the rows
        // currently shown, including after filtering.
        MultiCloudCRQAgileDevTools agileDevTools = (MultiCloudCRQAgileDevTools) parent.getItemAtPosition(position);
        Intent returnIntent = new Intent();
        // The caller reads the id from the extra "EXTRA_SELECTED_VENDOR_ID" in the RESULT_OK
        // intent.
        returnIntent.putExtra("EXTRA_SELECTED_VENDOR_ID", agileDevTools.getId());
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }
}
