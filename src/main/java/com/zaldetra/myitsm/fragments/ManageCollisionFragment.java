/*
 * Form, also usable as a dialog, for setting one status and rationale on a set of
 * configuration-item collisions of a ticket. onCreate reads the ticket id, type and collision list
 * from the arguments and binds a data service connection, and createContentView fills the status
 * spinner from the ticket type's metadata. markDirty decides saveEnabled from the chosen status
 * and rationale. save sends one Collision carrying every item and that status through the bound
 * service. onDestroyView unsubscribes the pending request and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.SpinnerArrayAdapter;
import app.text.UiHelpers;
import app.ui.listeners.ManageCollisionListener;
import app.ui.listeners.ManageCollisionSelectionListener;
import app.ui.listeners.ManageCollisionTextWatcher;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.CollisionStatus;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;

import java.util.ArrayList;
import java.util.List;

public class ManageCollisionFragment extends TicketUpdateBaseFragment {
	
	public DataServiceConnection serviceManager;
	/**
	 * Handle to the request in flight, used by onDestroyView to unsubscribe.
	 */
	public InProgress<CollisionResponse[]> pendingRequest;
	
	/**
	 * While true, save only shows a wait message instead of sending again.
	 */
	public boolean requestPending;
	public ArrayList<TicketMetadataItem> statuses;
	/**
	 * A single Status reused across calls: markDirty sets its value and save sets its reason.
	 */
	public Status status = new Status();
	public EditText rationaleText;
	public Spinner statusSpinner;
	
	public ArrayList<CollisionConfigurationItems> collisionItems;

    public ManageCollisionFragment() {
        editOperationType = "manageCollision";
    }

	@Override
	public void markDirty() {
		// Starts disabled, is enabled only for a printable selected status, and can be disabled
		// again below for a missing rationale.
		saveEnabled = false;

		String dataStatus = statusSpinner.getSelectedItem() != null ? 
							((TicketMetadataItem)statusSpinner.getSelectedItem()).getName()
							: null;
		if(TicketHelper.isNotPrintable(dataStatus) == false){ 
			status.setValue(dataStatus);
			saveEnabled = true;
	    }
		    
		    
		// Ignoring or resolving a collision requires a rationale
		if (CollisionStatus.IGNORED.getRaw().equals(dataStatus)
				|| CollisionStatus.RESOLVED.getRaw().equals(dataStatus)) {
			// With IGNORED selected and an empty rationale, saveEnabled returns to false and the
			// field shows the required-field error.
			Editable tempRationale = rationaleText.getText();
			String rationale = tempRationale != null ? tempRationale.toString() : null;
			if (rationale == null || TicketHelper.isNotPrintable(rationale)) {
				saveEnabled = false;
				rationaleText.setError(getResources().getString(R.string.required_field));
			}
		}
		else{
			// Any other status clears an error left from an earlier selection.
			rationaleText.setError(null);
		}
		// Asks the activity to rebuild its options menu so it can pick up the new saveEnabled
		// value.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		serviceManager = new DataServiceConnection(getActivity());
		serviceManager.bind();

		Bundle arguments = getArguments();
		if (arguments == null) {
			// Ticket id, type and collision list all come from the arguments, so there is nothing
			// to work with without them.
			throw new IllegalArgumentException("No arguments Bundle.");
		}
		ticketId = arguments.getString("extraId");
		ticketType = arguments.getString("extraType");
		// getUpdateTitle calls collisionItems.size() just below, so this key must be present.
		collisionItems = (ArrayList<CollisionConfigurationItems>)arguments.getSerializable("extraCollisionList");


		// The title goes on the support action bar for AppCompat hosts and on the platform action
		// bar otherwise.
		if(getActivity() instanceof AppCompatActivity) {
			AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
			ActionBar supportActionBar = compatActivity.getSupportActionBar();
			if(supportActionBar != null) {
				supportActionBar.setTitle(getUpdateTitle());
			}
		} else {
			android.app.ActionBar actionBar = getActivity().getActionBar();
			if(actionBar != null) {
				actionBar.setTitle(getUpdateTitle());
			}
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstance) {
		Dialog dialog = super.onCreateDialog(savedInstance);
		dialog.setTitle(getUpdateTitle());
		return dialog;
	}
	
	@Override
	public void onDestroyView() {
		if (serviceManager != null && serviceManager.isBound()) {
			// Unsubscribing happens before unbinding, while getProvider is still reachable.
			serviceManager.getProvider().unsubscribe(pendingRequest);
			serviceManager.unbind();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public String getUpdateTitle() {
		// The count of collision items fills the title string, for example 3 when three items were
		// passed in.
		return getString(R.string.manage_collison_operation, collisionItems.size());
	}


	@Override
	public void save() {
		try {
			if (requestPending) {
				MessageToaster.showLongToastRes(R.string.please_wait);
			} else {
				Editable tempRationale = rationaleText.getText();

				String rationale = tempRationale != null ? tempRationale.toString() : null;
				// A blank rationale leaves any reason set earlier on status unchanged.
				if (TicketHelper.isNotPrintable(rationale) == false) {
					status.setReason(rationale);
				}

				// Nothing is sent and requestPending stays false when there are no items or the
				// service is not bound yet.
				if (collisionItems != null
						&& !collisionItems.isEmpty()
						&& serviceManager != null
						&& serviceManager.isBound()) {

					requestPending = true;
					CollisionRequest request = new CollisionRequest(
							ticketId, ticketType);
					// All items share one Collision and one status, so the request holds a single
					// managed collision.
					Collision collision = new Collision();
					collision.setConfigurationItems(collisionItems);
					collision.setStatus(status);
					ArrayList<Collision> collisionsArray = new ArrayList<Collision>();
					collisionsArray.add(collision);
					request.setManagedCollisions(collisionsArray);

					pendingRequest = serviceManager.getProvider()
							.manageCollision(request,
									new ManageCollisionListener(this));
				}
			}
		} catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error("ManageCollisionFragment", e);
			}
		}
	}

	@Override
	public View createContentView() {
		View layout = UiHelpers.inflateDialogLayout(this, R.layout.fragment_manage_collision, null, false);
		statusSpinner = (Spinner) layout.findViewById(R.id.collisionStatusSpinner);
		rationaleText = (EditText) layout.findViewById(R.id.rationaleText);

		rationaleText.addTextChangedListener(new ManageCollisionTextWatcher(this));


		try {
			// A lookup failure is only logged; statuses then stays null and the spinner gets no
			// adapter or selection listener.
			statuses = MetadataRepository
			.getTicketMetadataByType(ticketType).getCollisionStatuses();
		} catch (Exception e) {
			if(SmartItUtils.loggingEnabled){
                SmartItUtils.logger.error(" ",e);
            }
		}
			
		if(statuses != null){
			CollisionSpinnerAdapter adapter = new CollisionSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, statuses, statusSpinner);
			statusSpinner.setAdapter(adapter);
			statusSpinner.setOnItemSelectedListener(new ManageCollisionSelectionListener(this));
		}

        return layout;
	}
	
	static class CollisionSpinnerAdapter extends SpinnerArrayAdapter {



		 public CollisionSpinnerAdapter(Context context, int spinnerId,
				List<?> objects, Spinner spinner) {
			super(context, spinnerId, objects, spinner);
		}

		@Override
		 public void bindLabel(TextView view, Object item) {
			// Only TicketMetadataItem entries with a non-null label change the view; anything else
			// leaves its text as it was.
			if (item != null) {
				String label = null;
				if(item instanceof TicketMetadataItem){
					 label = ((TicketMetadataItem)item).getLabel();
				}
				if (label != null && view != null) {
					view.setText(label);
				}
			}
		}
	 }
}
