/*
 * Supplies company names to a list or spinner by querying a data service that it binds to on
 * construction. Once the service is bound and the initial query string is empty, onServiceBound
 * sends a company request with an empty filter. Later, onFilterCriteriaChanged sends a request for
 * the typed text. Each new request first unsubscribes the pending one. The shared
 * FoundationsDataListener then replaces the adapter's items with whatever response arrives.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

/**
 * An adapter for loading company names to be displayed in a ListView or Spinner
 * The adapter internally handles making asynchronous requests to load company
 * data from the webservice
 */
public class CompanyAdapter extends SearchableArrayAdapter<Foundation> {
    /**
     * Read only in onServiceBound. A non-empty value there means no initial request is sent.
     */
    public String queryString;
    public final DataServiceConnection service;
    /**
     * The single outstanding company request. It is unsubscribed before a replacement is sent, so
     * the listener is detached from any older query.
     */
    public InProgress<GetFoundationsResponse[]> pendingRequest;

    /**
     * Created by the field initializer, before the constructor body runs. Every request passes
     * this same listener, which writes its results into this adapter.
     */
    public final DataListener<GetFoundationsResponse[]> listener = new FoundationsDataListener(this);

    public CompanyAdapter(Context context, String queryString) {
        super(context, 0);

        this.queryString = queryString;

        // connect to the service
        service = new DataServiceConnection(context, this);
        // Requests go out only while service.isBound() is true, and onServiceBound is the hook for
        // the first load.
        service.bind();
    }

    @Override
    public void onServiceBound() {

    	// Only an empty initial query triggers a load here. With any other value the list stays
    	// empty until onFilterCriteriaChanged runs.
    	if (TextUtils.isEmpty(queryString)) {
	        if (SmartItUtils.loggingEnabled) {
	            SmartItUtils.logger.debug("CompanyAdapter,loadData queryString=");
	        }

	        if (service != null && service.isBound()) {
	            //unsubscribe pending request
	            if (pendingRequest != null) {
	                service.getProvider().unsubscribe(pendingRequest);
	            }

	            FoundationRequest request = new FoundationRequest("");
	            // Both the initial and the filtered requests use the assigned-company chunk
	            // settings and the fixed type "company".
	            IndexChunkInfo chunkInfo = MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY);
                request.setChunkInfo(chunkInfo);
	            request.setType("company");

	            pendingRequest = service.getProvider().getCompanies(request, listener);
	        }
    	}
    }

    @Override
    public void onRefresh() {
    	// Cancels the outstanding request without sending a new one, so the current items stay
    	// until the next filter change.
    	if (service != null && service.isBound() && pendingRequest != null) {
            service.getProvider().unsubscribe(pendingRequest);
        }
    }

    /**
     * Dropdown rows use single-line styling, while getView styles the selected view for multiple
     * lines. Both reuse convertView when given one.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UiHelpers.inflateAdapterLayout(
                this, R.layout.simple_spinner_item, parent, false);
        }

        TextView label = (TextView) convertView.findViewById(android.R.id.text1);

        // apply text styling
        ViewStyler.styleSingleLineText(getContext(), label,false);

        Foundation item = getItem(position);

        if (item != null) {
            label.setText(item.getName());
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UiHelpers.inflateAdapterLayout(
                this, R.layout.simple_spinner_item, parent, false);
        }

        TextView label = (TextView) convertView.findViewById(android.R.id.text1);

        // apply text styling
        ViewStyler.styleMultiLineText(getContext(), label,false);

        Foundation item = getItem(position);

        if (item != null) {
            label.setText(item.getName());
        }

        return convertView;
    }

    @Override
    public void onFilterCriteriaChanged(String query) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("CompanyAdapter,loadData queryString=" + query);
        }

        // When the service is not bound, the query is dropped rather than queued. The unsubscribe
        // runs first so that pendingRequest only ever holds the latest request.
        if (service != null && service.isBound()) {
            //unsubscribe pending request
            if (pendingRequest != null) {
                service.getProvider().unsubscribe(pendingRequest);
            }

            FoundationRequest request = new FoundationRequest(query);
            IndexChunkInfo chunkInfo = MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY);
            request.setChunkInfo(chunkInfo);
            request.setType("company");

            pendingRequest = service.getProvider().getCompanies(request, listener);
        }
    }
}
