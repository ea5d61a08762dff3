/*
 * Turns a foundation lookup response into company suggestions for the target block. It wraps each
 * foundation name of the first page's first item in a new Company.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class CompanySuggestionListener extends DataListener<GetFoundationsResponse[]> {

    public final MultiChoiceBlock<Company> target;

    public CompanySuggestionListener(MultiChoiceBlock<Company> target) {
        this.target = target;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] object) {
        // Both the response array and the first page's items must be non-empty, since they are
        // indexed directly.
        GetFoundationsResponse firstPage = object[0];
        List<Company> values = new ArrayList<>();

        for (Foundation foundation : firstPage.items[0].objects) {
            values.add(new Company(foundation.getName()));
        }

        target.setSuggestions(values);
    }

}
