/*
 * Fills the linked-CI editor when relations arrive. It shows the list, keeps the first response's
 * relations that pass validators built for a change ticket and the fragment's affected service and
 * asset, then parses and displays them. If the section adapter is missing or empty afterwards, the
 * no-results text is set.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class RelationsLoadListener extends DataListener<RelationsResponse[]> {
    private final EditLinkedCIsFragment fragment;

    public RelationsLoadListener(EditLinkedCIsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] relations) {
        fragment.setListShown(true);

        // A null or empty response, or a first response with no relations, skips display but still
        // reaches the empty-list check below.
        if (relations != null && relations.length > 0 && relations[0].getRelations().length > 0) {
            Relation[] existingRelations = relations[0].getRelations(Relation.relatedItemsValidators(
                    TicketType.CHANGE,
                    EditLinkedCIsFragment.getAffectedService(fragment),
                    EditLinkedCIsFragment.getAffectedAsset(fragment)
            ));
            // The array is copied into an ArrayList, which, unlike the Arrays.asList view, can
            // change size.
            fragment.showRelations(fragment.parseRelations(new ArrayList<>(Arrays.asList(existingRelations))));
        }

        // A missing adapter is treated the same as an empty one.
        if (EditLinkedCIsFragment.getSectionAdapter(fragment) == null || EditLinkedCIsFragment.getSectionAdapter(fragment).getCount() == 0) {
            fragment.setEmptyText(fragment.getString(R.string.search_no_results));
        }
    }
}
