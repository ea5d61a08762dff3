/*
 * Base fragment for showing and editing a change ticket. onCreate reads the ticket, the new-ticket
 * flag and the ticket type from the host activity's intent and builds a CustomViewBuilder around
 * them. addCustomPanels renders the metadata-defined panels through that builder. deliverResult
 * merges the builder's edited custom fields into the ticket and updatedAttrs and passes both to
 * the host; restoreState reloads them from a bundle. onAttach and onCreate must run before those
 * calls, since they use resultListener, customViewBuilder and updatedAttrs.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.text.UiHelpers;
import app.callbacks.BundleCallback;
import app.callbacks.IconListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;

public class ChangeOptionsBaseFragment extends AppBaseFragment implements
		DataServiceConnection.BindingCallback, BundleCallback {
	public static final String logTag = "com.zaldetra.myitsm.fragments.ChangeOptionsBaseFragment";
	public TicketItem ticket;
	public CustomViewBuilder customViewBuilder;
	public UpdateIncidentObject updatedAttrs;
	public String ticketType;
	public boolean isTablet;
	public MenuItem saveMenuItem;
	public MenuItem cancelMenuItem;
	public MenuItem editMenuItem;
	public IconListener panelHost;
	public boolean pendingFlag;
	public boolean isNewTicket;
	public BundleCallback resultListener;
	public String ticketId;

    /**
     * Does nothing until onCreateOptionsMenu has found the cancel item; a resourceId of -1 leaves
     * the current title unchanged.
     */
    public void setCancelButtonState(boolean enabled, int resourceId) {
        if (cancelMenuItem != null) {
            cancelMenuItem.setEnabled(enabled);
            if (resourceId != -1) {
                cancelMenuItem.setTitle(resourceId);
            }
        }
    }

	/**
	 * A null extras gets a fresh bundle. Edited values are merged into the ticket's existing
	 * custom fields, with putAll overwriting matching keys, or become its fields if it had none.
	 * updatedAttrs receives only the edited values. restoreState reads back the same two keys.
	 */
	public void deliverResult(String classToCall, Bundle extras) {
		if (extras == null) {
			extras = new Bundle();
		}
		if (ticket.getCustomFields() != null && customViewBuilder.modifiedValues != null) {
			ticket.getCustomFields().putAll(customViewBuilder.modifiedValues);
		} else if (customViewBuilder.modifiedValues != null) {
			ticket.setCustomFields(customViewBuilder.modifiedValues);

		}
		updatedAttrs.setCustomFields(customViewBuilder.modifiedValues);
		extras.putSerializable(
				"extraModifiedTicket", ticket);
		extras.putSerializable("extraUpdatedAttrs",
				updatedAttrs);
		// resultListener is the host activity captured in onAttach.
		resultListener.onResult(classToCall, extras);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement BundleCallback, otherwise attaching fails with a
		// ClassCastException naming the activity.
		try {
			resultListener = (BundleCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnCompleteListener");
		}

		// panelHost is optional and stays null when the activity does not implement IconListener.
		if (activity instanceof IconListener) {
			panelHost = (IconListener) activity;
		}
	}

	@Override
	public void onServiceBound() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			ticket = (TicketItem) IntentDataHelper.get(intent,
                    "extraParams");
			isNewTicket = intent.getBooleanExtra(
					"extraIsNewTicket", false);
			ticketType = intent
					.getStringExtra("extraType");
		}
		// Falls back to the change type when there was no intent or it carried no type.
		if (ticketType == null) {
			ticketType = TicketType.CHANGE.getRaw();
		}
		isTablet = getResources().getBoolean(R.bool.is_tablet);
		if (updatedAttrs == null) {
			updatedAttrs = new UpdateIncidentObject();
		}
		// customViewBuilder is created only when the intent supplied a ticket, and later methods
		// dereference it.
		if (ticket != null) {
			ticketId = ticket.getId();
			customViewBuilder = new CustomViewBuilder(getActivity(), ticket, ticketType);
		}
		// The retained fragment is not recreated on configuration changes, so the ticket, builder
		// and pending edits survive rotation.
		setRetainInstance(true);
	}
	
	@Override
	public void onResult(String classToCall, Bundle result) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// findItem returns null for ids missing from the inflated menu, which is why the
		// button-state setters check for null.
		saveMenuItem = menu.findItem(R.id.action_save);
		cancelMenuItem = menu.findItem(R.id.action_cancel);
		editMenuItem = menu.findItem(R.id.action_edit);
	}
	
	public CustomViewBuilder getCustomViewBuilder() {
		return customViewBuilder;
	}

	public UpdateIncidentObject getUpdatedAttrs() {
		return updatedAttrs;
	}

	public TicketItem getTicket() {
		return ticket;
	}
	
	public IconListener getPanelHost() {
		return panelHost;
	}
	
	public boolean isNewTicketFlag() {
		return isNewTicket;
	}

	public void addCustomPanelsDefault(View v) {
		addCustomPanels(v, false);

	}
	
	/**
	 * New tickets use the "createchange" layout metadata, others the ticketType layout. Only
	 * panels named Basics or Dates (case-insensitive) are rendered, each into its own container.
	 * Other panels are ignored, as is a panel whose container is absent from v.
	 */
	public void addCustomPanels(View v, boolean inEditMode) {
		try {
			CustomViewMetaData customView = null;
			if (isNewTicket) {
				customView = MetadataRepository.getLayoutMetadata("createchange");
			} else {
				customView = MetadataRepository.getLayoutMetadata(ticketType);
			}

			if (customView == null || customView.getPanels() == null) {
				return;
			}

			for (CustomPanelMetadata m : customView.getPanels()) {

				if ("Basics".equalsIgnoreCase(m.getName())) {
					LinearLayout basics = (LinearLayout) v
							.findViewById(R.id.customBasicsPanel);
					if (basics != null) {
						// just in case to make sure not adding the base panel
						// more than once.
						basics.removeAllViews();
						View customBasicsPanel = customViewBuilder.createPanelView(
								inEditMode, m);
						basics.addView(customBasicsPanel);
						basics.setVisibility(View.VISIBLE);
					}
				} else if ("Dates".equalsIgnoreCase(m.getName())) {
					LinearLayout dates = (LinearLayout) v
							.findViewById(R.id.customDatesPanel);
					if (dates != null) {// just in case to make sure not adding
										// the base panel more than once.
						dates.removeAllViews();
						View customDatesPanel = customViewBuilder.createPanelView(
								inEditMode, m);
						dates.addView(customDatesPanel);
						dates.setVisibility(View.VISIBLE);
					}
				}

			}
		} catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				UiHelpers.logError(new StringBuilder(), logTag,
						 " ", SmartItUtils.logger, e);
			}
		}
	}

	/**
	 * Each value is replaced only when the bundle holds a non-null entry under the keys that
	 * deliverResult writes. The builder is then refreshed with both maps, so savedInstanceState
	 * and customViewBuilder must be non-null.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState.getSerializable(
				"extraModifiedTicket") != null) {
			ticket = (TicketItem) savedInstanceState
					.getSerializable("extraModifiedTicket");
		}

		if (savedInstanceState.getSerializable(
				"extraUpdatedAttrs") != null) {
			updatedAttrs = (UpdateIncidentObject) savedInstanceState
					.getSerializable("extraUpdatedAttrs");
		}
		customViewBuilder.setFieldValues(ticket.getCustomFields());
		customViewBuilder.setModifiedValues(updatedAttrs.getCustomFields());
	}
	
    /**
     * Works like setCancelButtonState but for the save item; -1 keeps the existing title.
     */
    public void setSaveButtonState(boolean enabled, int resourceId) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(enabled);
            if (resourceId != -1) {
                saveMenuItem.setTitle(resourceId);
            }
        }
    }
}
