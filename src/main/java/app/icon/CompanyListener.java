/*
 * Receives company search results for a company auto-complete view. onDataReceived first resets
 * the view's items. For a valid, non-empty first response it adds one Company per returned
 * foundation name and refreshes the results; otherwise it clears the drop-down values. While
 * adding, if no pending text is set and the view holds a ticket item, a company whose name matches
 * the ticket's company becomes the pending text. onFinished turns the searching flag off, and
 * onError returns false.
 */
package app.icon;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class CompanyListener extends DataListener<GetFoundationsResponse[]> {

    public final CompanyAutoCompleteTextView companyView;

    /**
     * @param companyAutoCompleteTextView {@link CompanyAutoCompleteTextView}
     */
    public CompanyListener(CompanyAutoCompleteTextView companyAutoCompleteTextView) {
        this.companyView = companyAutoCompleteTextView;
    }

    /**
     * onFinished Method. <br/>
     */
    @Override
    public void onFinished() {
        CompanyAutoCompleteTextView.setSearching(companyView, false);
    }

    /**
     * onError Method. <br/>
     */
    @Override
    public boolean onError(Throwable throwable) {
        return false;
    }

    /**
     * onDataReceived Method. <br/>
     */
    @Override
    public void onDataReceived(GetFoundationsResponse[] response) {
        CompanyAutoCompleteTextView.resetItems(companyView, false);
        // isInvalidResponse is checked first, so response[0] is read only after it passes; null or
        // empty object arrays take the else branch.
        if (!MetadataRepository.isInvalidResponse(response) && (response[0].getObjects() != null)
                && (response[0].getObjects().length != 0)) {
            // Display a Toast when there are more results
            if (response[0].isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            for (Foundation foundation : response[0].getObjects()) {
                Company company = new Company(foundation.getName());
                try {
                    // The ticket's company comes from its customer when one is set, else from the
                    // ticket itself. Once pending text is set, later names skip the match, so the
                    // first match wins; for example, returned names Alpha and Beta with ticket
                    // company Beta set Beta as pending.
                    if ((CompanyAutoCompleteTextView.getPendingText(companyView) == null) && (CompanyAutoCompleteTextView.getTicketItem(companyView) != null)) {
                        Company companyFromTicket = (CompanyAutoCompleteTextView.getTicketItem(companyView).getCustomer() != null)
                                ? CompanyAutoCompleteTextView.getTicketItem(companyView).getCustomer().getCompany()
                                : CompanyAutoCompleteTextView.getTicketItem(companyView).getCompany();
                        if (company.getName().equals(companyFromTicket.getName())) {
                            CompanyAutoCompleteTextView.setPendingText(companyView, company.getName());
                        }
                    }
                } catch (Exception ignored) {
                }
                companyView.dropDownValues.add(company);
            }
            CompanyAutoCompleteTextView.refreshResults(companyView);
        } else {
            companyView.dropDownValues.clear();
        }
    }
}
