/*
 * Fills an organization auto-complete's drop-down from a foundations query response. Each time
 * data arrives, the view's results are cleared. Each returned foundation is then wrapped as a
 * SupportOrganization and appended, and a name-to-count map is built and handed to refreshResults.
 * If the view has no search text yet but does have a ticket item, an organization matching the
 * customer's organization becomes the search text. onFinished clears the view's searching flag.
 */
package app.icon;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.HashMap;

public class OrganizationDataListener extends DataListener<GetFoundationsResponse[]> {

    public final OrganizationAutoCompleteTextView view;

    public OrganizationDataListener(OrganizationAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onDataReceived(
            GetFoundationsResponse[] data) {

        // Cleared before the validity check, so an invalid or empty response leaves no results
        // from an earlier search.
        OrganizationAutoCompleteTextView.clearResults(this.view);

        // Check for invalid response
        if (MetadataRepository.isInvalidResponse(data) || data[0].getObjects() == null
                || data[0].getObjects().length == 0) {

            // Empty response
            this.view.dropDownValues.clear();

        } else {

            // Populate the results, map for counting duplicate names
            Foundation[] foundations = data[0].getObjects();
            // Counts occurrences per organization name; for example, names A, B, A give {A=2,
            // B=1}.
            HashMap<String, Integer> responseMap = new HashMap<>();

            for (Foundation foundation : foundations) {

                SupportOrganization organization = new SupportOrganization(foundation);

                // Group duplicate items
                String key = organization.getName();
                Integer value = responseMap.get(key);
                // Pre-increment on the unboxed count: a missing key stores 1, and an existing 1
                // becomes 2.
                responseMap.put(key, (value == null ? 1 : ++value));

                // Any exception from the ticket or customer lookup is swallowed, so the loop goes
                // on and this organization is still added below.
                try {

                    // Preselection is tried only while the view reports no search text and a
                    // ticket item is attached.
                    if (OrganizationAutoCompleteTextView.getSearchText(this.view) == null
                            && OrganizationAutoCompleteTextView.getTicketItem(this.view)
                            != null) {

                        Person customer = OrganizationAutoCompleteTextView.getTicketItem(
                                this.view).getCustomer();

                        // Needs a customer with a company set, then matches the organization name
                        // exactly (case-sensitive equals) against customer.getOrganization().
                        if (customer != null && customer.getCompany() != null
                                && organization.getName().equals(
                                customer.getOrganization())) {

                            OrganizationAutoCompleteTextView.setSearchText2(this.view,
                                    organization.getName());
                        }
                    }

                } catch (Exception e) {
                    // NOOP
                }

                // Add new foundation results
                this.view.dropDownValues.add(organization);
            }

            // Called once, after every organization has been added, with the complete
            // duplicate-count map.
            OrganizationAutoCompleteTextView.refreshResults(this.view, responseMap);

            // Display a toast if more results are contained in the content source
            if (data[0].isExceedsChunkSize()) {
                // Shown when the response reports more matches than one chunk returned; the
                // partial list built above is kept.
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
        }
    }

    @Override
    public boolean onError(Throwable throwable) {
        // Returns false for every error and leaves the view's list as it was.
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the view's searching flag once the request finishes.
        OrganizationAutoCompleteTextView.setSearching(this.view, false);
    }
}
