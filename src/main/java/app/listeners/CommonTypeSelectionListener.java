/*
 * Handles a type spinner for one typed item in the list. It marks the activity's categories as
 * editable and tells the adapter's removal listener about the selection. It then sets the item to
 * PRIMARY or OTHER, demoting the adapter's current primary item, and refreshes the adapter.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

public class CommonTypeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final ArticleMetadataActivity.TypedItemAdapter adapter;
    public final ArticleMetadataActivity.TypedItem item;

    public CommonTypeSelectionListener(ArticleMetadataActivity.TypedItemAdapter adapter,
            ArticleMetadataActivity.TypedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View itemView, int pos, long id) {

        ArticleMetadataActivity.setCategoriesEditable(adapter.activity, true);

        // Notify list about the selection.
        if(adapter.removalListener != null) {
            adapter.removalListener.onTypeSelected(item);
        }

        // With && binding tighter than ||, this exits when the pick matches the item's type:
        // PRIMARY at id 0, or OTHER at id 1. The adapter is then not refreshed.
        if(item.type == ArticleMetadataActivity.CommonType.PRIMARY && id == 0
                || item.type == ArticleMetadataActivity.CommonType.OTHER && id == 1) {
            return;
        }

        // Id 0 makes the item primary. For example, with an OTHER item and id 0, the old primary
        // becomes OTHER and this item becomes PRIMARY. Any other id sets OTHER.
        if(id == 0) {
            ArticleMetadataActivity.TypedItem currentPrimary =
                    adapter.getPrimaryItem();
            if(currentPrimary != null) {
                currentPrimary.type = ArticleMetadataActivity.CommonType.OTHER;
            }
            item.type = ArticleMetadataActivity.CommonType.PRIMARY;
        } else {
            item.type = ArticleMetadataActivity.CommonType.OTHER;
        }

        // Re-renders the list so the changed types are shown.
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }
}
