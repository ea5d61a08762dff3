/*
 * Runs one mention search for the query typed in the smart record. With no customer person and no
 * last company, only people are searched. Otherwise people and assets are searched together, and
 * both listeners fill one composite adapter. Each search first unsubscribes the activity's
 * previous request of that kind, so only the newest query stays subscribed.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.adapters2.CompositeMentionAdapter;
import app.util2.MetadataRepository;

public class SmartRecordSearchTask implements Runnable {

	public final SmartRecordActivity activity;
	public final String query;

	public SmartRecordSearchTask(SmartRecordActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		// Without customer or company context, only people results are shown, through
		// PersonSearchListener.
		if (activity.detailsFragment.getCustomerPerson() == null
				&& activity.detailsFragment.getLastCompany() == null) {
			searchPeople(new PersonSearchListener(SmartRecordSearchTask.this));
		} else {
			// Shared by the people and asset listeners so both result sets end up in one adapter.
			final CompositeMentionAdapter composite = new CompositeMentionAdapter(
					activity);
			searchPeople(new SmartRecordPeopleListener(
					SmartRecordSearchTask.this, composite));
			SmartRecordAssetsListener assetListener = new SmartRecordAssetsListener(
					SmartRecordSearchTask.this, composite);

			AssetSearchRequest request = new AssetSearchRequest(query);
			TicketMetadata ticketMetadata = MetadataRepository
					.getTicketMetadata(TicketType.GLOBAL);
			// The asset result limit is set only when the global metadata has configuration
			// parameters; otherwise no chunk info is sent.
			if (ticketMetadata.getConfigurationParameters() != null) {
				request.setChunkInfo(new IndexChunkInfo(0,
						ticketMetadata.getConfigurationParameters()
								.getAssetSearchQueryLimit()));
			}
			// Searches every asset type.
			request.setAssetType("All");

			// The customer person's company wins and is passed as a new Company built from its
			// name only. Without one, the last company is used as it is. If neither exists, no
			// company filter is set.
			Company company = null;
			if (activity.detailsFragment.getCustomerPerson() != null) {
				company = activity.detailsFragment.getCustomerPerson().getCompany();
			}
			if (company != null) {
				request.setCompany(new Company(company.getName()));
			} else if (activity.detailsFragment.getLastCompany() != null) {
				request.setCompany(activity.detailsFragment.getLastCompany());
			}
			// Drops the previous asset search so its late results cannot reach the new adapter.
			if (activity.assetsRequest != null) {
				activity.serviceConnection.getProvider()
						.unsubscribe(activity.assetsRequest);
			}
			activity.assetsRequest = activity.serviceConnection.getProvider()
							.assetSearch(assetListener, request);

		}

	}

	// ---------------------------------------------------------------------------------
	// Search methods
	// ---------------------------------------------------------------------------------
	public final void searchPeople(DataListener<PersonResponse[]> listener) {
		// Narrows the people search to the last company's name when one is known.
		PersonSearchRequest peopleRequest = new PersonSearchRequest(query);
		if (activity.detailsFragment.getLastCompany() != null) {
			peopleRequest.setCompanyName(activity.detailsFragment.getLastCompany().getName());
		}
		if (activity.personsRequest != null)
			activity.serviceConnection.getProvider()
					.unsubscribe(activity.personsRequest);
		// Asks for the first 20 people, starting at index 0.
		peopleRequest.setChunkInfo(new IndexChunkInfo(0, 20));
		// Keeps the handle so the next search can unsubscribe it.
		activity.personsRequest = activity.serviceConnection.getProvider()
						.personSearch(peopleRequest).executeAsync(listener);
	}

}
