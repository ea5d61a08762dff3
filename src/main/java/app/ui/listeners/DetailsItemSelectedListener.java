/*
 * Passes a spinner selection in a recorder details row to the details adapter, which sets the
 * asset type of that row's item from the chosen position.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class DetailsItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final RecorderDetailsFragment.DetailsAdapter detailsAdapter;
    public final DetailsItem item;

    public DetailsItemSelectedListener(RecorderDetailsFragment.DetailsAdapter detailsAdapter, DetailsItem item) {
        this.detailsAdapter = detailsAdapter;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The raw spinner position is passed on unchanged; clearing the selection does nothing.
        detailsAdapter.setAssetType(item, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
