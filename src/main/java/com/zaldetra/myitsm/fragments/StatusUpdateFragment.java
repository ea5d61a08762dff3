/*
 * Builds and runs a dialog that changes a ticket's status and status reason, with an optional work
 * note and, for incidents, resolution notes and categorizations. onCreate reads the original
 * status, reason and notes from the arguments and binds a DataServiceConnection; for change,
 * problem and knownerror tickets, onServiceBound then asks that connection for the statuses the
 * ticket may take. createContentView builds the status spinner from metadata through
 * loadStatusSpinner and filterStatuses, and fills the reason spinner through setStatusReasons.
 * markDirty compares what the user picked with the original values to set saveEnabled, and save
 * packs the chosen values into a Bundle returned through finishWithResult. The listener fields
 * hold this fragment and call back into it when the spinners or note fields change.
 */
package com.zaldetra.myitsm.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.ValidKnowledgeTransition;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.StatusDataResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;
import app.adapters.StatusSpinnerAdapter;
import app.ui.listeners.NoteTextWatcher;
import app.ui.listeners.ReasonSpinnerListener;
import app.ui.listeners.ReasonFilterListener;
import app.ui.listeners.StatusSelectedListener;
import app.ui.listeners.StatusDataListener;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class StatusUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

    public static final String LOG_TAG = StatusUpdateFragment.class.getName();
    /**
     * Passed together with statusTextIds and statusLabelIds to ViewStyler.markRequiredFields in
     * createContentView; the three arrays run in parallel, one entry each.
     */
    public static final int[] requiredLabelIds = new int[] {R.string.req_status};
    public static final int[] statusTextIds = new int[] {R.id.statusTextView};
    public static final int[] statusLabelIds = new int[] {R.string.ticket_label_status};

    /**
     * Original values of the ticket as loaded in onCreate; markDirty compares the user's current
     * choices against them, and filterStatuses uses status to pick the allowed transitions.
     */
    public String reason,  resolution, status, worknote;
    /**
     * Status the user has currently picked; getCurrentValue and getCurrentReason read it, and
     * createContentView only creates it when it is still null, so an existing value on this
     * instance is kept.
     */
    public Status currentStatus;
    public View rootView;
    public EditText noteText, resolutionNoteText;
    public TextView productCategoryLabel, operationalCategoryLabel, resolutionCategoryLabel, resolutionProdCategoryLabel,
            prevStatusTextView, nextStatusTextView, reopenInfoLabel;
    public TextView resolutionNoteLabel;
    public Spinner statusSpinner;
    public Spinner statusReasonSpinner;
    /**
     * Status shown as selected when the view was built; setStatusReasons reads its name to decide
     * whether the incident Pending rule applies.
     */
    public TicketMetadataItem selectedItem;
    public CategorizationUpdateFragment productCategoryFragment,
            operationalCategoryFragment, resolutionCategoryFragment,
            resolutionProductFragment;
    public StatusSpinnerAdapter statusAdapter;
    public LinearLayout statusReasonLayout;
    public ViewGroup resolutionLayout, resolutionProdLayout, operationLayout, productLayout;
    public DataServiceConnection presenter;
    public InProgress<StatusDataResponse[]> statusSubscription;
    /**
     * Reason list that backs the reason spinner's adapter; setStatusReasons clears and refills
     * this same list, and markDirty treats a size above one as meaning real reasons exist besides
     * the prompt entry.
     */
    public final ArrayList<TicketMetadataStatusReason> statusReasons = new ArrayList<TicketMetadataStatusReason>();
    /**
     * Names used by filterStatuses for change, problem and knownerror tickets; while it is null
     * those ticket types get an empty status list.
     */
    public String[] statusNames;
    public TextWatcher textWatcher = new NoteTextWatcher(this);
    public String selectPrompt;
    /**
     * Prompt entry shown first in the reason spinner; its name equals selectPrompt, which save and
     * markDirty use to tell that no real reason was chosen.
     */
    public final TicketMetadataStatusReason placeholderReason;
    /**
     * Statuses offered in the spinner after filtering and sorting; findValidPosition walks this
     * list by position.
     */
    public ArrayList<TicketMetadataItem> statusItems;
    public Boolean inApproval = false;
    public AdapterView.OnItemSelectedListener reasonItemListener = new ReasonSpinnerListener(this);
    public Filter.FilterListener filterListener = new ReasonFilterListener(this);
    public AdapterView.OnItemSelectedListener statusItemListener = new StatusSelectedListener(this);
    public UpdateIncidentObject modifiedTicket;

    /**
     * Sets the default operation to "status"; onCreate replaces it when the arguments carry an
     * operation type. The placeholder is created here because the field is final, and it gets its
     * text in onCreate once resources are available.
     */
    public StatusUpdateFragment() {
        editOperationType = "status";
        placeholderReason = new TicketMetadataStatusReason();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments are a hard error, since every ticket field below comes from them.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("No arguments Bundle.");
        }

        Resources resources = getResources();
        selectPrompt = resources.getString(R.string.dialog_select_with_hyphen);

        // Name and label both equal the select prompt, which is how save and markDirty recognise
        // this entry.
        placeholderReason.setLabel(selectPrompt);
        placeholderReason.setName(selectPrompt);

        ticketId = args.getString("extraId");
        ticketType = args.getString("extraType");
        isNewTicket = args.getBoolean("extraIsNewTicket");
        if (args.containsKey("extraEditOperationType")) {
            editOperationType = args.getString("extraEditOperationType");
        }
        // The plain status argument is only a fallback; a ticket in extraParams with a status
        // replaces both status and reason.
        status = args.getString("extraStatus");
        TicketItem ticket = (TicketItem) IntentDataHelper.get(args, "extraParams");
        if (ticket != null) {

            if (ticket.getStatus() != null) {
                status = ticket.getStatus().getValue();
                reason = ticket.getStatus().getReason();
            }

            worknote = ticket.getWorknote();
            resolution = ticket.getResolution();
            inApproval = ticket.isInApproval();

        }
        // A modified ticket, when given, only changes which status createContentView shows as
        // selected.
        modifiedTicket = (UpdateIncidentObject) IntentDataHelper.get(args, "extraModifiedTicket");
        // bind starts the service connection; onServiceBound is called back later, which is where
        // status data is requested.
        presenter = new DataServiceConnection(getActivity(), this);
        presenter.bind();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop listening for updates.
        presenter.getProvider().unsubscribe(statusSubscription);

        // Each child categorization fragment is removed only when the activity is neither
        // finishing nor being recreated for a configuration change; commitAllowingStateLoss lets
        // the removal go through even after the activity has saved its state.
        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
            if (resolutionCategoryFragment != null) {
                android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(resolutionCategoryFragment);
                ft.commitAllowingStateLoss();
            }
        }

        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
            if (resolutionProductFragment != null) {
                android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(resolutionProductFragment);
                ft.commitAllowingStateLoss();
            }
        }

        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
            if (productCategoryFragment != null) {
                android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(productCategoryFragment);
                ft.commitAllowingStateLoss();
            }
        }

        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
            if (operationalCategoryFragment != null) {
                android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(operationalCategoryFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void save() {
        try {
            // Reads the reason from currentStatus; the placeholder prompt counts as no reason and
            // is not sent.
            String reason = getCurrentReason();
            Status status = new Status();

            // always send the status value
            status.setValue(getCurrentValue());
            if (reason != null && !reason.equals(selectPrompt)) { // send reason if present
                status.setReason(reason);
            }

            Bundle data = new Bundle();
            data.putParcelable("extraParams", status);
            // An empty work note is left out of the result instead of sending an empty string.
            if (!TextUtils.isEmpty(noteText.getText())) {
                data.putString("extraWorknote", noteText.getText().toString());
            }
            // All four categorizations are added only when the resolution section is shown and the
            // resolution fragment was found; each gets an extraOperationN key naming its kind.
            if (resolutionLayout.getVisibility() == View.VISIBLE && resolutionCategoryFragment != null) {
                data.putParcelable("extraResCategory", resolutionCategoryFragment.buildCategorization());
                data.putString("extraOperation1", "resolution");

                if (!TextUtils.isEmpty(resolutionNoteText.getText())) {
                    data.putString("resolution", resolutionNoteText.getText().toString());
                }
                data.putParcelable("extraProdResCategory", resolutionProductFragment.buildCategorization());
                data.putString("extraOperation2", "resolutionProduct");

                data.putParcelable("extraOperationCategory", operationalCategoryFragment.buildCategorization());
                data.putString("extraOperation3", "operational");

                data.putParcelable("extraProdCategory", productCategoryFragment.buildCategorization());
                data.putString("extraOperation4", "product");
            }

            // When the resolution note field is visible its text is stored even if empty,
            // replacing any value put under the same key above.
            if (resolutionNoteText.getVisibility() == View.VISIBLE) {
                data.putString("resolution", resolutionNoteText.getText().toString());
            }

            finishWithResult(data, true);
        }

        catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(LOG_TAG, ex);
            }
        }
    }

    @Override
    public View createContentView() {
        // Keeps the inflated root so setStatusReasons can find the reason label later.
        View v = UiHelpers.inflateDialogLayout(this, R.layout.status_update_layout, null, false);
        rootView = v;

        Resources resources = getResources();
        String redAsterisk = resources.getString(R.string.red_asterisk);

        ViewStyler.markRequiredFields(ticketType, v, requiredLabelIds, statusTextIds, statusLabelIds, null);

        // The asterisk resource is appended to the label and the whole text is rendered with
        // Html.fromHtml; markDirty later rebuilds the resolution note label the same way to
        // compare it.
        String labelText = resources.getString(R.string.ticket_label_status_reason) + redAsterisk;
        TextView reasonLabel = (TextView) v.findViewById(R.id.statusReasonTextView);
        reasonLabel.setText(Html.fromHtml(labelText));

        labelText = resources.getString(R.string.label_resolution_note) + redAsterisk;
        resolutionNoteLabel = (TextView)v.findViewById(R.id.resolutionNoteLabel);
        resolutionNoteLabel.setText(Html.fromHtml(labelText));

        statusReasonLayout = (LinearLayout) v.findViewById(R.id.statusReasonLayout);
        statusSpinner = (Spinner) v.findViewById(R.id.statusSpinner);
        statusReasonSpinner = (Spinner) v.findViewById(R.id.statusReasonSpinner);
        noteText = (EditText) v.findViewById(R.id.noteText);
        resolutionNoteText = (EditText) v.findViewById(R.id.resolutionNoteText);

        resolutionCategoryLabel = (TextView) v.findViewById(R.id.resolutionCategoryLabel); //Categorization Tiers
        resolutionLayout = (ViewGroup) v.findViewById(R.id.resolutionLayout);
        resolutionProdCategoryLabel = (TextView) v.findViewById(R.id.resolutionProdCategoryLabel);
        resolutionProdLayout = (ViewGroup) v.findViewById(R.id.resolutionProdLayout);
        ViewGroup prevNextStatusLayout = (ViewGroup) v.findViewById(R.id.prevNextStatusLayout);
        prevStatusTextView = (TextView) v.findViewById(R.id.prevStatusTextView);
        nextStatusTextView = (TextView) v.findViewById(R.id.nextStatusTextView);
        operationalCategoryLabel = (TextView) v.findViewById(R.id.operationalCategoryLabel); //Categorization Tiers
        operationLayout = (ViewGroup) v.findViewById(R.id.operationLayout);
        productCategoryLabel = (TextView) v.findViewById(R.id.productCategoryLabel);
        productLayout = (ViewGroup) v.findViewById(R.id.productLayout);
        reopenInfoLabel = (TextView) v.findViewById(R.id.reopenInfoLabel);

        // Both note fields share one watcher, so typing in either one reaches the same listener.
        noteText.setText(worknote);
        noteText.addTextChangedListener(textWatcher);

        resolutionNoteText.setText(resolution);
        resolutionNoteText.addTextChangedListener(textWatcher);

        if (currentStatus == null) {
            currentStatus = new Status(status, reason);
        }

        // Shown status comes from the modified ticket when it has one, otherwise from the original
        // status.
        selectedItem = new TicketMetadataItem();
        if (modifiedTicket == null || modifiedTicket.getStatus() == null) {
            selectedItem.setName(status);
            selectedItem.setLabel(status);
        } else {
            selectedItem.setName(modifiedTicket.getStatus());
            selectedItem.setLabel(modifiedTicket.getStatus());
        }

        // No status spinner is built for a reopen, and none can be built without a ticket type,
        // since filterStatuses switches on that type.
        if ((ticketType != null) && (!"reopen".equals(editOperationType))) {
            loadStatusSpinner();
        }


        // Previous and next buttons step the spinner for change, problem and knownerror tickets
        // only; when findValidPosition finds nothing in that direction the pressed button is
        // disabled instead of moving.
        if ("change".equals(ticketType) || "problem".equals(ticketType) || "knownerror".equals(ticketType)) {
            prevNextStatusLayout.setVisibility(View.VISIBLE);
            updateNavigationButtons(status);
            prevStatusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPosition = findValidPosition(statusSpinner.getSelectedItemPosition(), -1);
                    if (newPosition != -1) {
                        statusSpinner.setSelection(newPosition);
                    } else {
                        prevStatusTextView.setEnabled(false);
                    }
                }
            });

            nextStatusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newPosition = findValidPosition(statusSpinner.getSelectedItemPosition(), 1);
                    if (newPosition!= -1) {
                        statusSpinner.setSelection(newPosition);
                    } else {
                        nextStatusTextView.setEnabled(false);
                    }
                }
            });
        }

        // A reopen hides the status and reason pickers and shows an info label instead; otherwise
        // each category label takes its text from metadata when the repository has that tier.
        if ("reopen".equals(editOperationType)) {
            v.findViewById(R.id.statusLayout).setVisibility(View.GONE);
            statusReasonLayout.setVisibility(View.GONE);
            reopenInfoLabel.setVisibility(View.VISIBLE);
        }
        else {

            CategoryMetaData categoryCodeTier = MetadataRepository.getCategory(ticketType, "operational");
            if (categoryCodeTier != null) {
                operationalCategoryLabel.setText(categoryCodeTier.getLabel());
            }
            categoryCodeTier = MetadataRepository.getCategory(ticketType, "product");
            if (categoryCodeTier != null) {
                productCategoryLabel.setText(categoryCodeTier.getLabel());
            }
            categoryCodeTier = MetadataRepository.getCategory(ticketType, "resolution");
            if (categoryCodeTier != null) {
                resolutionCategoryLabel.setText(categoryCodeTier.getLabel());
            }
            categoryCodeTier = MetadataRepository.getCategory(ticketType, "resolutionProduct");
            if (categoryCodeTier != null) {
                resolutionProdCategoryLabel.setText(categoryCodeTier.getLabel());
            }
        }

        // The four child categorization fragments are looked up by layout id in the activity's
        // fragment manager; any may be null, and every later use checks for that.
        resolutionCategoryFragment = (CategorizationUpdateFragment) getActivity().getFragmentManager().findFragmentById(R.id.resolutionCategoryFragment);
        resolutionProductFragment = (CategorizationUpdateFragment) getActivity().getFragmentManager().findFragmentById(R.id.resolutionProductCategoryFragment);
        operationalCategoryFragment = (CategorizationUpdateFragment) getActivity().getFragmentManager().findFragmentById(R.id.operationalCategoryFragment);
        productCategoryFragment = (CategorizationUpdateFragment) getActivity().getFragmentManager().findFragmentById(R.id.productCategoryFragment);


        // populate the resolution and categories fragments  if its incident
        if ("incident".equals(ticketType) && !"reopen".equals(editOperationType)) {
            try{
                if (resolutionCategoryFragment != null) {
                    Bundle args = getArguments();
                    args.putString("extraOperation", "resolution");
                    args.putBoolean("resCategorization", true);
                    resolutionCategoryFragment.setShowsDialog(false);
                    resolutionCategoryFragment.loadArguments(args);
                }
                if (resolutionProductFragment != null) {
                    Bundle args = getArguments();
                    args.putString("extraOperation", "resolutionProduct");
                    args.putBoolean("resCategorization", true);
                    resolutionProductFragment.setShowsDialog(false);
                    resolutionProductFragment.loadArguments(args);
                }
                if (operationalCategoryFragment != null) {
                    Bundle args = getArguments();
                    args.putString("extraOperation", "operational");
                    args.putBoolean("resCategorization", false);
                    operationalCategoryFragment.setShowsDialog(false);
                    operationalCategoryFragment.loadArguments(args);
                }
                if (productCategoryFragment != null) {
                    Bundle args = getArguments();
                    args.putString("extraOperation", "product");
                    args.putBoolean("resCategorization", false);
                    productCategoryFragment.setShowsDialog(false);
                    productCategoryFragment.loadArguments(args);
                }
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logError(new StringBuilder(), LOG_TAG, " ", SmartItUtils.logger, e);
                }
            }
        }
        return v;
    }

    @Override
    public void markDirty() {
        saveEnabled = false;

        // New tickets and reopens can always be saved.
        if (isNewTicket || "reopen".equals(editOperationType)) {
            saveEnabled = true;
        } else {
            String selectValue = getCurrentValue();
            String selectReason = getCurrentReason();
            // Status left as the original: with real reasons present, a new real reason or a
            // non-final status enables save.
            if (selectValue.equals(status)) {
                if (statusReasons.size() > 1) {
                    if ((selectReason != null)
                            && (!selectReason.equals(selectPrompt))
                            && (!selectReason.equals(reason))) {
                        saveEnabled = true;
                    }
                    // a non-final status is always dirty
                    if (!TicketHelper.isFinalStatus(ticketType, selectValue)) {
                        saveEnabled = true;
                    }
                }

                String newNote = noteText.getText().toString();

                // A note change counts when exactly one of the old and new notes is not printable,
                // or both are printable and differ; for example old "a" and new "b" enable save.
                if ( (TicketHelper.isNotPrintable(worknote) && !TicketHelper.isNotPrintable(newNote))
                        || (TicketHelper.isNotPrintable(newNote) && !TicketHelper.isNotPrintable(worknote))
                        || (!TicketHelper.isNotPrintable(worknote) && !TicketHelper.isNotPrintable(newNote)
                        && !newNote.equals(worknote))){
                    saveEnabled = true;
                }
            } else {
                // Status changed: when the new status has no real reasons the change alone enables
                // save; otherwise the same reason and final-status rules as above apply.
                if (statusReasons.size() > 1) {
                    if ((selectReason != null)
                            && (!selectReason.equals(selectPrompt))
                            && (!selectReason.equals(reason))) {
                        saveEnabled = true;
                    }
                    // a non-final status is always dirty
                    if (!TicketHelper.isFinalStatus(ticketType, selectValue)) {
                        saveEnabled = true;
                    }
                } else {
                    saveEnabled = true;
                }
            }

            if (resolutionNoteText.getVisibility() == View.VISIBLE) {
                String resNote = resolutionNoteText.getText().toString();
                if (!TextUtils.equals(resNote, resolution)) {
                    saveEnabled = true;
                }
            }

            // has resolution fragment and text fields
            if (resolutionLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(resolutionNoteText.getText())) {
                    saveEnabled = false;
                } else if (selectReason != null && !selectReason.equals(selectPrompt)) {
                    saveEnabled = true;
                } else if (!TicketHelper.isFinalStatus(ticketType, selectValue)) {
                    saveEnabled = true;
                }
            }
        }
        // Local name shadows the field, which is why the next check reads this.currentStatus; a
        // done and final status still showing the prompt as its reason cannot be saved.
        String currentStatus = getCurrentValue();
        boolean statusDone = TicketHelper.isIncidentDone(ticketType, currentStatus);
        boolean statusFinal = TicketHelper.isFinalStatus(ticketType, currentStatus);
        if (statusDone && statusFinal && selectPrompt.equalsIgnoreCase(this.currentStatus.getReason())) {
            saveEnabled = false;
        }

        // Rebuilds the required resolution note label text; when the visible label matches it and
        // the visible note is blank or only spaces, save is blocked.
        String resNoteLabel = Html.fromHtml(getResources().getString(R.string.label_resolution_note) + getResources().getString(R.string.red_asterisk)).toString();
        String resNote = resolutionNoteText.getText().toString();
        if (resolutionNoteLabel.getVisibility() == View.VISIBLE && resNoteLabel.equalsIgnoreCase(resolutionNoteLabel.getText().toString()) && resolutionNoteText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(resNote.trim())) {
            saveEnabled = false;
        }
        // Asks the activity to rebuild its options menu after saveEnabled has been recomputed.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Returns null when no status is set yet.
     */
    public final String getCurrentReason() {
        String ret = null;
        if (this.currentStatus != null) {
            ret = currentStatus.getReason();
        }
        return ret;
    }

    /**
     * Returns an empty string rather than null when no status is set, so callers can call equals
     * on the result.
     */
    public final String getCurrentValue() {
        String ret = "";
        if (this.currentStatus != null) {
            ret = currentStatus.getValue();
        }
        return ret;
    }

    public final void loadStatusSpinner() {
        try{

            // Selection made before this call, so it can be restored after the spinner is rebuilt.
            String previousStatus = null;
            String previousReason = null;
            if ( currentStatus != null) {
                previousStatus = currentStatus.getValue();
                previousReason = currentStatus.getReason();
            }
            statusItems = MetadataRepository.getTicketMetadataByType(ticketType).getStatuses();


            // Metadata without statuses is logged and leaves the spinner untouched.
            if (statusItems == null) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("{}, Error in getting metadata info for {} {} ", LOG_TAG, ticketType, " status.");
                }
                return;
            }

            // A change or release in approval may only keep its current status or move to
            // Cancelled; for example statuses Draft, Pending and Cancelled with original Pending
            // leave Pending and Cancelled. The filtering is done on a new list, so the list from
            // the repository is not changed.
            if ((ticketType.equals("change") || "release".equals(ticketType)) && inApproval) {

                ArrayList<TicketMetadataItem> approvalStatus = new ArrayList<TicketMetadataItem>(statusItems);
                for (Iterator<TicketMetadataItem> iterator = approvalStatus.iterator(); iterator.hasNext();) {
                    TicketMetadataItem status = iterator.next();
                    if (!status.getName().equals(this.status) && !status.getName().equals(TicketStatus.CANCELLED.getRaw())) {
                        iterator.remove();
                    }
                }
                statusItems = approvalStatus;
            } else {
                // New tickets are offered only statuses valid for creation; existing tickets go
                // through filterStatuses by ticket type.
                if (isNewTicket) {
                    ArrayList<TicketMetadataItem> newTicketStatusItems = new ArrayList<TicketMetadataItem>();
                    for (TicketMetadataItem metadataItem : statusItems) {
                        if (metadataItem.getIsValidForCreate()) {
                            newTicketStatusItems.add(metadataItem);
                        }
                    }
                    statusItems = newTicketStatusItems;
                } else {
                    statusItems = filterStatuses(statusItems);
                }
            }

            // An empty result returns without setting an adapter, so the spinner keeps whatever it
            // showed before.
            if (statusItems == null || statusItems.isEmpty()) {
                return;
            }
            // Orders the statuses by ascending index, which is also the order findValidPosition
            // steps through.
            Collections.sort(statusItems, new Comparator<TicketMetadataItem>() {
                @Override
                public int compare(TicketMetadataItem lhs, TicketMetadataItem rhs) {
                    int ret = 1;
                    if (lhs.getIndex() < rhs.getIndex()) {
                        ret = -1;
                    }
                    return ret;
                }
            });
            statusAdapter = new StatusSpinnerAdapter(getActivity(),
                    android.R.layout.simple_spinner_item,
                    statusItems,
                    statusSpinner);

            statusSpinner.setAdapter(statusAdapter);
            // Runs the adapter's filter with the original status, reporting to filterListener.
            statusAdapter.filter.filter(status, filterListener);
            // Restores the earlier status when the adapter finds it by name; a missing or unknown
            // name falls back to the first entry.
            int statusIndex = 0;
            if (previousStatus != null) {
                statusIndex = statusAdapter.findPositionByName(previousStatus);
            }
            if (statusIndex < 0) {
                statusIndex = 0;
            }

            statusSpinner.setOnItemSelectedListener(statusItemListener);
            statusSpinner.setSelection(statusIndex, false);

            TicketMetadataItem item = (TicketMetadataItem) statusAdapter.getItem(statusIndex);

            // With no reasons for the chosen status the reason row is hidden and its listener
            // detached, so markDirty is called here directly; otherwise the row is filled and the
            // previous reason reselected.
            if (item.getStatusReasons() == null || item.getStatusReasons().isEmpty()) {
                statusReasonLayout.setVisibility(View.GONE);
                statusReasonSpinner.setOnItemSelectedListener(null);
                markDirty();
            } else {
                statusReasonLayout.setVisibility(View.VISIBLE);
                setStatusReasons(item.getStatusReasons(), previousReason);
                statusReasonSpinner.setOnItemSelectedListener(reasonItemListener);
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), LOG_TAG, " ", SmartItUtils.logger, ex);
            }
        }
    }

    public final void setStatusReasons(ArrayList<TicketMetadataStatusReason> sReasons, String reason) {
        String selectValue = getCurrentValue();
        // A final status marks the reason label with the red asterisk; any other status shows the
        // plain label.
        boolean finalStatus = TicketHelper.isFinalStatus(ticketType, selectValue);
        if (finalStatus) {
            String redColorStar = getResources().getString(R.string.red_asterisk);

            String reasonLabelStr = getResources().getString(R.string.ticket_label_status_reason) + redColorStar;
            TextView reasonLabel = (TextView) rootView.findViewById(R.id.statusReasonTextView);
            reasonLabel.setText( Html.fromHtml(reasonLabelStr) );
        } else {
            TextView reasonLabel = (TextView) rootView.findViewById(R.id.statusReasonTextView);
            reasonLabel.setText(R.string.ticket_label_status_reason);
        }

        statusReasons.clear();

        // A null reason list leaves only the placeholder after the step below.
        if (sReasons != null) {
            statusReasons.addAll(sReasons);
        }

        String statusName = (selectedItem != null) ? selectedItem.getName() : null;

        // For an incident shown as Pending, the "Pending Original Incident" reason is removed; the
        // loop breaks right after the removal because continuing to iterate a list just changed by
        // remove would throw.
        if ("incident".equalsIgnoreCase(ticketType) && "Pending".equalsIgnoreCase(statusName)) {
            TicketMetadataStatusReason testReason = new TicketMetadataStatusReason();
            testReason.setName("Pending Original Incident");
            if (statusReasons.contains(testReason)) {
                for (TicketMetadataStatusReason reasonCode : statusReasons) {
                    if ("Pending Original Incident".equalsIgnoreCase(reasonCode.getName())) {
                        statusReasons.remove(reasonCode);
                        break;
                    }
                }
            }
        }

        // Puts the prompt first so the spinner starts on it and markDirty can count real reasons
        // as size minus one.
        if (!statusReasons.contains(placeholderReason)) {
            statusReasons.add(0, placeholderReason);
        }

        StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, statusReasons, statusReasonSpinner);

        statusReasonSpinner.setAdapter(adapter);
        statusReasonSpinner.setOnItemSelectedListener(reasonItemListener);
        // Preselects the given reason when the adapter finds it; a change whose current status is
        // Completed preselects "Final Review Required" instead.
        int i = 0;
        if (currentStatus != null) {
            if (currentStatus.getValue().equals(getCurrentValue())) {
                i = adapter.findPositionByName(reason);
            }
        }

        if ("change".equals(ticketType)) {
            if (currentStatus != null) {
                String currentStatusValue = currentStatus.getValue();
                if (currentStatusValue.equals(TicketStatus.COMPLETED.getRaw())) {
                    i = adapter.findPositionByName("Final Review Required");
                }
            }
        }

        // A negative position, meaning the name was not found, leaves the spinner's default
        // selection.
        if (i >= 0) {
            statusReasonSpinner.setSelection(i);
        }
    }

    public final ArrayList<TicketMetadataItem> filterStatuses(ArrayList<TicketMetadataItem> statuses) {

        // Switching on a String throws when ticketType is null, so callers check it first.
        switch (ticketType) {
            case "incident":
            case "workorder":{
                // Incidents and work orders: all statuses except those listed as invalid
                // transitions from the original status; for example original Assigned with Closed
                // listed leaves every status but Closed. When the original status is not in the
                // list, nothing is offered.
                for (TicketMetadataItem metaStatus : statuses) {
                    if (metaStatus.getName().equals(status)) {
                        ArrayList<TicketMetadataItem> statusItems = new ArrayList<>(statuses);
                        for (Iterator<TicketMetadataItem> iterator = statusItems.iterator(); iterator.hasNext();) {
                            TicketMetadataItem status = iterator.next();
                            if (metaStatus.getInvalidStatusTransitions() != null &&
                                    metaStatus.getInvalidStatusTransitions().contains(status.getName())) {
                                iterator.remove();
                            }
                        }
                        return statusItems;
                    }
                }
                return new ArrayList<>();
            }
            case "knowledge": {
                // Knowledge: the valid transitions from the original status, in the transitions'
                // order, each matched to its metadata item by name; an unknown original status
                // gives an empty list.
                for (TicketMetadataItem metaStatus : statuses) {
                    ArrayList<TicketMetadataItem> statusItems;

                    if (metaStatus.getName().equals(status)) {
                        statusItems = new ArrayList<>();
                        for (ValidKnowledgeTransition transition : metaStatus.getValidKnowledgeTransitions()) {
                            String value = transition.getValidStatus();
                            for (TicketMetadataItem status : statuses) {
                                if (status.getName().equals(value)) {
                                    statusItems.add(status);
                                }
                            }
                        }
                        return statusItems;
                    }
                }
                return new ArrayList<>();
            }
            case "change":
            case "problem":
            case "knownerror":
                // Change, problem and knownerror use the names in statusNames; without them
                // nothing is offered.
                if (statusNames == null) {
                    return new ArrayList<>();
                }

                // The original status, matched ignoring case, is added once on the first pass, and
                // other statuses are added for each name they equal; for example names Planning
                // and Scheduled with original Draft give Draft, Planning, Scheduled. An empty
                // statusNames gives an empty list, original included.
                boolean statusAdded = false;
                ArrayList<TicketMetadataItem> statusItems = new ArrayList<>();
                for (String name : statusNames) {
                    for (TicketMetadataItem status : statuses) {
                        if (status.getName().equalsIgnoreCase(this.status)){
                            if (!statusAdded) {
                                statusItems.add(status);
                                statusAdded = true;
                            }
                        }
                        else if (status.getName().equals(name)){
                            statusItems.add(status);
                        }
                    }
                }
                return statusItems;
            default:
                // Any other ticket type keeps every status, as a copy.
                return new ArrayList<>(statuses);
        }
    }

    /**
     * Steps from currentPosition by direction (1 or -1) through statusItems, skipping Pending,
     * Rejected and Cancelled for change and problem, and Cancelled for knownerror, by calling
     * itself again; for example Draft, Pending, Planning from 0 forward skips 1 and returns 2.
     * Leaving the list gives -1.
     */
    public final int findValidPosition(int currentPosition, int direction) {
        int newPos = currentPosition + direction;
        if (statusItems != null && newPos >= 0 && newPos < statusItems.size()) {
            String statusValue = statusItems.get(newPos).getName();
            if (("change".equals(ticketType) || "problem".equals(ticketType))) {
                List<String> nonTransitionStatusValues = Arrays.asList(TicketStatus.PENDING.getRaw(), TicketStatus.REJECTED.getRaw(), TicketStatus.CANCELLED.getRaw());
                if (nonTransitionStatusValues.contains(statusValue)) {
                    return findValidPosition(newPos, direction);
                }
            } else if ("knownerror".equals(ticketType)) {
                List<String> nonTransitionStatusValues = Arrays.asList(TicketStatus.CANCELLED.getRaw());
                if (nonTransitionStatusValues.contains(statusValue)) {
                    return findValidPosition(newPos, direction);
                }
            }
            return newPos;
        }

        return -1;
    }

    /**
     * Draft for change or problem, and Assigned for knownerror, start the flow, so only next is
     * enabled; otherwise each button is enabled when findValidPosition finds a position in its
     * direction from the spinner's selection.
     */
    public final void updateNavigationButtons(String currStatus) {
        if ("change".equals(ticketType) || "problem".equals(ticketType) || "knownerror".equals(ticketType)) {
            if (("change".equals(ticketType) || "problem".equals(ticketType)) && Arrays.asList(TicketStatus.DRAFT.getRaw()).contains(currStatus)) {
                prevStatusTextView.setEnabled(false);
                nextStatusTextView.setEnabled(true);
            } else if ("knownerror".equals(ticketType) && Arrays.asList(TicketStatus.ASSIGNED.getRaw()).contains(currStatus)) {
                prevStatusTextView.setEnabled(false);
                nextStatusTextView.setEnabled(true);
            }else{
                nextStatusTextView.setEnabled(!(findValidPosition(statusSpinner.getSelectedItemPosition(), 1) == -1));
                prevStatusTextView.setEnabled(!(findValidPosition(statusSpinner.getSelectedItemPosition(), -1) == -1));
            }

        }
    }

    @Override
    public void onServiceBound() {
        if ("change".equals(ticketType) || "problem".equals(ticketType) || "knownerror".equals(ticketType)) {
            TicketRequest ticketRequest = new TicketRequest(ticketId, ticketType);
            statusSubscription = presenter.getProvider().getAvailableStatus(new StatusDataListener(this), ticketRequest);
        }
    }
}
