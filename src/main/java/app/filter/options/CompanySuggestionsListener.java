/*
 * Turns a foundations lookup result into Company suggestions for a multi-choice filter. Only the
 * first response and its first item are read, each Foundation's name becomes a new Company, and
 * the whole list replaces the filter's suggestions through setSuggestions.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class CompanySuggestionsListener extends DataListener<GetFoundationsResponse[]> {

    public final MultiChoiceBlock filter;

    public CompanySuggestionsListener(MultiChoiceBlock filter) {
        this.filter = filter;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] data) {
        // An empty data array or empty items array throws ArrayIndexOutOfBoundsException here;
        // extra responses or items are ignored.
        GetFoundationsResponse response = data[0];

        List<Company> companies = new ArrayList<>();
        Foundation[] foundations = response.items[0].objects;

        for (Foundation foundation : foundations) {
            // Only the name is carried over, so each suggestion is a new Company built from that
            // string, in the order of the foundations array.
            companies.add(new Company(foundation.getName()));
        }
        filter.setSuggestions(companies);
    }
}
