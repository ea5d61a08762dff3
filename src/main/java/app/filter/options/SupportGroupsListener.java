/*
 * Fills a filter block's suggestions with the objects of the first item of the first support-group
 * response; both arrays must be non-empty.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.filter.base.MultiChoiceBlock;

public final class SupportGroupsListener extends DataListener<SupportGroupsResponse[]> {
    public final MultiChoiceBlock filter;

    public SupportGroupsListener(MultiChoiceBlock filter) {
        this.filter = filter;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] data) {
        filter.setSuggestions(data[0].items[0].objects);
    }
}
