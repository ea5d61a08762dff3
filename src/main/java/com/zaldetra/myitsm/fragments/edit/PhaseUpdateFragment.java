/*
 * Lets the user choose a task phase for a ticket from a list fetched through the data service.
 * onCreate reads the ticket details from the arguments and binds the service; once bound,
 * onServiceBound requests the phases with a PhaseLoadListener, which works with the fragment
 * through the static setters and accessors. createContentView reuses the priority layout, relabels
 * it and fills the spinner if phases are already present. markDirty decides whether Save is
 * enabled, and save returns the chosen phase, or the original one when nothing is selected,
 * through finishWithResult.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.fragments.TicketUpdateBaseFragment;

import app.text.UiHelpers;
import app.adapters.SpinnerMetadataAdapter;
import app.asset.listeners.PhaseLoadListener;
import app.asset.listeners.PhaseSpinnerListener;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;

import java.util.ArrayList;

import org.slf4j.Logger;

public class PhaseUpdateFragment extends TicketUpdateBaseFragment
implements DataServiceConnection.BindingCallback {
  /**
   * Used as the tag when logging errors.
   */
  public static final String CLASS_NAME = "com.zaldetra.myitsm.fragments.edit.PhaseUpdateFragment";
  public Spinner phaseSpinner;

  public DataServiceConnection requestManager;
  public TaskPhaseItem originalPhase;
  public String companyName;
  public String phaseName;
  public String extraParams;
  public ArrayList<TaskPhaseItem> phases;
  public InProgress<TaskPhaseResponse[]> phasesRequest;

  /** String IDs of the required labels. */
  public static final int[] phaseTitleIds = new int[] { R.string.req_phase };

  /** IDs of any additional views that need to be highlighted but don't contain the label itself */
  public static final int[] priorityViewIds = new int[] { R.id.priorityTextView };

  /** String IDs of the original labels for input fields. */
  public static final int[] labelIds = new int[] { R.string.label_phase };


  /** Default Constructor. */
  public PhaseUpdateFragment() {
    // Tells the base class which kind of edit this screen performs.
    this.editOperationType = "taskPhase";
  }

  // Accessors used by the listener classes.
  public static ArrayList getPhases(PhaseUpdateFragment fragment) {
    return fragment.phases;
  }

  public static String getExtraParams(PhaseUpdateFragment fragment) {
    return fragment.extraParams;
  }

  public static TaskPhaseItem getOriginalPhase(PhaseUpdateFragment fragment) {
    return fragment.originalPhase;
  }

  public static String getPhaseName(PhaseUpdateFragment fragment) {
    return fragment.phaseName;
  }

  /**
   * Delegates to the base class's updateSaveButton.
   */
  public static boolean checkChanges(PhaseUpdateFragment fragment) {
    return fragment.updateSaveButton();
  }

  @Override
  public void markDirty() {
    // For example, an original phase named Design with nothing selected compares null with Design
    // under the null-safe TextUtils.equals and enables Save.
    saveEnabled = false;//false until proven otherwise
    if (isNewTicket) {
      //for new unsaved tickets, all ticket details are considered as changes
      saveEnabled = true;
    } else if (!TextUtils.equals((getSelectedPhase() == null ? null :
        getSelectedPhase().getName()), originalPhase.getName())) {
      saveEnabled = true;
    }
    // Rebuilds the options menu so that the Save item reflects saveEnabled.
    getActivity().invalidateOptionsMenu();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle extras = getArguments();
    if (extras != null) {
      ticketId = extras.getString("extraId");
      ticketType = extras.getString("extraType");
      companyName = extras.getString("extraCompany");
      parentTicketType = extras.getString("parent_ticket_type");
      phaseName = extras.getString("extraPhase");
      extraParams = extras.getString("extraParams");
      isNewTicket = extras.getBoolean("extraIsNewTicket");
      isNewTicket = true;
    }

    // The phases are requested only once binding completes, through onServiceBound.
    requestManager = new DataServiceConnection(getActivity(), this);
    requestManager.bind();
  }

  @Override
  public void onDestroy() {
    // requestManager exists after onCreate, but unsubscribe and unbind are skipped when the
    // connection is not bound.
    if (requestManager.isBound()) {
      requestManager.getProvider().unsubscribe(phasesRequest);
      requestManager.unbind();
    }

    super.onDestroy();
  }

  @Override
  public void save() {
    try {
      Bundle result = new Bundle();
      // The phase object goes back under "extraPhase" as a Serializable, while the incoming
      // "extraPhase" argument was read as a string.
      result.putSerializable("extraPhase", (null == getSelectedPhase()) ? originalPhase : getSelectedPhase());
      finishWithResult(result, true);
    } catch (Exception e) {
      // Errors are logged when logging is enabled and otherwise dropped.
      if (SmartItUtils.loggingEnabled) {
        Logger logger = SmartItUtils.logger;
        UiHelpers.logError(new StringBuilder(), CLASS_NAME, " ", logger, e);
      }
    }
  }

  @Override
  public View createContentView() {
    View rootView = UiHelpers.inflateDialogLayout(this, R.layout.priority_update_layout, null, false);

    TextView prText = (TextView) rootView.findViewById(R.id.priorityTextView);
    prText.setText(R.string.label_phase);

    // The priority layout's spinner id is reused for phases.
    phaseSpinner = (Spinner) rootView.findViewById(R.id.prioritySpinner);

    // Does nothing while phases is still null.
    populateSpinner();

    // notify user about the required fields
    ViewStyler.markRequiredFields( ticketType, rootView, phaseTitleIds, priorityViewIds, labelIds, null );

    return rootView;
  }

  /**
   * @return the selectedPhase
   */
  public TaskPhaseItem getSelectedPhase() {
    TaskPhaseItem selectedPhase = null;
    // Returns null when the spinner has no selection; a selected item must be a TaskPhaseItem for
    // the cast.
    if (phaseSpinner.getSelectedItem()!=null) {
      selectedPhase = (TaskPhaseItem) phaseSpinner.getSelectedItem();
    }

    return selectedPhase;
  }

  public void loadPhases() {
    // Stored so onDestroy can unsubscribe; the request is made with the parent ticket type and the
    // company name.
    phasesRequest =
        requestManager.getProvider().getTaskPhases(parentTicketType, companyName,
            new PhaseLoadListener(this));
  }

  public void populateSpinner() {
    if (phases == null) {
      return;
    }

    ArrayAdapter adapter =
        new SpinnerMetadataAdapter(this.getActivity(), android.R.layout.simple_spinner_item,
        this.phases, phaseSpinner);
    phaseSpinner.setAdapter(adapter);

    //default to first item
    int selection = 0;
    //unless reselection was specified
    if (null != originalPhase) {
      //set new selection based on current value
      selection = adapter.getPosition(originalPhase);
    }
    //reset spinner selection based on previous selection or default selection
    phaseSpinner.setSelection(selection);

    // The listener is attached only after the initial selection is set.
    phaseSpinner.setOnItemSelectedListener(new PhaseSpinnerListener(this));
  }

  /**
   * Takes a raw ArrayList and stores it as the phase list that populateSpinner and getPhases use.
   */
  public static ArrayList setPhases(PhaseUpdateFragment fragment, ArrayList phases) {
    fragment.phases = phases;
    return phases;
  }

  public static TaskPhaseItem setOriginalPhase(PhaseUpdateFragment fragment, TaskPhaseItem phase) {
    fragment.originalPhase = phase;
    return phase;
  }

  @Override
  public void onServiceBound() {
    loadPhases();
  }
}
