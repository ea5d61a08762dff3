/*
 * Sorts the relationship type menu items by label and stores them as JSON under the asset ticket
 * type's raw name, counting one load step done when the request ends.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class QueryMenuListener extends DataListener<QueryMenuItem[]> {

    @Override
    public void onDataReceived(final QueryMenuItem[] items) {
        if (items != null && items.length > 0) {
            // Arrays.asList wraps the received array, so sorting reorders that array itself;
            // labels compare case-sensitively, e.g. "Uses", "Contains", "Depends" become
            // "Contains", "Depends", "Uses".
            final List<QueryMenuItem> itemList = Arrays.asList(items);
            Collections.sort(
                itemList,
                (queryMenuItem1, queryMenuItem2) -> queryMenuItem1.getLabel().compareTo(queryMenuItem2.getLabel()));
            MyITSMApplication.settings.setPreference(
                TicketType.ASSET.getRaw(),
                MetadataFetcher.gson.toJson(itemList));
        }
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
