/*
 * Edits and displays the documents of a change request, grouped into sections by the document
 * types in the ticket metadata, together with a list of other notes and one optional work note.
 * The mode string in criticalTicketsCount decides which container is shown: the empty message, the
 * type checkboxes, or the section list, which is either editable or read only. For each type
 * label, the item list in BaseListAdapter, the adapter list in attachmentAdapters and the rows of
 * that section's planListView must stay index-aligned, and typeCounters numbers the item names.
 * The shared cursor currentType/currentIndex is set by captureRowViews, addItemView or resetState
 * before getCurrentItem, getCurrentAttachmentAdapter and the attachment callbacks read it.
 * persistTicketData copies the items and the removed saved items into updatedAttrs and delivers
 * them as "saveTicketData".
 */
package com.zaldetra.myitsm.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.DocumentType;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.response.DocumentItem;
import com.zaldetra.myitsm.data.model.response.PlanItem;
import com.zaldetra.myitsm.data.model.response.PlanWorkNote;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.vo.ViewVO;

import app.adapters.AttachmentsAdapter;
import app.callbacks.BrowserCallback;
import app.text.UiHelpers;
import app.ui.listeners.AttachmentToggleClickListener;
import app.ui.listeners.ChangeDocumentsClickListener;
import app.ui.listeners.ChangeDocumentsDataObserver;
import app.ui.listeners.ChangeDocumentsFocusListener;
import app.ui.listeners.ChangeDocumentsItemClickListener;
import app.ui.listeners.ChangeDocumentsNoteClickListener;
import app.ui.listeners.ChangeDocumentsSelectListener;
import app.ui.listeners.ChangeDocumentsTextWatcher;
import app.ui.listeners.ChangePlanClickListener;
import app.ui.listeners.ContinueClickListener;
import app.ui.listeners.DeleteDocumentsClickListener;
import app.ui.listeners.DocumentCheckedListener;
import app.ui.mention.text.MentionSpannableBuilder;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onRemove comes from AttachmentsAdapter.OnAttachmentRemovedListener, which adapters reach through
 * removeListener, and onConfirmed comes from the ConfirmationDialog listener, whose ViewVO target
 * carries the delete view of the row to remove.
 */
public class ChangeDocumentsFragment extends ChangeOptionsBaseFragment implements BrowserCallback,
        AttachmentsAdapter.OnAttachmentRemovedListener, ConfirmationDialog.ConfirmationListener<ViewVO> {

    public static final String CLASS_NAME = ChangeDocumentsFragment.class.getName();

    public LinearLayout editListLayout;
    public LinearLayout currentRow;

    public DataServiceConnection documentLoader;
    public TextView emptyView;
    public TextView selectPlanView;
    /**
     * Note editor of the row most recently built by addItemView or addOtherNote, reassigned on
     * every row build.
     */
    public EditText ContentPathResolver;
    public TextView currentNameView;
    public CollapsibleTextField currentDescriptionField;
    public ImageView currentDeleteButton;
    public LinearLayout openLayout;
    /**
     * Holds the mode string, one of "changeEmptyDocuments", "changeSelectDocuments",
     * "changeEditDocuments" or "changeReadDocuments"; onCreate, startEditing, switchToSelectMode
     * and resetState change it, and updateSectionVisibility applies it.
     */
    public String criticalTicketsCount;
    public TextView addNoteOptionView;
    public LinearLayout criticalLayout;
    public TextView assigneeLayout;
    public LinearLayout otherNotesLayout;
    public GridView currentAttachmentsGrid;
    public AttachmentsAdapter currentAttachmentAdapter;
    /**
     * Number of other notes added in this fragment; buildOtherNoteItem uses it plus one to number
     * the next note's name.
     */
    public int listView;
    /**
     * Plan items supplied through setPlanItems; resetState loops over its length, so they must be
     * set before resetState runs.
     */
    public PlanItem[] PersonAdapter;
    public LinearLayout coachAccessEnabled;
    public ArrayList<DocumentItem> addedPlans;
    /**
     * Labels of the selected document types; createSelectItems checks boxes from it and
     * startEditing shows a section for each label in it.
     */
    public ArrayList<String> newTicketsCount;
    /**
     * Items that already had a server id when their row or section was removed; created lazily and
     * sent by persistTicketData.
     */
    public ArrayList<DocumentItem> deletedPlans;
    public TicketMetadata configuration;
    public LinearLayout currentItemView;
    /**
     * Cursor into BaseListAdapter and attachmentAdapters, as a type label plus an index inside
     * that label's lists.
     */
    public String currentType;
    public int currentIndex;
    public final View.OnClickListener filterBar = new DeleteDocumentsClickListener(this);
    public boolean allTicketsCount;
    public boolean editable;
    public final CompoundButton.OnCheckedChangeListener onCheckedChanged = new DocumentCheckedListener(this);
    public final View.OnClickListener onSelectPlanClick = new ContinueClickListener(this);
    /**
     * Labels whose sections clearRemovedSections wipes on its next run, after which the list is
     * emptied.
     */
    public ArrayList<String> expandedTypes;
    public AddWorkNoteRequest addWorkNoteRequest;
    public LinearLayout currentAddAttachmentLayout;
    /**
     * Section view per type label, rebuilt by createSectionViews; addItemView and removeItemView
     * find each type's row container through it.
     */
    public Map<String, LinearLayout> sectionLayouts = new HashMap<String, LinearLayout>();
    public Map<String, LinearLayout> addPlanLayouts = new HashMap<String, LinearLayout>();
    /**
     * Per label, one attachment adapter for each item, at the same index as the item in
     * BaseListAdapter.
     */
    public Map<String, ArrayList<AttachmentsAdapter>> attachmentAdapters = new HashMap<String, ArrayList<AttachmentsAdapter>>();
    public LayoutInflater layoutInflater;
    public final DataSetObserver attachmentObserver = new ChangeDocumentsDataObserver(this);
    public final View.OnClickListener onAddAttachmentClick = new ChangeDocumentsClickListener(this);
    public GridView currentAttachmentGrid;
    public AdapterView.OnItemClickListener onAttachmentItemClick = new ChangeDocumentsItemClickListener(this);
    /**
     * Other notes, index-aligned with otherNoteAdapters and with the rows added to
     * otherNotesLayout.
     */
    public ArrayList<DocumentItem> TicketApi = new ArrayList<DocumentItem>();
    /**
     * Per label, the document items of that section in row order; index i here matches index i in
     * attachmentAdapters and the i-th row of the section's planListView.
     */
    public Map<String, ArrayList<DocumentItem>> BaseListAdapter = new HashMap<String, ArrayList<DocumentItem>>();
    public ArrayList<AttachmentsAdapter> otherNoteAdapters = new ArrayList<AttachmentsAdapter>();
    public final View.OnClickListener onOtherNoteClick = new ChangePlanClickListener(this);
    /**
     * Per label, the number that the next addItemView call gives the item name; a missing entry
     * counts as 1.
     */
    public Map<String, Integer> typeCounters = new HashMap<String, Integer>();
    public final View.OnClickListener onAddPlanClick = new AttachmentToggleClickListener(this);

    public ChangeDocumentsFragment() {
        new ChangeDocumentsNoteClickListener(this);
    }

    /**
     * Returns the current mode string.
     */
    public String revisionType() {
        return criticalTicketsCount;
    }

    public PlanItem[] getPlanItems() {
        return PersonAdapter;
    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public List<DocumentItem> getDeletedPlans() {
        if (deletedPlans == null) {
            deletedPlans = new ArrayList<DocumentItem>();
        }
        return deletedPlans;
    }

    /**
     * Runs only for new tickets and shows the "add a note" option or the added note. When the
     * option is visible and the fragment is editable, its label gets an asterisk, which
     * isRequiredNoteShown then detects for the wizard icon.
     */
    public void refreshNoteSection(){
        boolean editable1 = isEditable();
        if (!isNewTicket) {
            return;
        }

        if (this.newTicketsCount == null) {
            this.newTicketsCount = new ArrayList<String>();
        }

        // Example: not editable and no type selected hides the option; editable with the note
        // panel GONE shows it; a visible note panel always hides it.
        if ((!editable1 && this.newTicketsCount.isEmpty()) || this.criticalLayout.getVisibility() != View.GONE) {
            this.addNoteOptionView.setVisibility(View.GONE);
        } else {
            this.addNoteOptionView.setVisibility(View.VISIBLE);
        }

        // With nothing to document and no editing, any work note is dropped from the panel and
        // from the ticket as well.
        if (!editable1 && this.newTicketsCount.isEmpty()) {
            this.criticalLayout.setVisibility(View.GONE);
            this.addWorkNoteRequest = null;
            this.ticket.setWorkInfo(this.addWorkNoteRequest);
        }

        if (this.addNoteOptionView.getVisibility() == View.VISIBLE){
            String addNote = getResources().getString(R.string.add_a_note);
            if (editable1) {
                UiHelpers.showStringToast(this, R.string.risk_level_worknote_required, getActivity());
                addNote += MyITSMApplication.instance.getResources().getString(R.string.red_asterisk);
                addNoteOptionView.setText(Html.fromHtml(addNote));
            } else {
                addNoteOptionView.setText(addNote);
            }
        }

        // Marks the wizard's documents icon while a required note is still only offered and not
        // yet added.
        if (this.panelHost != null) {
            this.panelHost.setIconMarked(WizardProgressBar.IconType.DOCUMENTS, isRequiredNoteShown());
        }
    }

    /**
     * Makes sure every type has an item list and an adapter list, then builds a row for each
     * existing item through addItemView with isNew false, which reads the item and adapter at the
     * cursor. Setting the counter to i+1 before each call gives names in order: with two items,
     * "Label 1" then "Label 2", and the counter ends at 3. Rows go into sectionLayouts, so
     * createSectionViews must run first whenever lists already hold items.
     */
    public final void initSections() {
        for (DocumentType changePlanType : configuration.getDocumentTypes()) {
            if (attachmentAdapters.get(changePlanType.getLabel()) == null) {
                attachmentAdapters.put(changePlanType.getLabel(), new ArrayList<AttachmentsAdapter>());
            }
            ArrayList<DocumentItem> TicketApiSections = BaseListAdapter.get(changePlanType.getLabel());
            if (TicketApiSections == null) {
                TicketApiSections = new ArrayList<DocumentItem>();
                BaseListAdapter.put(changePlanType.getLabel(), TicketApiSections);
            } else {
                for (int i = 0; i < TicketApiSections.size(); i++) {
                    typeCounters.put(changePlanType.getLabel(), i + 1);
                    this.currentIndex = i;
                    this.currentType = changePlanType.getLabel();
                    addItemView(currentType, false);
                }
            }
        }
    }

    /**
     * Attaches a type's section to the edit list only if it has items; it expects initSections to
     * have created an item list for every label that has a section.
     */
    public final void addNonEmptySections() {
        for (DocumentType documentTypes : configuration.getDocumentTypes()) {
            LinearLayout changeDocumentSection = sectionLayouts.get(documentTypes.getLabel());
            if (changeDocumentSection != null && !BaseListAdapter.get(documentTypes.getLabel()).isEmpty()) {
                changeDocumentSection.setVisibility(View.VISIBLE);
                editListLayout.addView(changeDocumentSection);
            }
        }
    }

    /**
     * Inflates one section per document type and replaces the old map entries. The list container
     * is tagged with the label because captureRowViews reads that tag to work out currentType.
     */
    public final void createSectionViews() {
        for (DocumentType documentTypes : configuration.getDocumentTypes()) {
            LinearLayout changeDocumentSection = (LinearLayout) layoutInflater.inflate(R.layout.change_document_section, editListLayout, false);
            changeDocumentSection.setTag(documentTypes.getLabel());
            final TextView planLabelView = (TextView) changeDocumentSection.findViewById(R.id.planLabel);
            planLabelView.setText(documentTypes.getLabel());
            LinearLayout listView = (LinearLayout) changeDocumentSection.findViewById(R.id.planListView);
            // This tag is what maps a clicked row back to its type label.
            listView.setTag(documentTypes.getLabel());
            LinearLayout addPlan = (LinearLayout) changeDocumentSection.findViewById(R.id.addPlan);
            addPlanLayouts.put(documentTypes.getLabel(), addPlan);
            TextView addPlanText = (TextView) addPlan.findViewById(R.id.addPlanText);

            addPlanText.setText(getString(R.string.add_cr_document, documentTypes.getLabel()));
            addPlan.setOnClickListener(onAddPlanClick);

            sectionLayouts.put(documentTypes.getLabel(), changeDocumentSection);
        }
    }

    /**
     * One checkbox per type, tagged with its label so the shared checked listener knows which type
     * changed; a box starts checked only if the label is already in newTicketsCount.
     */
    public final void createSelectItems() {
        for (DocumentType documentTypes : configuration.getDocumentTypes()) {
            LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.change_document_item_select, openLayout, false);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.planSelectCheckBox);
            checkBox.setChecked(newTicketsCount != null && newTicketsCount.contains(documentTypes.getLabel()));
            checkBox.setText(documentTypes.getLabel());
            checkBox.setTag(documentTypes.getLabel());
            checkBox.setOnCheckedChangeListener(onCheckedChanged);

            // add to the bottom of container
            openLayout.addView(view);
        }
    }

    /**
     * Edit and read modes show the same section list; they differ in how addItemView builds rows.
     * A mode string matching none of the four leaves all visibility unchanged.
     */
    public final void updateSectionVisibility() {
        if (criticalTicketsCount.equals("changeEmptyDocuments")) {
            emptyView.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
            editListLayout.setVisibility(View.GONE);
        } else if (criticalTicketsCount.equals("changeSelectDocuments")) {
            emptyView.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            editListLayout.setVisibility(View.GONE);
        } else if (criticalTicketsCount.equals("changeEditDocuments")) {
            emptyView.setVisibility(View.GONE);
            openLayout.setVisibility(View.GONE);
            editListLayout.setVisibility(View.VISIBLE);
        } else if (criticalTicketsCount.equals("changeReadDocuments")) {
            emptyView.setVisibility(View.GONE);
            openLayout.setVisibility(View.GONE);
            editListLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * True only when the option is visible and its plain text equals the add-note label followed
     * by "*", ignoring case.
     */
    public boolean isRequiredNoteShown(){
        final String requiredNoteText = getString(R.string.add_a_note) + "*";
        return (this.addNoteOptionView.getVisibility() == View.VISIBLE && requiredNoteText.equalsIgnoreCase(this.addNoteOptionView.getText().toString()));
    }

    /**
     * For each label queued in expandedTypes, detaches and hides the section, removes its rows and
     * adapters, and moves items that have a server id into deletedPlans; unsaved items are simply
     * dropped.
     */
    public void clearRemovedSections() {
        for (String changePlanType : expandedTypes) {
            editListLayout.removeView(sectionLayouts.get(changePlanType));
            sectionLayouts.get(changePlanType).setVisibility(View.GONE);
            ((LinearLayout) sectionLayouts.get(changePlanType).findViewById(R.id.planListView)).removeAllViews();
            // The counter is set to 0 rather than removed, so startEditing's null check does not
            // add a starter row for this type again.
            typeCounters.put(changePlanType, 0);
            attachmentAdapters.get(changePlanType).clear();

            ArrayList<DocumentItem> TicketApiSections = BaseListAdapter.get(changePlanType);
            for (int i = 0; i < TicketApiSections.size(); i++) {
                DocumentItem changePlanItem = TicketApiSections.get(i);
                if (changePlanItem.getId() != null) {
                    if (deletedPlans == null) {
                        deletedPlans = new ArrayList<DocumentItem>();
                    }
                    deletedPlans.add(changePlanItem);
                }
            }
            BaseListAdapter.get(changePlanType).clear();
        }
        expandedTypes.clear();
    }

    /**
     * Shows the select link and every section's add button, skipping types that have no section
     * yet.
     */
    public void showSections() {
        selectPlanView.setVisibility(View.VISIBLE);
        for (DocumentType planType : configuration.getDocumentTypes()) {
            LinearLayout addPlanLayout = addPlanLayouts.get(planType.getLabel());
            if (addPlanLayout != null) {
                addPlanLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches to edit mode and moves each selected type's section into the edit list. A type that
     * has never had an item, shown by a missing counter, gets one blank item. Deselected types are
     * cleared last.
     */
    public void startEditing() {
        criticalTicketsCount = "changeEditDocuments";

        updateSectionVisibility();
        refreshNoteSection();
        for (DocumentType changePlanType : configuration.getDocumentTypes()) {
            if (newTicketsCount.contains(changePlanType.getLabel())) {
                LinearLayout changeDocumentSection = sectionLayouts.get(changePlanType.getLabel());
                if (changeDocumentSection != null) {
                    // A view can have only one parent, so the section is detached before it is
                    // added again.
                    if (changeDocumentSection.getParent() != null) {
                        ((ViewGroup) changeDocumentSection.getParent()).removeView(changeDocumentSection);
                    }

                    changeDocumentSection.setVisibility(View.VISIBLE);
                    editListLayout.addView(changeDocumentSection);

                    if (typeCounters.get(changePlanType.getLabel()) == null) {
                        addItemView(changePlanType.getLabel(), true);
                    }
                }
            }
        }
        clearRemovedSections();
    }

    /**
     * The clicked view must be a direct child of a row. The row's parent is a section's
     * planListView, whose label tag and child position give currentType and currentIndex; these
     * match the lists because rows and items are added and removed together.
     */
    public void captureRowViews(View clickedView) {
        currentRow = (LinearLayout) clickedView.getParent();
        currentAddAttachmentLayout = (LinearLayout) currentRow.findViewById(R.id.addPlanAttachment);
        currentAttachmentGrid = (GridView) currentRow.findViewById(R.id.planAttachments);

        final LinearLayout rowParent = (LinearLayout) currentRow.getParent();
        currentIndex = rowParent.indexOfChild(currentRow);
        currentType = (String) rowParent.getTag();
    }

    @Override
    public void onCancel() {
        // Starts video capture with request code 0.
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onConfirm() {
        // Starts the external file chooser through FilePickerDialog.
        FilePickerDialog.startDropboxChooser(this);
    }

    @Override
    public void onDismiss() {
        // Opens the file picker with the slots still free for the current item: an adapter holding
        // 1 attachment gives 2 blanks, and no adapter gives 3.
        final AttachmentsAdapter adapter = getCurrentAttachmentAdapter();
        // at most 3 attachments per document item
        int numBlanks = 3 - ((adapter != null) ? adapter.getCount() : 0);
        BaseDialogFragment dialog = FilePickerDialog.newInstance("*/*", numBlanks);
        dialog.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(dialog, getActivity().getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    @Override
    public void onRefresh() {
        // Starts image capture with request code 0.
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(CLASS_NAME + ",  onActivityResult() requestCode=" + requestCode + ",resultCode=" + resultCode);
        }

        // Only successful results are handled; a cancelled or failed result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    FilePickerDialog.handleDropboxResult(data, 0, this);
                    break;
                case 259:
                    // 259 is the request started by openAddNote: the returned note is stored, set
                    // on the ticket and shown in place of the add option.
                    addWorkNoteRequest = IntentDataHelper.get(data, "AddNoteFragmentObject");
                    ticket.setWorkInfo(addWorkNoteRequest);
                    assigneeLayout.setText(addWorkNoteRequest.getWorknote());
                    addNoteOptionView.setVisibility(View.GONE);
                    this.criticalLayout.setVisibility(View.VISIBLE);
                    if (this.panelHost != null) {
                        this.panelHost.setIconMarked(WizardProgressBar.IconType.DOCUMENTS, isRequiredNoteShown());
                    }
                    break;
                case 60301:
                    // Forwards the returned operation and extras to onResult, which refreshes or
                    // saves depending on the operation.
                    if (data.hasExtra("extraOperation")) {
                        final Bundle resultParams = data.getExtras();
                        final String operation = resultParams.getString("extraOperation");
                        onResult(operation, data.getExtras());
                    }
                    break;
                // Replaces the note at currentIndex in TicketApi and its row currentRow, both set
                // when the note's row was clicked to open the editor.
                case 277: {
                    if (data.hasExtra("Change Other Note Data")) {
                        Bundle extras = data.getExtras();
                        ChangePlanRequest changePlanRequest = extras.getParcelable("Change Other Note Data");
                        DocumentItem updatedNote = buildOtherNoteItem(changePlanRequest, false);
                        addOtherNote(updatedNote, false, false);
                    }
                    break;
                }
                // A new other note from the editor is built with the next number and appended as a
                // new row.
                case 273:
                    if (data.hasExtra("Change Other Note Data")) {
                        Bundle extras = data.getExtras();
                        ChangePlanRequest changePlanRequest = extras.getParcelable("Change Other Note Data");
                        DocumentItem newNote = buildOtherNoteItem(changePlanRequest, true);
                        addOtherNote(newNote, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening from an existing ticket starts in read mode; otherwise the screen starts empty.
        this.allTicketsCount = getActivity().getIntent().getBooleanExtra("extraIsFromEdit", false);
        this.criticalTicketsCount = allTicketsCount ? "changeReadDocuments" : "changeEmptyDocuments";
        setHasOptionsMenu(true);

        // Bound here and unbound in onDestroy only if still bound.
        documentLoader = new DataServiceConnection(getActivity(), this);
        documentLoader.bind();
    }

    /**
     * In select mode the save action becomes Continue, and for an existing ticket it stays
     * disabled until a type is selected; that check needs newTicketsCount to be non-null. Editing
     * an existing ticket outside read mode swaps the edit action for save and cancel.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setSaveButtonState(true, R.string.save);
        if(criticalTicketsCount.equals("changeSelectDocuments")) {
            this.saveMenuItem.setTitle(R.string.continue_text);
            if (allTicketsCount && newTicketsCount.size() == 0) {
                this.saveMenuItem.setEnabled(false);
            }
        }
        if(allTicketsCount && !criticalTicketsCount.equals("changeReadDocuments")){
            this.editMenuItem.setVisible(false);
            saveMenuItem.setVisible(true);
            cancelMenuItem.setVisible(true);
        }
        refreshNoteSection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated without a parent; the container decides placement when the view is attached.
        View rootView = layoutInflater.inflate(R.layout.fragment_change_documents, null);
        criticalLayout = (LinearLayout) rootView.findViewById(R.id.userAddedNoteLinearLayout);
        emptyView = (TextView) rootView.findViewById(R.id.planEmptyView);
        addNoteOptionView = (TextView) rootView.findViewById(R.id.AddNoteOptionTextView);
        assigneeLayout = (TextView) rootView.findViewById(R.id.userAddedNoteTextView);
        ImageView deleteNoteView = (ImageView) rootView.findViewById(R.id.deleteNote);
        openLayout = (LinearLayout) rootView.findViewById(R.id.planSelectionView);
        editListLayout = (LinearLayout) rootView.findViewById(R.id.planEditView);
        selectPlanView = (TextView) rootView.findViewById(R.id.selectPlan);
        otherNotesLayout = (LinearLayout) rootView.findViewById(R.id.otherNotesLayout);
        selectPlanView.setOnClickListener(onSelectPlanClick);

        addNoteOptionView.setOnClickListener(v -> openAddNote());
        // Deleting the added note clears it from the ticket and lets refreshNoteSection offer the
        // add option again.
        deleteNoteView.setOnClickListener(v -> {
            criticalLayout.setVisibility(View.GONE);
            addWorkNoteRequest = null;
            ticket.setWorkInfo(addWorkNoteRequest);
            refreshNoteSection();
        });
        assigneeLayout.setOnClickListener(v -> openAddNote());

        updateSectionVisibility();
        // Metadata must be loaded before initSections, which iterates its document types.
        configuration = MetadataRepository.getTicketMetadataByType(ticketType);
        initSections();

        // In read mode the section list is rebuilt from the plan items only when restoring saved
        // state.
        if (criticalTicketsCount.equals("changeReadDocuments")) {
            selectPlanView.setVisibility(View.GONE);
            if (savedInstanceState != null) {
                resetState(false);
            }
        } else {
            String fullText = String.format(getResources().getString(R.string.empty_plan_message), getResources().getString(R.string.select_plan_link));
            String addPlanString = getResources().getString(R.string.select_plan_link);
            // Only the link text inside the empty message is made clickable, found by searching
            // the formatted message for it.
            int startAddPlanClickable = fullText.indexOf(addPlanString);
            int endAddPlanClickable = startAddPlanClickable + addPlanString.length();
            ChangeDocumentsSelectListener addPlanText = new ChangeDocumentsSelectListener(this);
            emptyView.setText(fullText);
            TicketTextHelper.applyClickableSpan(emptyView, startAddPlanClickable, endAddPlanClickable, addPlanText);

            createSelectItems();
            createSectionViews();

            // A null selection list means first creation, so both lists start empty; otherwise the
            // sections that already hold items are shown again.
            if (newTicketsCount == null){
                newTicketsCount = new ArrayList<>();
                expandedTypes = new ArrayList<>();
            } else {
                addNonEmptySections();
            }

            // The mode and the selected types are reported to updatedAttrs from the start.
            updatedAttrs.setPlanMode(criticalTicketsCount);
            updatedAttrs.setSelectedPlanTypes(newTicketsCount);

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (documentLoader.isBound()) {
            documentLoader.unbind();
        }
    }

    @Override
    public void onServiceBound() {

    }

    @Override
    public UpdateIncidentObject getUpdatedAttrs() {
        return updatedAttrs;
    }

    /**
     * Needs the ticket type and id; until they are present it only asks the user to wait. An
     * existing work note is passed along so the editor opens with it, and the result comes back
     * with request code 259.
     */
    public void openAddNote() {
        if (this.ticketType != null && this.ticketId != null) {
            final Intent addNoteIntent = new Intent(getActivity(), AddNoteActivity.class);

            addNoteIntent.putExtra("Ticket id", this.ticketId);
            addNoteIntent.putExtra("ticket type", TicketType.fromRaw(this.ticketType));

            if (this.addWorkNoteRequest != null) {
                IntentDataHelper.put(addNoteIntent, this.addWorkNoteRequest, "AddNoteFragmentObject");
            }
            if (this.ticket != null && this.ticket.getBrokerVendorName() != null) {
                addNoteIntent.putExtra("Broker Vendor Name", this.ticket.getBrokerVendorName());
                addNoteIntent.putExtra("Display ID", this.ticket.getParentDisplayId());
            }
            addNoteIntent.putExtra("extraIsNewTicket", this.isNewTicketFlag());
            addNoteIntent.putExtra("Display ID", this.ticket.getDisplayId());
            startActivityForResult(addNoteIntent, 259);
        } else {
            MessageToaster.showShortToastRes(R.string.please_wait);
        }
    }

    /**
     * Shows the type checkboxes and renames the save action to Continue.
     */
    public void switchToSelectMode() {
        this.saveMenuItem.setTitle(R.string.continue_text);

        this.criticalTicketsCount = "changeSelectDocuments";
        updateSectionVisibility();
    }

    /**
     * Hides the soft keyboard shown for the given view's window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The cursor must point at an existing item of an existing type.
     */
    public final DocumentItem getCurrentItem() {
        return BaseListAdapter.get(currentType).get(currentIndex);
    }

    public final ArrayList<Attachment> getCurrentAttachments() {
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        final AttachmentsAdapter adapter = getCurrentAttachmentAdapter();
        if (adapter != null) {
            // Returns the adapter's own list, so changes to it show up in the adapter.
            attachments = adapter.attachments;
        }
        return attachments;

    }

    /**
     * Returns null when the current type has no adapter list.
     */
    public final AttachmentsAdapter getCurrentAttachmentAdapter() {
        ArrayList<AttachmentsAdapter> SectionAdapters = attachmentAdapters.get(currentType);
        if (SectionAdapters == null) {
            return null;
        } else {
            return SectionAdapters.get(currentIndex);
        }
    }

    /**
     * Rebuilds all state from the plan items: views and lists are cleared, each plan item becomes
     * a DocumentItem in the section of its work-note type, and the section views, rows and
     * checkboxes are created again. selectPlanView is put back as the first child of the edit
     * list. Editable mode gives removable attachment adapters to unlocked items; all other items
     * get adapters without remove.
     */
    public void resetState(boolean isEditable) {
        openLayout.removeAllViews();
        editListLayout.removeAllViews();
        editListLayout.addView(selectPlanView);

        if (isEditable) {
            criticalTicketsCount = "changeEditDocuments";
            selectPlanView.setVisibility(View.VISIBLE);
        } else {
            criticalTicketsCount = "changeReadDocuments";
            selectPlanView.setVisibility(View.GONE);
        }

        for (String k : attachmentAdapters.keySet()) {
            ArrayList<AttachmentsAdapter> SectionAdapters = attachmentAdapters.get(k);
            if (SectionAdapters != null) {
                SectionAdapters.clear();
            }
        }
        for (String k : BaseListAdapter.keySet()) {
            ArrayList<DocumentItem> SectionAdapters = BaseListAdapter.get(k);
            if (SectionAdapters != null) {
                SectionAdapters.clear();
            }
        }
        newTicketsCount = new ArrayList<String>();
        expandedTypes = new ArrayList<String>();

        for (int i = 0; i < PersonAdapter.length; ++i) {
            PlanItem changePlan = PersonAdapter[i];
            PlanWorkNote workNote = changePlan.getWorkNote();

            DocumentItem changePlanItem = new DocumentItem();
            changePlanItem.setId(changePlan.getId());
            changePlanItem.setType(workNote.getWorkNoteTypeId());
            changePlanItem.setLocked(workNote.getLocked());

            // The work-note type id is mapped to a label; each label is recorded once even if
            // several items share it.
            final String type = findTypeLabel(workNote.getWorkNoteTypeId());
            if (type != null && !newTicketsCount.contains(type)) {
                newTicketsCount.add(type);
            }

            changePlanItem.setDesc(workNote.getNotes());
            // An item whose type id matches no configured type is left out of every section, and
            // its adapter is skipped below as well, so the per-type lists stay aligned.
            final ArrayList<DocumentItem> documentSection = (type == null)? null : BaseListAdapter.get(type);
            if (documentSection != null) {
                documentSection.add(changePlanItem);
            }
            if (isEditable && !workNote.getLocked()) {
                currentAttachmentAdapter = AttachmentsAdapter.createSquareAdapter(getActivity());
            } else {
                currentAttachmentAdapter = AttachmentsAdapter.createSquareAdapterNoRemove(getActivity());
            }
            currentAttachmentAdapter.setAttachments(changePlan.getAttachmenetInfos());

            final ArrayList<AttachmentsAdapter> attachments = (type == null)? null : attachmentAdapters.get(type);
            if (attachments != null) {
                attachments.add(currentAttachmentAdapter);
            }
            // Only editable, unlocked items report attachment changes back to the fragment.
            if (isEditable && !workNote.getLocked()) {
                currentIndex = i;
                currentType = type;
                currentAttachmentAdapter.removeListener = this;
                currentAttachmentAdapter.registerDataSetObserver(attachmentObserver);
            }
        }

        updateSectionVisibility();
        // Sections must exist before addNonEmptySections and initSections attach them and fill
        // their rows.
        createSectionViews();

        if (!isEditable) {
            for (DocumentType changePlanType : configuration.getDocumentTypes()) {
                LinearLayout addPlanLayout = addPlanLayouts.get(changePlanType.getLabel());
                if (addPlanLayout != null) {
                    addPlanLayout.setVisibility(View.GONE);
                }
            }
        }

        addNonEmptySections();
        initSections();
        createSelectItems();


        // With no recognised document types at all, only the no-document message is shown.
        if (newTicketsCount.size() == 0) {
            openLayout.setVisibility(View.GONE);
            editListLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_document_found);
        }
    }

    public void setEditable(boolean isEditable){
        this.editable = isEditable;
    }

    public void setPlanItems(PlanItem[] planItems) {
        this.PersonAdapter = planItems;
    }

    /**
     * Returns the type's own index value, not its position in the list, or -1 when no type has
     * this label; the label must be non-null.
     */
    public int findTypeIndex(String label) {
        List<DocumentType> types = configuration.getDocumentTypes();
        for (int i = 0; i < types.size(); i++) {
            DocumentType planType = types.get(i);
            if (label.equals(planType.getLabel())) {
                return planType.getIndex();
            }
        }
        return -1;
    }

    /**
     * Removes only the first item with this id; deletedPlans must already exist, and every item in
     * it has a non-null id because only items with ids are added.
     */
    public void removeDeletedItemById(String id) {
        for (int i = 0; i < deletedPlans.size(); i++) {
            DocumentItem item = deletedPlans.get(i);
            if (item.getId().equals(id)) {
                deletedPlans.remove(i);
                break;
            }
        }
    }

    /**
     * Adds the picked file only while the current item has fewer than 3 attachments, then replaces
     * the item's added list with all local URIs of the adapter as strings.
     */
    @Override
    public void onUriOpened(Uri tempFileUri, int requestCode) {
        if (getCurrentAttachments().size() < 3) {
            AttachmentsAdapter attachmentAdapter = getCurrentAttachmentAdapter();
            if (attachmentAdapter != null) {
                attachmentAdapter.addLocalAttachment(tempFileUri);
                // also track newly selected attachments
                getCurrentItem().setAddedAttachments(toStringList(attachmentAdapter.getLocalUris()));
            }
        }
    }

    @Override
    public void onRemove(View childView) {
        // captureRowViews takes its argument's parent as the row, so it receives the removed
        // view's parent rather than the view itself.
        final View itemContainer = (View) childView.getParent();
        this.captureRowViews(itemContainer);
        final AttachmentsAdapter adapter = getCurrentAttachmentAdapter();
        if (adapter != null) {
            // The item's added and deleted attachment lists are replaced with the adapter's
            // current ones after each removal.
            getCurrentItem().setDeletedAttachments(adapter.deletedAttachments);
            getCurrentItem().setAddedAttachments(toStringList(adapter.getLocalUris()));
        }
    }

    /**
     * Removes the row, its item and its adapter at the same index, so the per-type lists stay
     * aligned. The counter is not lowered, so later new items keep counting up.
     */
    public void removeItemView(View view) {
        this.captureRowViews((View)view.getParent());

        if (getCurrentItem().getId() != null) {
            if (this.deletedPlans == null) {
                this.deletedPlans = new ArrayList<DocumentItem>();
            }
            this.deletedPlans.add(getCurrentItem());
        }

        LinearLayout planSectionLayout = sectionLayouts.get(currentType);
        if (planSectionLayout != null) {
            LinearLayout listLayout = (LinearLayout) planSectionLayout.findViewById(R.id.planListView);
            listLayout.removeViewAt(currentIndex);
        }
        attachmentAdapters.get(currentType).remove(currentIndex);
        BaseListAdapter.get(currentType).remove(currentIndex);
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int which, ViewVO target) {
        // Only the positive button removes the row.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            removeItemView(target.getView());
        }
    }

    /**
     * Builds one row and appends it to the label's section, which must already exist in
     * sectionLayouts. With isNew false, the item and adapter come from the cursor; with isNew
     * true, both are created and appended to the label's lists together. Example: the first new
     * item of type X gets the name "X 1" because the counter is missing, and the counter becomes
     * 2.
     */
    public void addItemView(String label, boolean isNew) {
        DocumentItem changePlanItem;
        if (isNew) {
            changePlanItem = new DocumentItem();
        } else {
            changePlanItem = getCurrentItem();
        }
        changePlanItem.setAccess(Boolean.toString(true));

        currentItemView = (LinearLayout) layoutInflater.inflate(R.layout.change_document_item, null);
        currentNameView = (TextView) currentItemView.findViewById(R.id.planName);
        currentDescriptionField = (CollapsibleTextField) currentItemView.findViewById(R.id.planDescription);
        ContentPathResolver = (EditText) currentItemView.findViewById(R.id.addPlanNote);
        // Locked items are read only: the note cannot be edited, and below the delete and attach
        // controls are hidden.
        ContentPathResolver.setEnabled(!changePlanItem.isLocked());
        if (changePlanItem.getDesc() != null) {
            ContentPathResolver.setText(changePlanItem.getDesc());
        }
        ContentPathResolver.setOnFocusChangeListener(new ChangeDocumentsFocusListener(this));
        ContentPathResolver.addTextChangedListener(new ChangeDocumentsTextWatcher(this));
        currentDeleteButton = (ImageView) currentItemView.findViewById(R.id.deletePlan);
        coachAccessEnabled = (LinearLayout) currentItemView.findViewById(R.id.addPlanAttachment);
        if (!changePlanItem.isLocked()) {
            currentDeleteButton.setOnClickListener(filterBar);
            coachAccessEnabled.setOnClickListener(onAddAttachmentClick);
        } else {
            currentDeleteButton.setVisibility(View.GONE);
            coachAccessEnabled.setVisibility(View.GONE);
        }
        if (isNew) {
            currentAttachmentAdapter = AttachmentsAdapter.createSquareAdapter(getActivity());
            currentAttachmentAdapter.registerDataSetObserver(attachmentObserver);
            currentAttachmentAdapter.removeListener = this;
        } else {
            currentAttachmentAdapter = getCurrentAttachmentAdapter();
        }
        currentAttachmentsGrid = (GridView) currentItemView.findViewById(R.id.planAttachments);
        currentAttachmentsGrid.setAdapter(currentAttachmentAdapter);
        currentAttachmentsGrid.setOnItemClickListener(onAttachmentItemClick);
        // An existing item with attachments becomes the current grid and add layout, and its
        // adapter notifies its observers.
        if (!isNew && currentAttachmentAdapter != null && !currentAttachmentAdapter.isEmpty()) {
            currentAttachmentGrid = currentAttachmentsGrid;
            currentAddAttachmentLayout = coachAccessEnabled;
            currentAttachmentAdapter.notifyDataSetChanged();
        }

        // In read mode the editor is replaced by the collapsible description showing the item's
        // text.
        if (criticalTicketsCount.equals("changeReadDocuments")) {
            coachAccessEnabled.setVisibility(View.GONE);
            currentDeleteButton.setVisibility(View.GONE);
            ContentPathResolver.setVisibility(View.GONE);
            currentDescriptionField.setVisibility(View.VISIBLE);
            currentDescriptionField.setText(changePlanItem.getDesc());
        }
        for (DocumentType changePlanType : configuration.getDocumentTypes()) {
            if (changePlanType.getLabel().equalsIgnoreCase(label)) {
                // A missing counter gives the number 1.
                String issueId = Integer.toString(typeCounters.get(label) == null ? 1 : typeCounters.get(label));

                String fullName = changePlanType.getLabel() + " " + issueId;
                changePlanItem.setName(fullName);
                currentNameView.setText(fullName);
                ContentPathResolver.setHint(getString(R.string.hint_cr_document, changePlanType.getLabel()));
                LinearLayout planSectionLayout = sectionLayouts.get(changePlanType.getLabel());
                LinearLayout listLayout = (LinearLayout) planSectionLayout.findViewById(R.id.planListView);
                listLayout.addView(currentItemView);

                if (isNew) {
                    changePlanItem.setType(findTypeIndex(label));
                    BaseListAdapter.get(changePlanType.getLabel()).add(changePlanItem);
                    attachmentAdapters.get(changePlanType.getLabel()).add(currentAttachmentAdapter);
                }
                // A missing counter becomes 2 because this item just used 1.
                typeCounters.put(changePlanType.getLabel(), typeCounters.get(changePlanType.getLabel()) == null ?  2 : typeCounters.get(changePlanType.getLabel()) + 1);
                break;
            }
        }
    }

    /**
     * Does nothing beyond recording the mode while in select mode. Otherwise every section's
     * items, in metadata type order, become the added plans; other notes are not included. Then
     * deleted plans and selected types are set and the result is delivered as "saveTicketData".
     */
    public void persistTicketData(Bundle resultParams) {
        updatedAttrs.setPlanMode(criticalTicketsCount);

        if (!criticalTicketsCount.equals("changeSelectDocuments")) {

            addedPlans = new ArrayList<DocumentItem>();
            for (DocumentType changePlanType : configuration.getDocumentTypes()) {

                if(BaseListAdapter.get(changePlanType.getLabel()) != null &&
                        BaseListAdapter.get(changePlanType.getLabel()).size() > 0) {
                    addedPlans.addAll(BaseListAdapter.get(changePlanType.getLabel()));
                }
            }

            updatedAttrs.setAddedPlans(addedPlans);
            // Guarantees a non-null deleted list, even an empty one.
            if (deletedPlans == null) {
                deletedPlans = new ArrayList<DocumentItem>();
            }
            updatedAttrs.setDeletedPlans(deletedPlans);
            updatedAttrs.setSelectedPlanTypes(newTicketsCount);

            super.deliverResult("saveTicketData", resultParams);
        }
    }

    /**
     * Reverse of findTypeIndex: returns the label of the type with this index value, or null when
     * none matches.
     */
    public String findTypeLabel(int index) {
        String type = null;
        List<DocumentType> types = configuration.getDocumentTypes();
        for (int i = 0; i < types.size(); i++) {
            DocumentType planType = types.get(i);
            if (index == planType.getIndex()) {
                type = planType.getLabel();
                break;
            }
        }
        return type;
    }

    /**
     * A new note is named from the other-note label and listView plus one, so with listView 0 it
     * ends in "1". An existing note is the TicketApi entry at currentIndex, changed in place.
     * Text, type, access and file URIs are copied from the request in both cases.
     */
    public final DocumentItem buildOtherNoteItem(ChangePlanRequest changePlanRequest, boolean isNew) {
        DocumentItem changePlanItem;
        if (isNew) {
            changePlanItem = new DocumentItem();
            String issueId = Integer.toString(this.listView + 1);
            String fullName = this.getResources().getString(R.string.label_other_note) + " " + issueId;
            changePlanItem.setName(fullName);
        } else {
            changePlanItem = TicketApi.get(currentIndex);
        }
        changePlanItem.setDesc(changePlanRequest.getText());
        changePlanItem.setType(changePlanRequest.getType());
        changePlanItem.setAccess(changePlanRequest.getAccess());
        changePlanItem.setAddedAttachments(toStringList((ArrayList<Uri>) changePlanRequest.getFileUris()));
        return changePlanItem;
    }

    /**
     * New notes get a freshly inflated row appended to otherNotesLayout; edits reuse currentRow,
     * which captureRowViews must have set. With restoringState true, TicketApi and
     * otherNoteAdapters are left unchanged and only the views are rebuilt. Other notes are always
     * shown read only, with an attachment adapter that cannot remove items.
     */
    public void addOtherNote(DocumentItem changePlanItem, boolean isNew, boolean restoringState) {
        if (isNew) {
            this.currentItemView = (LinearLayout) layoutInflater.inflate(R.layout.change_document_item, null);
        } else {
            this.currentItemView = this.currentRow;
        }
        currentNameView = (TextView) currentItemView.findViewById(R.id.planName);
        currentDescriptionField = (CollapsibleTextField) currentItemView.findViewById(R.id.planDescription);
        ContentPathResolver = (EditText) currentItemView.findViewById(R.id.addPlanNote);

        currentDeleteButton = (ImageView) currentItemView.findViewById(R.id.deletePlan);
        coachAccessEnabled = (LinearLayout) currentItemView.findViewById(R.id.addPlanAttachment);
        currentAttachmentsGrid = (GridView) currentItemView.findViewById(R.id.planAttachments);

        if (isNew) {
            currentAttachmentsGrid.setOnItemClickListener(onAttachmentItemClick);
        }

        if (!restoringState) {
            if (isNew) {
                this.TicketApi.add(changePlanItem);
            } else {
                this.TicketApi.set(currentIndex, changePlanItem);
            }
        }

        currentDeleteButton.setOnClickListener(filterBar);
        coachAccessEnabled.setVisibility(View.GONE);
        ContentPathResolver.setVisibility(View.GONE);
        currentDescriptionField.setVisibility(View.VISIBLE);
        currentDescriptionField.setText(new MentionSpannableBuilder(getActivity(), changePlanItem.getDesc()));

        if (isNew) {
            currentNameView.setText(changePlanItem.getName());
            this.otherNotesLayout.addView(currentItemView);
        }

        currentAttachmentAdapter = AttachmentsAdapter.createSquareAdapterNoRemove(getActivity());

        // The adapter is refilled from the note's added attachment URIs, so an edited note shows
        // only the attachments of its latest request.
        for(int i = 0; i < changePlanItem.getAddedAttachments().size(); i++) {
            currentAttachmentAdapter.addLocalAttachment(Uri.parse(changePlanItem.getAddedAttachments().get(i)));
        }

        if (!restoringState) {
            if (isNew) {
                this.otherNoteAdapters.add(currentAttachmentAdapter);
            } else {
                this.otherNoteAdapters.set(currentIndex, currentAttachmentAdapter);
            }
        }
        currentAttachmentsGrid.setAdapter(currentAttachmentAdapter);

        // Only new rows get the click listener and advance the number used for the next note's
        // name.
        if (isNew) {
            currentItemView.setOnClickListener(onOtherNoteClick);
            this.listView++;
        }
    }

    @Override
    public void onResult(String operation, Bundle resultParams) {
        // Clears the pending flag for every result, including one with null params, which is
        // otherwise ignored.
        pendingFlag = false;
        if (resultParams != null) {
            if ("refreshTicketData".equals(operation)) {
                restoreState(resultParams);
            } else if ("saveTicketData".equals(operation)) {
                persistTicketData(resultParams);
            }
        }
    }

    /**
     * Converts each URI with toString and keeps the original order.
     */
    public final ArrayList<String> toStringList(ArrayList<Uri> uriList) {
        ArrayList<String> stringList = new ArrayList<String>();
        for(Uri u : uriList) {
            stringList.add(u.toString());
        }
        return stringList;
    }
}
