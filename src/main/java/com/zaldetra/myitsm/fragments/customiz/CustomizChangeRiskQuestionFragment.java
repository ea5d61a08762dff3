/*
 * Shows only the risk-question step of the change form. It finds the "riskSection" panel in a
 * clone of the "createchange" screen layout, then renders it into an emptied holder through the
 * activity's shared TicketFormBuilder.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;
import app.util2.TicketFormBuilder;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.fragments.ChangeOptionsBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CustomizChangeRiskQuestionFragment extends ChangeOptionsBaseFragment {

	public static final String TAG = "com.zaldetra.myitsm.fragments.customiz.CustomizChangeRiskQuestionFragment";

	public void initLayout(final View root) {
		final LinearLayout mWizardDatesContent = (LinearLayout) root.findViewById(R.id.main_holder_view);
		// Any children the layout already places in the holder are removed first, so the holder
		// ends up showing only the risk fields.
		mWizardDatesContent.removeAllViews();
		final ScreenLayout screenLayout = MetadataRepository.getScreenLayout("createchange");
		try {
			// The template is cloned before its panels are read, and the iterator only searches,
			// so nothing is removed from either copy.
			final ScreenLayout clone = (ScreenLayout) screenLayout.clone();
			final ScreenLayout[] panels = clone.getPanels();
			final List<ScreenLayout> newPanels = new ArrayList<>(Arrays.asList(panels));
			final Iterator<ScreenLayout> it = newPanels.iterator();
			while (it.hasNext()) {
				final ScreenLayout panel = it.next();
				// The search stops at the first riskSection panel, compared ignoring case. If
				// there is no such panel, no fields are added.
				if ("riskSection".equalsIgnoreCase(panel.getName())) {
					final TicketFormBuilder formView = ((DrawerActivity) getActivity()).getFormView();
					// Tags the added fields as the risk section before they are built.
					formView.currentPanelId = "riskSection";
					formView.addScreenLayout(mWizardDatesContent, panel, false);
					break;
				}
			}
		}
		catch (final CloneNotSupportedException e) {
			// A clone failure is only logged, and only when logging is on, which leaves the holder
			// empty.
			if (SmartItUtils.loggingEnabled) {
				UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.cust_edit_ticket_layout, container, false);
		// Each call inflates a new layout and rebuilds the risk fields into it.
		initLayout(root);
		return root;
	}
}
