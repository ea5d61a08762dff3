/*
 * Loads everything the person details screen needs once the data service binds. It stores the
 * binder on the activity first. For a customer it asks for open and closed tickets, adding the
 * "sberequest" variants when that feature is on, plus assets and person details. For everyone it
 * asks for service summary stats. Each request gets its own listener, which holds this connection
 * to reach the activity.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;

import java.util.ArrayList;

/**
 * Service Connection for the PersonDetailsActivity
 */
public class PersonServiceConnection implements ServiceConnection {

    public final PersonDetailsActivity activity;

    public PersonServiceConnection(PersonDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests one page of the person's tickets with a single status. The listener is tagged with
     * the same request type and status so the reply is filed in the right list.
     */
    public final void loadTickets(TicketStatus status, int offset, String requestType) {
        // The page size is 30, starting at offset. Offset 0 gives the first 30 tickets.
        IndexChunkInfo chunkInfo = new IndexChunkInfo(offset, 30);
        // Newest modified tickets come first, so the first page shows the most recent activity.
        SortInfo sortInfo = new SortInfo("modifiedDate", "DESC");

        MTCFilterModel filter = new MTCFilterModel();
        filter.setCustomer(new Person(PersonDetailsActivity.getPerson(activity).getLoginId()));
        ArrayList<TicketStatus> statuses = new ArrayList<TicketStatus>(1);
        statuses.add(status);
        filter.setStatusMappings(statuses);
        WorkItemsRequest request = new WorkItemsRequest(filter, chunkInfo, sortInfo);

        // requestType is passed both to the provider and to the listener. The reply for
        // "sberequest" therefore goes into the separate sb lists rather than the plain ones.
        PersonDetailsActivity.getDataBinder(activity).getProvider().workitems(new TicketsDataListener(this, requestType, status), request, requestType);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // The binder must be stored before any request below, because loadTickets and the other
        // calls read it back through getDataBinder.
        PersonDetailsActivity.setDataBinder(activity, (DataService.DataBinder) service);
        // Retrieve tickets associated to the person if he is a customer
        if (PersonDetailsActivity.isCustomer(activity)) {
            loadTickets(TicketStatus.ALL_OPEN, 0, null);
            loadTickets(TicketStatus.ALL_CLOSE, 0, null);

            // With SBE_REQUEST enabled, a customer triggers four ticket loads instead of two.
            if (MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST)) {
                loadTickets(TicketStatus.ALL_OPEN, 0, "sberequest");
                loadTickets(TicketStatus.ALL_CLOSE, 0, "sberequest");
            }

            // A new PersonRequest is built for each call, keyed by the person's login id.
            PersonDetailsActivity.getDataBinder(activity).getProvider().asset(new PersonAssetsDataListener(this), new PersonRequest(PersonDetailsActivity.getPerson(activity).getLoginId()));

            PersonRequest personRequest = new PersonRequest(PersonDetailsActivity.getPerson(activity).getLoginId());
            PersonDetailsActivity.getDataBinder(activity).getProvider().person(new PersonDataListener(this), personRequest);
        }
        // Retrieve rating from StatsItems
        MTCFilterModel statsFilter = new MTCFilterModel();
        // Stats are filtered to this person as customer, whether or not the customer branch above
        // ran.
        statsFilter.setCustomer(new Person(PersonDetailsActivity.getPerson(activity).getLoginId()));
        StatsRequest ratingRequest = new StatsRequest(statsFilter);
        ratingRequest.addStatsItem(new StatsItem("service-summary"));
        // Only the "service-summary" stats item is requested. PersonStatsDataListener reads the
        // escalations and average rating from it.
        PersonDetailsActivity.getDataBinder(activity).getProvider().foundationStats(new PersonStatsDataListener(this), ratingRequest);
    }

    /**
     * Nothing is cleared on disconnect, and the activity keeps the last binder it was given.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
