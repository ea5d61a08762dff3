/*
 * Fills a support group auto-complete from a support groups response. The drop-down is reset
 * first. For a valid response with objects, each group is added unless the list already contains
 * it, and a toast plus a debug log are issued when the server capped the results. While the view
 * has no support group name but does have a ticket, a group whose company matches the customer's
 * company sets that name. showResults then runs for valid and invalid responses alike, and
 * onFinished clears the search-in-progress flag.
 */
package app.icon;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.SupportGroupAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class SupportGroupDataListener extends DataListener<SupportGroupsResponse[]> {

    public final SupportGroupAutoCompleteTextView view;

    public SupportGroupDataListener(SupportGroupAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] data) {

        // Reset happens before validation, so an invalid response shows the reset drop-down.
        SupportGroupAutoCompleteTextView.resetDropDown(this.view);

        // Check for invalid response
        if (!MetadataRepository.isInvalidResponse(data) && data[0].getObjects() != null) {

            SupportGroup[] items = data[0].getObjects();

            // Check for truncated response
            if (data[0].isExceedsChunkSize()) {

                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);

                // The debug line is written only when logging is enabled; the toast above is shown
                // either way.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.debug(SupportGroupAutoCompleteTextView.TAG + " total search results more" +
                            " than chunk size do the type ahead");
                }
            }

            int len = items.length;

            for ( int i = 0; i < len; i++ ) {

                SupportGroup group = items[i];

                // A failure in the company lookup, such as a group with no company, is swallowed,
                // and the group is still added below.
                try {

                    // The name is preselected only while the view has none yet and a ticket item
                    // is attached.
                    if (SupportGroupAutoCompleteTextView.getSupportGroupName(this.view) == null
                            && SupportGroupAutoCompleteTextView.getTicketItem(this.view) != null) {

                        Person customer = SupportGroupAutoCompleteTextView.getTicketItem(this.view).getCustomer();

                        // Matches by exact company name equality between the group and the
                        // customer.
                        if (customer != null &&
                                customer.getCompany() != null &&
                                group.getCompany().getName().equals(customer.getCompany().getName())) {

                            SupportGroupAutoCompleteTextView.setSupportGroupName(this.view, group.getName());
                        }
                    }

                } catch (Exception e) {
                    // NOOP
                }

                // Add new support group items
                if (!this.view.dropDownValues.contains(group)) {
                    // The contains check uses SupportGroup's equals, so groups that are equal by
                    // it are listed once.
                    this.view.dropDownValues.add(group);
                }
            }
        }

        // Runs even after an invalid response.
        SupportGroupAutoCompleteTextView.showResults(this.view);
    }

    @Override
    public boolean onError(Throwable throwable) {
        // Returns false for every error without changing the drop-down.
        return false;
    }

    @Override
    public void onFinished() {
        // Clears the view's search-in-progress flag once the request finishes.
        SupportGroupAutoCompleteTextView.setSearchInProgress(this.view, false);
    }
}
