/*
 * Lets a user write a work note on a ticket, or, in respond mode, a reply to a flagged knowledge
 * article, and then posts it or returns it to the calling activity. onCreate copies the launching
 * intent's extras into fields. onCreateView and onViewCreated build the editor with @-mention
 * search, the attachments grid, the work info type spinner and the access and vendor switches,
 * then bind the data service connection. Choosing post from the options menu does one of four
 * things: sends a flag update, sends a work note with or without attachments, or puts the built
 * request into the activity result. Async responses go to listener objects built with this
 * fragment, and the kept in-progress handles let onDestroyView unsubscribe them.
 */
package com.zaldetra.myitsm.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.MentionEditText;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudIncident;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.FlagUpdateRequest;
import com.zaldetra.myitsm.data.model.request.MultiCloudRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil.MultiCloudTicketWrapper;

import app.adapters.AttachmentsAdapter;
import app.adapters2.CompositeMentionAdapter;
import app.adapters2.SpanTypeHolder;
import app.callbacks.BrowserCallback;
import app.ui.mention.text.MentionSpannableBuilder;
import app.ui.listeners.AddNoteDataSetObserver;
import app.ui.listeners.AddNoteTextWatcher;
import app.ui.listeners.AssetSearchListener;
import app.ui.listeners.AttachmentInfoListener2;
import app.ui.listeners.FlagUpdateListener;
import app.ui.listeners.PersonSearchListener;
import app.ui.listeners.VendorTicketsListener;
import app.ui.listeners.WorkNoteListener2;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.DataServiceConnection;
import app.util2.FileUtils;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The callback overrides further down, from onUriOpened through onConfirm, come from the two
 * implemented interfaces. Because the instance is retained, fields such as the attachments adapter
 * and the requests outlive a view and are reused when it is rebuilt.
 */
public class AddNoteFragment extends AppBaseFragment implements BrowserCallback, DataServiceConnection.BindingCallback {

    public ProgressShowToggle progressToggle;
    public MentionEditText noteText;
    public Spinner workNoteTypeSpinner;
    /**
     * Set true in onViewCreated only when the spinner ends with a preselected entry; on post it
     * decides whether a work info type index goes into the request.
     */
    public boolean hasWorkInfoTypes;
    public View addAttachmentButton;
    public AttachmentsAdapter attachmentsAdapter;
    public GridView attachmentsGrid;
    /**
     * Starts empty when a broker vendor name is present and is replaced by the list that request
     * code 1 returns; on post its selected entries become the vendor ticket id string.
     */
    public ArrayList<MultiCloudTicketWrapper> selectedTickets;
    public TextView selectedCountText;
    public Switch shareWithVendorSwitch;
    public ViewGroup vendorSwitchesBlock;
    public KnowledgeArticle knowledgeArticle;
    public TicketType ticketType;
    public String ticketId;
    /**
     * A non-null value turns on the vendor section in onCreateView and the callback-bound service
     * connection.
     */
    public String brokerVendorName;
    public String displayId;
    public boolean isUnflagged;
    public boolean isNewTicket;
    /**
     * A request read from the intent under the same key that returnWorkNoteRequest writes; for a
     * new change ticket it prefills the form.
     */
    public AddWorkNoteRequest workNoteRequest;
    /**
     * Stops the request's file URIs from being added to the retained adapter again when the view
     * is rebuilt and prefill runs a second time.
     */
    private boolean attachmentsPrefilled;
    public String workNoteGuid;
    public DataServiceConnection dataService;
    /**
     * Handles of the last async call of each kind; onDestroyView passes them to unsubscribe, and
     * posting a flag update unsubscribes the previous one first.
     */
    public InProgress<AttachmentInfoResponse[]> attachmentUploadCall;
    public InProgress<WorkNoteResponse[]> addWorkNoteCall;
    public InProgress<KnowledgeArticleUpdateResponse[]> flagUpdateCall;
    public InProgress<MultiCloudVendorInformation> vendorDetailsCall;
    public InProgress<PersonResponse[]> personSearchCall;
    public InProgress<AssetResponse[]> assetSearchCall;
    public boolean isRespondMode = false;
    public boolean isChangeOtherNote;
    public ChangePlanRequest changeOtherNoteData;
    /**
     * Receives the vendor details that onServiceBound requests.
     */
    public DataListener<MultiCloudVendorInformation> vendorDetailsListener = new VendorTicketsListener(this);

    /**
     * Final so that the very instance registered in onViewCreated is the one unregistered in
     * onDestroyView.
     */
    public final DataSetObserver attachmentsObserver = new AddNoteDataSetObserver(this);

    /**
     * Request code 101 hands the file picker result to FilePickerDialog, and request code 1 brings
     * back the vendor ticket list; any other code, or a result other than OK, goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            FilePickerDialog.handleDropboxResult(data, 0, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The returned list replaces the old selection wholesale. For example, three entries
            // with two selected show the count text for 2, and none selected shows the "none
            // selected" string.
            selectedTickets = (ArrayList<MultiCloudTicketWrapper>) data.getSerializableExtra("RESULT_LIST");
            int numOfSelected = 0;
            for (MultiCloudTicketWrapper ticket : selectedTickets) {
                if (ticket.isSelected()) {
                    numOfSelected++;
                }
            }
            if (numOfSelected > 0) {
                selectedCountText.setText(getString(R.string.count_selected, numOfSelected));
            } else if (numOfSelected == 0) {
                selectedCountText.setText(getString(R.string.none_selected));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * setRetainInstance keeps this fragment's fields and adapter alive across configuration
     * changes, so onViewCreated runs again against existing state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Respond mode reads the flag-related extras (work note guid, unflagged state,
            // article); the other mode reads the change-plan note extras instead.
            isRespondMode = extras.getBoolean("respond", false);
            if (isRespondMode) {
                if (getActivity() instanceof AppCompatActivity) {
                    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(getString(R.string.respond));
                    }
                } else {
                    android.app.ActionBar actionBar = getActivity().getActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(getString(R.string.respond));
                    }
                }

                if (extras.containsKey("workNoteGuid")) {
                    workNoteGuid = extras.getString("workNoteGuid");
                }

                if (extras.containsKey("unflagged")) {
                    isUnflagged = extras.getBoolean("unflagged", false);
                }

                if (extras.containsKey("knowledge")) {
                    knowledgeArticle = (KnowledgeArticle) extras.getSerializable("knowledge");
                }
            } else {
                if (extras.containsKey("Is Change Other Note")) {
                    isChangeOtherNote = extras.getBoolean("Is Change Other Note");
                }

                if (extras.containsKey("Change Other Note Data")) {
                    changeOtherNoteData = extras.getParcelable("Change Other Note Data");
                }
            }

            ticketId = extras.getString("Ticket id");
            ticketType = (TicketType) extras.getSerializable("ticket type");
            brokerVendorName = extras.getString("Broker Vendor Name");
            displayId = extras.getString("Display ID");
            isNewTicket = extras.getBoolean("extraIsNewTicket");

            // Read outside both branches, so any mode may carry a request, but it is only used for
            // new change tickets.
            workNoteRequest = (AddWorkNoteRequest) IntentDataHelper.get(getActivity().getIntent(), "AddNoteFragmentObject");
        }

        // A missing ticket id or type fails fast, and so does launching with no extras at all,
        // because both fields then stay null.
        if (ticketId == null) {
            throw new IllegalArgumentException("mTicketId == null");
        }

        if (ticketType == null) {
            throw new IllegalArgumentException("mTicketType == null");
        }

        // This first connection has no callback; onCreateView replaces it with a callback-bound
        // one only when there is a broker vendor.
        dataService = new DataServiceConnection(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_note, menu);
        Integer actionBarTextColor = getResources().getColor(R.color.actionBarTextColorHex);
        MenuIconHelper.tintMenuIcons(menu, actionBarTextColor, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_note, container, false);
        if (brokerVendorName != null) {
            selectedTickets = new ArrayList<>();

            // Any connection already bound is unbound before being replaced, so the old binding is
            // not left behind. The new connection passes this fragment as the callback, which is
            // what lets onServiceBound fetch vendor details.
            if (dataService.isBound()) {
                dataService.unbind();
            }
            dataService = new DataServiceConnection(getActivity(), this);
            if (!dataService.isBound()) {
                dataService.bind();
            }

            TextView brokerNametextVIew = view.findViewById(R.id.broker_vendor_name);
            brokerNametextVIew.setText(getString(R.string.share_with_vendor, brokerVendorName));

            vendorSwitchesBlock = view.findViewById(R.id.vendor_switches_block);
            vendorSwitchesBlock.setVisibility(View.VISIBLE);
            shareWithVendorSwitch = view.findViewById(R.id.share_with_vendor_switch);
            selectedCountText = view.findViewById(R.id.num_of_stories_text_view);

            // The share-with-vendor switch is shown only for incidents; for other types the vendor
            // tickets are picked through the selection list.
            if (ticketType.equals(TicketType.INCIDENT)) {
                shareWithVendorSwitch.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the service binding when the fragment itself is destroyed, not only its view.
        if (dataService.isBound()) {
            dataService.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter is retained past the view, so its observer must be detached here to stop it
        // updating a destroyed view.
        if (attachmentsAdapter != null) {
            attachmentsAdapter.unregisterDataSetObserver(attachmentsObserver);
        }

        if (dataService.isBound()) {
            // Respond mode only ever starts flag updates, so that is the only handle it
            // unsubscribes; the other mode unsubscribes the search, post, upload and vendor calls.
            if (isRespondMode) {
                dataService.getProvider().unsubscribe(flagUpdateCall);
            } else {
                dataService.getProvider().unsubscribe(assetSearchCall);
                dataService.getProvider().unsubscribe(personSearchCall);
                dataService.getProvider().unsubscribe(addWorkNoteCall);
                dataService.getProvider().unsubscribe(attachmentUploadCall);
                dataService.getProvider().unsubscribe(vendorDetailsCall);
            }
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_cancel == item.getItemId()) {
            // Cancel closes the activity with RESULT_CANCELED and no data.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else if (R.id.action_post == item.getItemId()) {
            if (isRespondMode) {
                if (getView() == null) {
                    return super.onOptionsItemSelected(item);
                }

                // Posting needs the bound provider; while it is unbound the user only gets a
                // please-wait toast and the form stays as it was.
                if (!dataService.isBound()) {
                    MessageToaster.showPleaseWait();
                } else {
                    // Switching to the progress state and invalidating the menu hides post and
                    // cancel through onPrepareOptionsMenu, so the user cannot post twice.
                    progressToggle.setState(ProgressShowToggle.State.PROGRESS);
                    getActivity().invalidateOptionsMenu();

                    dataService.getProvider().unsubscribe(flagUpdateCall);

                    FlagUpdateRequest request;
                    // When the unflag switch is shown, its checked state sets both request flags.
                    // Checked gives FlagUpdateRequest(false) with comment-only false; unchecked
                    // gives FlagUpdateRequest(true) with comment-only true. A hidden switch always
                    // sends false with comment-only true.
                    if (getView().findViewById(R.id.respond_unflag_layout).getVisibility() == View.VISIBLE) {
                        CompoundButton unflagSwitch = getView().findViewById(R.id.unflag_switch);
                        boolean unflagged = unflagSwitch.isChecked();
                        request = new FlagUpdateRequest(!unflagged);
                        request.setCommentOnly(!unflagged);
                    } else {
                        request = new FlagUpdateRequest(false);
                        request.setCommentOnly(true);
                    }

                    request.setFlagNote(noteText.getText().toString());
                    request.setWorkNoteGuid(workNoteGuid);

                    flagUpdateCall = dataService.getProvider().
                            knowledgeFlagUpdate(ticketId, request).executeAsync(new FlagUpdateListener(this));
                }
            } else {
                if (!dataService.isBound()) {
                    MessageToaster.showPleaseWait();
                } else {
                    progressToggle.setState(ProgressShowToggle.State.PROGRESS);
                    getActivity().invalidateOptionsMenu();

                    AddWorkNoteRequest request = new AddWorkNoteRequest();

                    request.setWorknote(getWorkNoteText());
                    // For incidents, the share switch alone marks the note as shared with the
                    // broker vendor; the selected-ticket list is not read in that case.
                    if (ticketType == TicketType.INCIDENT && isShareWithVendorChecked()) {
                        request.setShareWithVendor(true);
                        request.setBrokerVendorName(brokerVendorName);
                    } else {
                        if (selectedTickets != null && !selectedTickets.isEmpty()) {
                            // A single listed ticket is forced to selected when sharing is
                            // checked, so it reaches the id string below.
                            if (selectedTickets.size() == 1 && isShareWithVendorChecked()) {
                                MultiCloudTicketWrapper wrapper = selectedTickets.get(0);
                                wrapper.setSelected(true);
                            }
                            String separator = "";
                            StringBuilder idsFormatted = new StringBuilder();
                            // Builds a comma-separated list of the selected tickets. An entry with
                            // both id and URL becomes "@[id]|url|(url)", an entry with only an id
                            // becomes the id, and one with neither adds an empty segment. For
                            // example, A with URL u and B without a URL give "@[A]|u|(url),B".
                            for (MultiCloudTicketWrapper wrapper : selectedTickets) {
                                if (wrapper.isSelected()) {
                                    idsFormatted.append(separator);
                                    MultiCloudIncident vendorInfo = wrapper.getMcTicket();

                                    if (vendorInfo.getId() != null && vendorInfo.getVendorTicketUrl() != null) {
                                        idsFormatted.append(new StringBuilder().append("@[").append(vendorInfo.getId())
                                                .append("]|").append(vendorInfo.getVendorTicketUrl())
                                                .append("|(url)").toString());
                                    } else {
                                        idsFormatted.append(vendorInfo.getId() != null ? vendorInfo.getId() : "");
                                    }

                                    separator = ",";
                                }
                            }
                            // Vendor fields are set only when at least one ticket was selected, so
                            // an all-unselected list sends no vendor data.
                            if (idsFormatted.length() > 0) {
                                request.setVendorTicketId(idsFormatted.toString());
                                request.setBrokerVendorName(brokerVendorName);
                            }
                        }
                    }

                    // The access value is the string form of a boolean: always "false" for service
                    // requests, otherwise "true" when public access is unchecked. A checked public
                    // box therefore sends "false".
                    if (TicketType.SERVICE_REQUEST == ticketType) {
                        request.setAccess(Boolean.toString(false));
                    } else {
                        request.setAccess(Boolean.toString(!isPublicAccess()));
                    }

                    // The cast assumes the spinner holds WorkInfoType items, which
                    // WorkInfoTypeAdapter guarantees; the type's index is what gets sent.
                    if (hasWorkInfoTypes) {
                        request.setWorkInfoType(((TicketMetadataItem) workNoteTypeSpinner
                                .getSelectedItem()).getIndex());
                    }

                    // When editing a change plan note, no network call is made; text, access, type
                    // and attachment URIs go back to the caller as a ChangePlanRequest result.
                    if (isChangeOtherNote) {
                        Intent data = new Intent();

                        ChangePlanRequest changePlanRequest = new ChangePlanRequest();
                        changePlanRequest.setText(request.getWorknote());
                        changePlanRequest.setAccess(request.getAccess());
                        changePlanRequest.setType(request.getWorkInfoType());
                        changePlanRequest.getFileUris().addAll(getAttachmentUris());

                        data.putExtra("Change Other Note Data", changePlanRequest);

                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else if (!getAttachmentUris().isEmpty()) {
                        request.getFileUris().addAll(getAttachmentUris());

                        // A change ticket that is still new is not on the server yet, so the
                        // request, attachments included, is returned to the caller instead of
                        // being posted.
                        if (TicketType.CHANGE.equals(ticketType) && isNewTicket) {
                            returnWorkNoteRequest(request);
                        } else {
                            TicketRequest ticketRequest = new TicketRequest(ticketId, ticketType);
                            attachmentUploadCall = dataService.getProvider().addWorkNoteWithAttachment(ticketRequest,
                                    request, new AttachmentInfoListener2(this));
                        }
                    } else {
                        if (TicketType.CHANGE.equals(ticketType) && isNewTicket) {
                            returnWorkNoteRequest(request);
                        } else {
                            addWorkNoteCall = dataService.getProvider().addWorkNote(new WorkNoteListener2(this),
                                    new TicketRequest(ticketId, ticketType), request);
                        }
                    }
                }
            }

            // Hides the soft keyboard after every post attempt, including the please-wait case and
            // the paths that have already finished the activity.
            if (getActivity() != null && getView() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called again after each invalidateOptionsMenu. It reads progressToggle and noteText, which
     * exist only once onViewCreated has run.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem postButton = menu.findItem(R.id.action_post);
        MenuItem cancelButton = menu.findItem(R.id.action_cancel);

        boolean inProgress = progressToggle.state == ProgressShowToggle.State.PROGRESS;
        postButton.setVisible(!inProgress);
        cancelButton.setVisible(!inProgress);

        // TextUtils.isGraphic is false for empty or whitespace-only text, so post stays disabled
        // until a printable character is typed.
        boolean inputContainsText = TextUtils.isGraphic(noteText.getText());
        postButton.setEnabled(inputContainsText);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Anything SmartItUtils does not handle is passed on to the superclass.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(), this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (attachmentsAdapter != null) {
            // Saves the current and deleted attachment lists; onViewCreated hands the saved bundle
            // to the adapter's restoreState.
            outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS", attachmentsAdapter.attachments);
            outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED",
                    attachmentsAdapter.deletedAttachments);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        noteText = (MentionEditText) getView().findViewById(R.id.new_note_text);
        if (isRespondMode) {
            noteText.setHint(R.string.respond_hint);
        }

        noteText.addTextChangedListener(new AddNoteTextWatcher(this));
        noteText.addMentionHandler(new SpanTypeHolder(UserMentionSpan.class));
        noteText.addMentionHandler(new SpanTypeHolder(AssetMentionSpan.class));

        // Each '@' query of at least three characters starts a person search (chunk info 0, 20)
        // and an asset search over all asset types, both filling one shared mention adapter.
        // Shorter queries start nothing.
        noteText.addCallback('@', (queryData) -> {
            if (queryData.length() < 3) {
                return;
            }

            CompositeMentionAdapter adapter = new CompositeMentionAdapter(getActivity());
            noteText.showLoading();

            PersonSearchRequest request = new PersonSearchRequest(queryData);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            personSearchCall = this.dataService.getProvider().personSearch(request).executeAsync(
                    new PersonSearchListener(this, adapter, queryData));

            AssetSearchRequest assetReq = new AssetSearchRequest(queryData);
            assetReq.setAssetType("All");
            assetSearchCall = this.dataService.getProvider().assetSearch(
                    new AssetSearchListener(this, adapter, queryData), assetReq);
        });

        // Prefills the text of a change plan note being edited, rebuilding its mention spans from
        // the stored text.
        if (changeOtherNoteData != null) {
            if (!isRespondMode) {
                noteText.setText(new MentionSpannableBuilder(getActivity(), changeOtherNoteData.getText()));
            }
        }

        v.findViewById(R.id.add_at_add_note).setOnClickListener((clicked) -> {
            // Inserts '@' at the cursor, replacing any selected range; a selection start of -1
            // means there is no cursor, so the character is appended instead.
            int selectionStart = noteText.getSelectionStart();
            int selectionEnd = noteText.getSelectionEnd();
            if (selectionStart == -1) {
                noteText.append(String.valueOf('@'));
            } else {
                Editable editable = noteText.getText();
                editable.replace(selectionStart, selectionEnd, String.valueOf('@'));
            }
        });

        addAttachmentButton = v.findViewById(R.id.create_attachment_add_note);
        if (isRespondMode) {
            addAttachmentButton.setVisibility(View.GONE);
        } else {
            addAttachmentButton.setVisibility(View.VISIBLE);
            addAttachmentButton.setOnClickListener((clicked) -> {
                // The picker is limited to the free slots. For example, an incident allows 3, so
                // with 1 already attached the picker may add 2 more.
                BaseDialogFragment fragment = FilePickerDialog.newInstance("*/*",
                        getMaxAttachments() - attachmentsAdapter.getCount());
                fragment.setTargetFragment(this, 0);
                SmartItUtils.showDialogReplacing(fragment, getActivity().getFragmentManager(),
                        FilePickerDialog.CLASS_NAME);
            });
        }

        attachmentsGrid = (GridView) v.findViewById(R.id.add_note_attachments);
        if (isRespondMode) {
            attachmentsGrid.setVisibility(View.GONE);
        } else {
            // Because of retained instance, the adapter is built and prefilled from the change
            // plan's URIs only once, and later view rebuilds reuse it.
            if (attachmentsAdapter == null) {
                attachmentsAdapter = AttachmentsAdapter.createSquareAdapter(getActivity());
                if (changeOtherNoteData != null) {
                    for (int i = 0; i < changeOtherNoteData.getFileUris().size(); i++) {
                        attachmentsAdapter.addLocalAttachment(changeOtherNoteData.getFileUris().get(i));
                    }
                }
            }

            attachmentsGrid.setAdapter(attachmentsAdapter);
            attachmentsGrid.setOnItemClickListener((parent, view, position, id) -> {
                FileUtils.openAttachment(attachmentsAdapter.attachments.get(position), null, getActivity());
            });

            attachmentsAdapter.registerDataSetObserver(attachmentsObserver);
            // A saved state restores the attachment lists; otherwise one manual onChanged call
            // brings the observer's dependent UI in line with the initial contents.
            if (savedInstanceState != null) {
                attachmentsAdapter.restoreState(savedInstanceState);
            } else {
                attachmentsObserver.onChanged();
            }
        }

        // Knowledge articles, service requests and respond mode get no work-note switches block.
        if (!supportsWorkInfo() || isRespondMode) {
            v.findViewById(R.id.worknote_switches_block).setVisibility(View.GONE);
        }

        // Leaves the type block visible only when a selectable type was preselected
        workNoteTypeSelection:
        if (isRespondMode) {
            v.findViewById(R.id.worknote_type_block).setVisibility(View.GONE);
        } else {
            workNoteTypeSpinner = (Spinner) v.findViewById(R.id.worknote_type_spinner);
            List<WorkInfoType> dataList = WorkInfoType.getList(ticketType);
            if (!dataList.isEmpty()) {
                hasWorkInfoTypes = true;

                // Keeps a section header only when the next entry is not a section, so headers
                // with no options under them are dropped. For example, [S1, S2, O1, S3] becomes
                // [S2, O1].
                List<WorkInfoType> list = new ArrayList<> ();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getType() == WorkInfoType.Visualization.SECTION) {
                        if (dataList.size() > i + 1
                                && dataList.get(i + 1).getType() != WorkInfoType.Visualization.SECTION) {
                            list.add(dataList.get(i));
                        }
                    } else {
                        list.add(dataList.get(i));
                    }
                }

                workNoteTypeSpinner.setAdapter(new WorkInfoTypeAdapter(list));

                // Preselection order is the saved change-plan type, then the "General Information"
                // label, then the first selectable option; each break skips the reset below.
                if (changeOtherNoteData != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (changeOtherNoteData.getType() == list.get(i).getIndex()) {
                            workNoteTypeSpinner.setSelection(i);
                            break workNoteTypeSelection;
                        }
                    }
                }

                // Select General Information by default
                for (int i = 0; i < list.size(); i++) {
                    if ("General Information".equals(list.get(i).getLabel())) {
                        workNoteTypeSpinner.setSelection(i);
                        break workNoteTypeSelection;
                    }
                }

                // Otherwise select the first selectable option
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == WorkInfoType.Visualization.OPTION) {
                        workNoteTypeSpinner.setSelection(i);
                        break workNoteTypeSelection;
                    }
                }
            }
            // Reached when the type list is empty or holds no selectable option; the spinner then
            // counts as absent and no type is sent.
            hasWorkInfoTypes = false;
            v.findViewById(R.id.worknote_type_block).setVisibility(View.GONE);
        }

        // Unflagging is offered only for an article whose access mappings grant write permission
        // for UNFLAG, in respond mode, and while it is still flagged.
        boolean allowUnflag = knowledgeArticle != null
                && (AccessMapping.hasWritePermission(knowledgeArticle.getAccessMappings(), AccessMappingId.UNFLAG));

        if (isRespondMode && !isUnflagged && allowUnflag) {
            v.findViewById(R.id.respond_unflag_layout).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.respond_unflag_layout).setVisibility(View.GONE);
            if (changeOtherNoteData != null) {
                // Stored access "false" means public, mirroring how posting maps the checkbox to
                // the access value, so the box is checked to match.
                if (!Boolean.parseBoolean(changeOtherNoteData.getAccess())) {
                    CompoundButton publicAccess = (CompoundButton) v.findViewById(R.id.public_access);
                    publicAccess.setChecked(true);
                }
            }
        }

        // Starts in the content state; posting switches it to progress, and onAddFailed switches
        // it back.
        progressToggle = new ProgressShowToggle(getActivity(), v.findViewById(R.id.progress),
                v.findViewById(R.id.content_add_worknote), ProgressShowToggle.State.CONTENT);

        dataService.bind();

        // Restores the returned request only for new change tickets, matching where
        // returnWorkNoteRequest is used while posting.
        if (TicketType.CHANGE.equals(ticketType) && isNewTicket && workNoteRequest != null) {
            prefillFromRequest();
        }

        // The default public-access state comes from the global social worklog setting, and is
        // false when no configuration parameters exist.
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        boolean checked = false;
        if (ticketMetadata.getConfigurationParameters() != null) {
            checked = ticketMetadata.getConfigurationParameters().isSocialWorklogAccessSetting();
        }

        CompoundButton publicAccess = (CompoundButton) v.findViewById(R.id.public_access);
        // The default is applied only when neither a change plan note nor a prefilled request has
        // already set the checkbox.
        if (changeOtherNoteData == null
                && !(TicketType.CHANGE.equals(ticketType) && isNewTicket && workNoteRequest != null)) {
            publicAccess.setChecked(checked);
        }

    }

    /**
     * Reads from the attachments adapter, which is created only outside respond mode.
     */
    public List<Uri> getAttachmentUris() {
        return attachmentsAdapter.getLocalUris();
    }

    /**
     * Turns the mention spans in the editor into their resolved text form before the note is sent
     * or returned.
     */
    public String getWorkNoteText() {
        return SmartItUtils.resolveSpans(noteText.getText());
    }

    /**
     * False for ticket types without work info; their switches block is hidden, so its checkbox
     * must not decide access.
     */
    public boolean isPublicAccess() {
        return supportsWorkInfo()
                && ((CompoundButton) getView().findViewById(R.id.public_access)).isChecked();
    }

    public boolean isShareWithVendorChecked() {
        return supportsWorkInfo() && shareWithVendorSwitch != null && shareWithVendorSwitch.isChecked();
    }

    /**
     * Only knowledge articles and service requests lack work info support.
     */
    public final boolean supportsWorkInfo() {
        return ticketType != TicketType.KNOWLEDGE_ARTICLE
                && ticketType != TicketType.SERVICE_REQUEST;
    }

    /**
     * One attachment for service requests and three for every other type; this caps both the
     * picker and onUriOpened.
     */
    public int getMaxAttachments() {
        return ticketType == TicketType.SERVICE_REQUEST ? 1 : 3;
    }

    /**
     * Called on success; it shows a toast and closes with RESULT_OK and no data.
     */
    public final void finishWithSuccess() {
        MessageToaster.showShortToastRes(R.string.work_note_created);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Needs the view and the spinner adapter set in onViewCreated, so it does nothing before the
     * view exists.
     */
    public void prefillFromRequest() {
        if (getView() == null) {
            return;
        }

        noteText.setText(workNoteRequest.getWorknote());
        // Access "true" in any letter case means not public, so the checkbox is cleared for it and
        // checked for anything else, including null.
        boolean isPublic = "true".equalsIgnoreCase(workNoteRequest.getAccess());
        ((CompoundButton) getView().findViewById(R.id.public_access)).setChecked(!isPublic);

        List<WorkInfoType> dataList = WorkInfoType.getList(ticketType);
        int pos = -1;
        // Finds the adapter position of the entry whose index matches the request's type; when
        // nothing matches, pos stays -1 and the selection is kept.
        for (WorkInfoType item : dataList) {
            if (item.getIndex() == workNoteRequest.getWorkInfoType()) {
                pos = ((WorkInfoTypeAdapter) workNoteTypeSpinner.getAdapter()).getPosition(item);
                break;
            }
        }
        if (pos >= 0) {
            workNoteTypeSpinner.setSelection(pos);
        }

        List<Uri> uriList = workNoteRequest.getFileUris();
        // The flag makes sure the request's URIs go into the retained adapter only once.
        if (uriList != null && !attachmentsPrefilled) {
            attachmentsPrefilled = true;
            AttachmentsAdapter adapter = attachmentsAdapter;
            for (Uri uri : uriList) {
                adapter.addLocalAttachment(uri);
            }
        }
    }

    /**
     * Static entry point for response listeners when a post fails: it restores the form, re-shows
     * the menu items and shows an error toast.
     */
    public static void onAddFailed(AddNoteFragment fragment) {
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        fragment.getActivity().invalidateOptionsMenu();
        MessageToaster.showShortToastRes(R.string.error_occurred);
    }

    @Override
    public void onUriOpened(Uri uri, int result) {
        // URIs that arrive once the limit is reached are ignored without any message.
        if (getAttachmentUris().size() < getMaxAttachments()) {
            attachmentsAdapter.addLocalAttachment(uri);
        }
    }

    @Override
    public void onCancel() {
        // Starts video capture for the picked option.
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onDismiss() {
        // Reopens the picker with the full maximum rather than the remaining free slots.
        BaseDialogFragment fragment = FilePickerDialog.newInstance("*/*", getMaxAttachments());
        fragment.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(fragment, getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    @Override
    public void onRefresh() {
        // Starts image capture for the picked option.
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    /**
     * Closes the screen the same way as a successful post, toast and RESULT_OK included.
     */
    public static void onAddFailedRestore(AddNoteFragment fragment) {
        fragment.finishWithSuccess();
    }

    /**
     * Returns the request under the key that onCreate reads back, so the caller can relaunch this
     * screen prefilled.
     */
    public void returnWorkNoteRequest(AddWorkNoteRequest request) {
        Intent data = new Intent();
        IntentDataHelper.put(data, request, "AddNoteFragmentObject");
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onServiceBound() {
        boolean isProblem = ticketType.equals(TicketType.PROBLEM);
        boolean isWorkOrder = ticketType.equals(TicketType.WORK_ORDER);
        boolean isChange = ticketType.equals(TicketType.CHANGE);
        // Only change, work order and problem tickets request vendor details by display id; the
        // answer goes to vendorDetailsListener.
        if (isChange || isWorkOrder || isProblem) {
            MultiCloudRequest vendorDetailsRequest = new MultiCloudRequest();
            vendorDetailsRequest.setTicketDisplayId(displayId);
            vendorDetailsRequest.setTicketType(ticketType.getRaw());

            vendorDetailsCall = dataService.getProvider().getMultiCloudVendorDetails(vendorDetailsListener,
                    vendorDetailsRequest);
        }
    }

    @Override
    public void onConfirm() {

    }

    /**
     * Renders the work info types for the spinner; section entries appear as grey, centred headers
     * and only option entries can be picked.
     */
    private class WorkInfoTypeAdapter extends ArrayAdapter<WorkInfoType> {

        public WorkInfoTypeAdapter(List<WorkInfoType> objects) {
            super(getActivity(), R.layout.roboto_spinner_item, objects);
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            int bgColor;
            int gravity;

            WorkInfoType item = getItem(position);
            // A null item is styled the same way as a section header.
            if (item != null && item.getType() == WorkInfoType.Visualization.OPTION) {
                bgColor = android.R.color.transparent;
                gravity = Gravity.LEFT;
            } else {
                bgColor = R.color.alto;
                gravity = Gravity.CENTER;
            }
            view.setBackgroundResource(bgColor);
            view.setGravity(gravity);
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for headers and nulls stops the spinner from selecting them.
            WorkInfoType item = getItem(position);
            if (item == null) {
                return false;
            }

            return item.getType() == WorkInfoType.Visualization.OPTION;
        }
    }
}
