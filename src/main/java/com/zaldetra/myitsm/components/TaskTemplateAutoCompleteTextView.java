/*
 * Offers task templates for a company as the user types, fetched through a DataServiceConnection
 * that is created and bound on attach and unbound on detach. scheduleFilter sends a template
 * request for new text of at least 3 characters, giving each request a new
 * TaskTemplateDataListener built with this view. populateSearchResults loads dropDownValues into
 * the adapter, filters them by the current text and opens the drop-down. Choosing a template
 * writes its name into the field.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;

import app.adapters.SelectableListAdapter;
import app.icon.TaskTemplateDataListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;

import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;

public class TaskTemplateAutoCompleteTextView extends BaseCustomAutoCompleteTextView {

	public static final String TAG = TaskTemplateAutoCompleteTextView.class.getName();

	public Company company;
	public InProgress<OtherTemplateResponse[]> searchRequest;
	public DataServiceConnection serviceConnector;

	public TaskTemplateAutoCompleteTextView(final Context context) {
		super(context);
	}

	public TaskTemplateAutoCompleteTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskTemplateAutoCompleteTextView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void showResults(final TaskTemplateAutoCompleteTextView view) {
		view.populateSearchResults();
	}

	@Override
	public void init(final Context context) {
		super.init(context);
		addTextChangedListener(textWatcher);
		initAdapter();
		setupTouchListener();
	}

	public void initAdapter() {
		// Create a new adapter
		if (adapter == null) {
			adapter = new SelectableListAdapter(context, 0,
					dropDownValues);
			setAdapter(adapter);
			setThreshold(3);
		}
	}

	@Override
	public void scheduleFilter(final CharSequence constraint, final int start, final int before,
			final int count) {
		// Text containing the OtherTemplate class name is ignored, and so is anything of 2
		// characters or fewer: "ab" is skipped, while "abc" searches.
		final String filterCriteria = constraint.toString().trim();
		if (serviceConnector != null &&
				!filterCriteria.contains(OtherTemplate.class.getName())) {
			if (filterCriteria.length() > 2 && !filterCriteria.equals(searchText)) {
				// searchText is updated even when the request below is not sent, for example when
				// no company is set yet. The same text is therefore not retried until it changes.
				searchText = constraint.toString().trim();

				if (company != null && serviceConnector != null && serviceConnector.isBound()) {
					final TemplateRequest ticketRequest = new TemplateRequest();
					// filter by company
					ticketRequest.setCompanyName(company.getName());
					ticketRequest.setSearchText(searchText);
					ticketRequest.setTicketType("task");
					searchRequest = serviceConnector.getProvider().getTicketTemplates(
							new TaskTemplateDataListener(this), ticketRequest);
				}
			}
		}
	}
	
	/**
	 * Opens the drop-down only when the text differs from searchText. After onItemChosen sets
	 * searchText to the chosen name, results for that name do not reopen it. Exceptions are caught
	 * and logged only when logging is enabled.
	 */
	public final void populateSearchResults() {
		try {
			if (adapter != null) {
				((SelectableListAdapter) adapter).setItems(dropDownValues);
				adapter.getFilter().filter(getText());
			}

			if(!getText().toString().equals(searchText)) {
				showDropDown();
			}
		} catch (final Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG, e);
			}
		}
	}

	@Override
	public void onItemChosen(final Object item) {
		try {
		// set value
			final OtherTemplate template= (OtherTemplate)item;
			this.setText(template.getName());
			// Afterwards searchText matches the field, so scheduleFilter sees no new text and
			// populateSearchResults keeps the drop-down closed.
			searchText = this.getText().toString();
		} catch( final Exception e ) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG, e);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
		// The connector is created once and reused across attaches; only its bound state changes.
		if (serviceConnector == null) {
			serviceConnector = new DataServiceConnection(context);
		}
        if (!serviceConnector.isBound()) {
			serviceConnector.bind();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (serviceConnector != null && serviceConnector.isBound()) {
			// Unsubscribes the last request before unbinding; the connector is kept for the next
			// attach.
			serviceConnector.getProvider().unsubscribe(searchRequest);
			serviceConnector.unbind();
        }
    }

	public void setCompany(final Company company) {
		this.company = company;
	}
}
