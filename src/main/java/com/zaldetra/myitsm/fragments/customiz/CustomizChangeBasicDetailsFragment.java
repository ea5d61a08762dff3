/*
 * Builds the basic-details step of a change form. onCreate takes the ticket from the intent and
 * applies any requested change timing. It also fills a missing priority, impact or urgency with
 * the last entry of the matching metadata list, and mirrors each change into updatedAttrs.
 * onCreateView then renders a copy of the "createchange" screen layout without its dates and risk
 * panels, through the activity's shared TicketFormBuilder. refreshDateFields reports whether that
 * shared form is valid, and a positive confirmation closes the activity.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;
import app.util2.TicketFormBuilder;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CustomizChangeBasicDetailsFragment extends ChangeDatesFragment implements ConfirmationDialog.ConfirmationListener {

	public static final String TAG = "com.zaldetra.myitsm.fragments.customiz.CustomizChangeBasicDetailsFragment";

	@Override
	public void onConfirmed(final DialogInterface dialog, final int resultCode, final Parcelable resultData) {
		// The dialog is dismissed for every result. Only BUTTON_POSITIVE also finishes the host
		// activity, and any other result leaves it open.
		dialog.dismiss();
		if (resultCode == DialogInterface.BUTTON_POSITIVE) {
			getActivity().finish();
		}
	}

	@Override
	public boolean refreshDateFields(final View view) {
		// Nothing is redrawn here. The result is whether the activity's whole form validates.
		return ((DrawerActivity) getActivity()).getFormView().isFormValid();
	}

	public void initLayout(final View root) {
		final LinearLayout mWizardDatesContent = (LinearLayout) root.findViewById(R.id.main_holder_view);
		mWizardDatesContent.removeAllViews();
		final ScreenLayout screenLayoutTemplate = MetadataRepository.getScreenLayout("createchange");
		try {
			// Panels are filtered on a clone and stored back with setPanels, so the repository's
			// template object never receives the shortened array.
			final ScreenLayout clone = (ScreenLayout) screenLayoutTemplate.clone();
			final ScreenLayout[] panels = clone.getPanels();
			final List<ScreenLayout> newPanels = new ArrayList<>(Arrays.asList(panels));
			final Iterator<ScreenLayout> it = newPanels.iterator();
			while (it.hasNext()) {
				final ScreenLayout panel = it.next();
				// Names are compared ignoring case. For example, a layout with basic, dates and
				// risk panels keeps only the basic panel.
				if ("datesSection".equalsIgnoreCase(panel.getName()) || "riskSection".equalsIgnoreCase(panel.getName())) {
					it.remove();
				}
			}
			clone.setPanels(newPanels.toArray(new ScreenLayout[newPanels.size()]));
			final TicketFormBuilder formView = ((DrawerActivity) getActivity()).getFormView();
			// Set before addScreenLayout so that the fields it builds are tagged as basicSection.
			formView.currentPanelId = "basicSection";
			formView.addScreenLayout(mWizardDatesContent, clone, false);
		}
		catch (final CloneNotSupportedException e) {
			// A failed clone is only logged, and only when logging is on. The holder stays empty
			// because it was cleared above.
			if (SmartItUtils.loggingEnabled) {
				UiHelpers.logError(new StringBuilder(), TAG, ", initLayout ", SmartItUtils.logger, e);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String mChangeType = getActivity().getIntent().getStringExtra("extraChangeType");

		if (this.ticket == null) {
			ticket = (TicketItem) IntentDataHelper.get(getActivity().getIntent(), "extraParams");
		}
		// From here on the ticket is used without a null check, so the intent must supply it when
		// no ticket was set earlier.
		if (mChangeType != null) {
			ticket.setTiming(mChangeType);
			updatedAttrs.setTiming(mChangeType);
		}

		final TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(ticketType);
		if (ticket.getPriority() == null) {
			final List<TicketMetadataItem> priorities = metadata.getPriorities();
			if (priorities != null && priorities.size() > 0) {
				// The default is the last list entry, so priorities [Critical, High, Medium, Low]
				// give Low. Impact and urgency below follow the same rule.
				final TicketMetadataItem priority = priorities.get(priorities.size() - 1);
				ticket.setPriority(priority.getName());
				updatedAttrs.setPriority(priority.getName());
			}
		}
		if (ticket.getImpact() == null) {
			final List<TicketMetadataItem> impacts = metadata.getImpacts();
			if (impacts != null && impacts.size() > 0) {
				final TicketMetadataItem impact = impacts.get(impacts.size() - 1);
				ticket.setImpact(impact.getName());
				updatedAttrs.setImpact(impact.getName());
			}
		}
		if (ticket.getUrgency() == null) {
			final List<TicketMetadataItem> urgencies = metadata.getUrgencies();
			if (urgencies != null && urgencies.size() > 0) {
				final TicketMetadataItem urgency = urgencies.get(urgencies.size() - 1);
				ticket.setUrgency(urgency.getName());
				updatedAttrs.setUrgency(urgency.getName());
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.cust_edit_ticket_layout, container, false);
		final ScrollView scroll = (ScrollView) root.findViewById(R.id.scroll_view);
		initLayout(root);

		return root;
	}

	@Override
	public void onResult(final String requestKey, final Bundle results) {

	}
}
