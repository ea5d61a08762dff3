/*
 * Hands data[0].items[0].objects from a support group response to the field's setSuggestions
 * unchanged, without the response check the site listener makes.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.filter.base.MultiChoiceBlock;

public final class SupportGroupFilterListener extends DataListener<SupportGroupsResponse[]> {
    public final MultiChoiceBlock field;

    public SupportGroupFilterListener(MultiChoiceBlock field) {
        this.field = field;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] data) {
        field.setSuggestions(data[0].items[0].objects);
    }
}
