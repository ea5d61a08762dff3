/*
 * Receives getFoundations responses for a CompanyAdapter, replaces the adapter's items with the
 * returned companies, and refreshes its views.
 */
package app.adapters;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fills the company adapter with the companies of a getFoundations response.
 */
public class FoundationsDataListener extends DataListener<GetFoundationsResponse[]> {
    public final CompanyAdapter adapter;

    public FoundationsDataListener(CompanyAdapter companyAdapter) {
        adapter = companyAdapter;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] currentResponse) {

        GetFoundationsResponse[] response = currentResponse;

        if (response != null) {
            adapter.clear();

            // Reads only the first response and its first item block. The array must be non-empty
            // and items[0] must exist, or this line throws.
            ArrayList<Foundation> items = new ArrayList<Foundation>(Arrays.asList(response[0].items[0].objects));

            // An empty object list leaves the adapter cleared, and the notify and refresh calls
            // below still run so the views show the empty state.
            if (items.size() != 0) {
                adapter.addAll(items);
            }

            adapter.notifyDataSetChanged();
            adapter.refreshViews();
        }
    }
}
