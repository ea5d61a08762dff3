/*
 * Loads a change draft when the user taps a change type in the request-from-scratch list. The
 * tapped position is looked up in the activity's adapter, and the item it wraps is passed to
 * loadDraft.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.filter.options.RequestChangeItem;

import com.zaldetra.myitsm.activities.RequestChangeFromScratchActivity;

public class RequestChangeItemClickListener implements AdapterView.OnItemClickListener {

    public final RequestChangeFromScratchActivity activity;

    public RequestChangeItemClickListener(RequestChangeFromScratchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RequestChangeItem item = activity.changeTypeAdapter.getItem(position);
        RequestChangeFromScratchActivity.loadDraft(activity, item.item);
    }
}
