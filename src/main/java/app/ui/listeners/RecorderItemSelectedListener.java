/*
 * Forwards a spinner selection for one recorder details row to the adapter. The adapter sets that
 * row's asset type from the chosen position.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class RecorderItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final RecorderDetailsFragment.PhoneDetailsAdapter host;
    public final DetailsItem item;

    public RecorderItemSelectedListener(RecorderDetailsFragment.PhoneDetailsAdapter host, DetailsItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        host.setAssetType(item, position);
    }

    /**
     * Nothing happens when the selection is cleared, so the row keeps its last asset type.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
