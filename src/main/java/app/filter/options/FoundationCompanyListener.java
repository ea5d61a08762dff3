/*
 * Maps the first page of a foundation lookup to company suggestions. It wraps each foundation name
 * of the first item in a new Company and gives the list to the target block.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class FoundationCompanyListener extends DataListener<GetFoundationsResponse[]> {

    public final MultiChoiceBlock<Company> target;

    public FoundationCompanyListener(MultiChoiceBlock<Company> target) {
        this.target = target;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] object) {
        // A missing page or missing items yields empty suggestions. Only the first item's
        // objects are read.
        GetFoundationsResponse firstPage = object.length > 0 ? object[0] : null;
        List<Company> values = new ArrayList<>();

        if (firstPage != null && firstPage.items != null && firstPage.items.length > 0) {
            for (Foundation foundation : firstPage.items[0].objects) {
                values.add(new Company(foundation.getName()));
            }
        }

        // setSuggestions runs in every case, so an empty or page-less response still delivers an
        // empty list; the first item's objects array itself must be non-null.
        target.setSuggestions(values);
    }

}
