/*
 * Lets a user write an email about a ticket and sends it to the server as a work note through a
 * bound DataServiceConnection. onViewCreated reads the EmailObject from the host activity's
 * intent, prefills recipients and subject, wires the '!' accelerator suggestions and the
 * attachment button, and binds the presenter last. The send menu item validates the fields, builds
 * an AddWorkNoteRequest and starts one of two provider calls whose listeners later reach back
 * through the static accessors, onEmailSent or showContent. At most one attachment is allowed,
 * either a local file or a knowledge article, and both are shown in the same grid by swapping its
 * adapter.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.android.chips.RecipientEditText;
import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AttachKnowledgeActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.components.MentionEditText;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Accelerator;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;

import app.adapters.AttachmentsAdapter;
import app.adapters.SectionItemAdapter;
import app.adapters2.AcceleratorAdapter;
import app.ui.listeners.AttachmentInfoListener;
import app.ui.listeners.ComposeEmailEditorListener;
import app.ui.listeners.ComposeEmailPersonListener;
import app.ui.listeners.WorkNoteListener;
import app.util2.DataServiceConnection;
import app.util2.FileUtils;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.SerializationUtils;
import app.util2.TicketTextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A fragment that enables users to send email based on the ticket data
 *
 */

public class ComposeEmailFragment extends AppBaseFragment implements DataServiceConnection.BindingCallback {

    /**
     * Prefix for log lines written by the suggestion filter, read through getClassName.
     */
    public static final String CLASS_NAME = ComposeEmailFragment.class.getName();
    /**
     * Built in a field initializer, so it already exists when onViewCreated attaches it to the
     * recipient field.
     */
    public final TextView.OnEditorActionListener editorActionListener = new ComposeEmailEditorListener(this);
    public RecipientEditText recipientEditText;
    public MentionEditText messageEditText;
    public TextView subjectView;
    public TicketItem ticket;
    public String ticketType;
    /**
     * These three handles are kept so onDestroyView can unsubscribe pending calls; each stays null
     * until its call is started.
     */
    public InProgress<WorkNoteResponse[]> workNoteCall;
    public InProgress<PersonResponse[]> personCall;
    public InProgress<AttachmentInfoResponse[]> attachmentInfoCall;
    /**
     * Rebuilt from scratch by every getToRecipients call, so it is only current right after that
     * call.
     */
    public StringBuilder emailRecipientsText;
    public AttachmentsAdapter attachmentsAdapter;
    public SectionItemAdapter knowledgeAdapter;
    public EmailObject emailObject;
    /**
     * When non-null, getEffectiveAssignee returns it instead of the ticket's own assignee; it is
     * set through setOverridePerson.
     */
    public Person overridePerson;
    /**
     * Read from the intent extra; it is passed with each prefilled recipient and relaxes the skip
     * rule for prefilled people.
     */
    public boolean isCollision;
    public GridView attachmentsGrid;
    /**
     * Switches between the progress and content views; its state also decides whether the send
     * item is visible.
     */
    public ProgressShowToggle progressToggle;
    /**
     * Created and bound at the end of onViewCreated; sending is refused until it reports bound.
     */
    public DataServiceConnection presenter;

    /**
     * In the fragment lifecycle this runs after onViewCreated, so the adapters made here are only
     * read inside listeners and callbacks that fire later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attachmentsAdapter = AttachmentsAdapter.createSquareAdapter(getActivity());
        Activity context = getActivity();
        knowledgeAdapter = new SectionItemAdapter(context, R.layout.item_row_ka_attachment, true);
        // Only the file attachments are restored here; knowledgeAdapter always starts empty.
        if (savedInstanceState != null) {
            attachmentsAdapter.restoreState(savedInstanceState);
        }

        // Without a view the grid cannot be wired, though both adapters have already been created.
        if (getView() == null) {
            return;
        }
        attachmentsGrid = (GridView) getView().findViewById(R.id.attachments_compose_email);
        attachmentsGrid.setAdapter(attachmentsAdapter);
        // Only one kind of attachment can be present, so the adapter counts decide what the tapped
        // position indexes: a file is opened directly, while a knowledge item opens
        // KnowledgeActivity with its id and type.
        attachmentsGrid.setOnItemClickListener((parent, v, position, id) -> {
            if (attachmentsAdapter.getCount() > 0) {
                FileUtils.openAttachment(attachmentsAdapter.attachments.get(position), null,
                        getActivity());
            } else if (knowledgeAdapter.getCount() > 0) {
                SectionItem item = knowledgeAdapter.items.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("extraId", item.getId());
                bundle.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());
                startActivity(new Intent(getActivity(), KnowledgeActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 622 is the request code passed to startActivityForResult for the knowledge picker; the
        // returned item is appended and the grid switches to the knowledge adapter with its own,
        // different column width.
        if (resultCode == Activity.RESULT_OK && requestCode == 622) {
            SectionItem emailItem = data.getParcelableExtra("attachKnowledge");
            knowledgeAdapter.items.add(emailItem);
            attachmentsGrid.setColumnWidth((int) getResources().getDimension(R.dimen
                    .knwoledge_attach_thumbnail_width));
            attachmentsGrid.setAdapter(knowledgeAdapter);
            attachmentsGrid.invalidateViews();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.compose_email, menu);

        // Tints every menu icon with the action bar text color.
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose_email, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pending calls are unsubscribed before unbinding so their listeners do not fire against a
        // destroyed view; nothing is done when the service never bound.
        if (presenter != null && presenter.isBound()) {
            presenter.getProvider().unsubscribe(personCall);
            presenter.getProvider().unsubscribe(workNoteCall);
            presenter.getProvider().unsubscribe(attachmentInfoCall);
            presenter.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.mi_send_compose_email) {
            return super.onOptionsItemSelected(item);
        }

        // Until the service is bound there is no provider to send through, so the tap is consumed
        // with a wait message.
        if (!presenter.isBound()) {
            MessageToaster.showPleaseWait();
            return true;
        }

        // The checks are exclusive, so only the first failing field gets an error: with unfinished
        // recipient text and an empty message, only the recipient field is flagged.
        boolean isModelValid = true;
        if (!TextUtils.isEmpty(recipientEditText.getTail())) { // it means there is an unfinished next email
            recipientEditText.setError(getString(R.string.invalid_recipient));
            isModelValid = false;
        } else if (TextUtils.isEmpty(messageEditText.getText())) {
            messageEditText.setError(getString(R.string.required));
            isModelValid = false;
        } else if (TextUtils.isEmpty(subjectView.getText())) {
            subjectView.setError(getString(R.string.required));
            isModelValid = false;
        }

        if (!isModelValid) {
            return true;
        }

        AddWorkNoteRequest request = new AddWorkNoteRequest();
        // Access is sent as the string form of true.
        request.setAccess(Boolean.toString(true));

        Integer workInfoType = null;

        // ticketType is parsed by Gson into the enum, and the switch keys on the ordinal, so
        // reordering the enum constants changes which number each type gets. Ordinals 2 and 10
        // both give 16000, ordinals 1 and 11 both give 31000, and any other ordinal, such as 3,
        // shows a long toast and then throws IllegalStateException.
        TicketType ticketTypeEnum = SerializationUtils.GSON.fromJson(ticketType, TicketType.class);
        // work info type chosen by the ordinal of the ticket type
        switch (ticketTypeEnum.ordinal()) {
        case 1:
            workInfoType = 31000;
            break;
        case 2:
            workInfoType = 16000;
            break;
        case 5:
            workInfoType = 4000;
            break;
        case 7:
            workInfoType = 22000;
            break;
        case 10:
            workInfoType = 16000;
            break;
        case 11:
            workInfoType = 31000;
            break;
        default:
            String message = "Not supported ticket type: " + ticketType;
            MessageToaster.showLongToast(message);
            throw new IllegalStateException(message);
        }
        request.setWorkInfoType(workInfoType);

        // Must run before the next line, because getToRecipients is what refills
        // emailRecipientsText.
        request.setToPerson(getToRecipients());
        request.setToInternetEmail(emailRecipientsText.toString());

        // The sender is the logged-in user, built from the login id and full name in the
        // application settings.
        Person person = new Person(MyITSMApplication.settings.getLoginId());
        person.setFullName(MyITSMApplication.settings.getFullName());

        request.setFromPerson(person);
        request.setSubject(subjectView.getText().toString());
        // Body and work note both receive the same text, with spans resolved.
        request.setBody(getMessageText());
        request.setWorknote(getMessageText());
        // With no local file the plain work-note call is used; if a knowledge article is attached,
        // the first item's ids are added with attachment type "pdf". With a local file, its URIs
        // go to the attachment call instead. Each handle is kept for unsubscribing.
        if (getAttachmentUris().isEmpty()) {
            if (knowledgeAdapter != null && knowledgeAdapter.getCount() > 0) {
                SectionItem article = knowledgeAdapter.getItem(0);
                request.setArticleId(article.getId());
                request.setArticleDisplayId(article.getDisplayId());
                request.setAttachmentType("pdf");
            }
            workNoteCall = presenter.getProvider()
                    .addWorkNote(new WorkNoteListener(this, request),
                            new TicketRequest(ticket.getId(), ticketType), request);
        } else {
            request.getFileUris().addAll(getAttachmentUris());
            attachmentInfoCall = presenter.getProvider()
                    .addWorkNoteWithAttachment(new TicketRequest(ticket.getId(), ticketType), request,
                            new AttachmentInfoListener(this));
        }

        // Switching to progress and invalidating the menu makes onPrepareOptionsMenu hide the send
        // item, so the email cannot be sent twice while a call is pending.
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        getActivity().invalidateOptionsMenu();

        //Hiding keyboard
        if (getActivity() != null) {
            // Hides the soft keyboard using the fragment view's window token.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }

        return true;
    }

    /**
     * True once an article id has been set on the request, which only happens when a knowledge
     * article is attached.
     */
    public final boolean hasArticleId(AddWorkNoteRequest request) {
        return request.getArticleId() != null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.mi_send_compose_email);

        // The item is hidden only while the progress view is shown.
        item.setVisible(!(progressToggle.state == ProgressShowToggle.State.PROGRESS));

        // Enabled only with at least one recipient and a non-empty message and subject;
        // TextChangeWatcher invalidates the menu after every edit, so this is recomputed as the
        // user types.
        boolean enable = recipientEditText != null
                && !recipientEditText.getAllRecipients().isEmpty()
                && !(TextUtils.isEmpty(messageEditText.getText().toString()))
                && !(TextUtils.isEmpty(subjectView.getText().toString()));

        item.setEnabled(enable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current and the deleted attachment lists across recreation; knowledge items
        // are not stored.
        outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS", attachmentsAdapter.attachments);
        outState
            .putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED", attachmentsAdapter.deletedAttachments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle extras = getActivity().getIntent().getExtras();

        // The EmailObject supplies the ticket and its type; without it the host activity is
        // finished and setup stops, so nothing is bound.
        if (extras != null) {
            emailObject = (EmailObject) IntentDataHelper.get(getActivity().getIntent(), "emailObject");
            isCollision = extras.getBoolean("extraIsCollision");
            if (emailObject == null) {
                getActivity().finish();
                return;
            }
            ticket = emailObject.getTicket();
            ticketType = emailObject.getTicketType();
        }
        // The toggle starts on the content view.
        progressToggle = new ProgressShowToggle(getActivity(), view.findViewById(R.id.progress_compose_email),
                view.findViewById(R.id.content_compose_email), ProgressShowToggle.State.CONTENT);
        View v = getView();
        if (v != null) {
            recipientEditText = (RecipientEditText) v.findViewById(R.id.to_compose_email);
            // The comma tokenizer lets the field hold several recipients; the adapter supplies
            // suggestions and the watcher clears errors and refreshes the menu.
            recipientEditText.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            recipientEditText.setAdapter(new RecipientSuggestionAdapter());
            recipientEditText.addTextChangedListener(new TextChangeWatcher(recipientEditText));
            recipientEditText.setOnEditorActionListener(editorActionListener);

            Person oldPerson = emailObject.getPerson();
            if (oldPerson != null && oldPerson.getEmail() != null) {
                // post queues each call on the field's UI thread, so prefilling happens after the
                // current setup pass; the single person is added only when it has an email.
                recipientEditText.post(() -> recipientEditText.a(oldPerson, isCollision));
            }
            final ArrayList<Person> oldPersonList = emailObject.getPersonList();
            if (oldPersonList != null) {
                for (final Person p : oldPersonList) {
                    // Null entries are always skipped. Others are kept if they have an email, or,
                    // when isCollision is true, if they have an id: with isCollision true, an
                    // entry with an id but no email is kept, and with isCollision false the same
                    // entry is skipped. Each posted lambda captures its own p.
                    if (p == null || ((!isCollision || p.getId() == null) && p.getEmail() == null)) {
                        continue;
                    }
                    recipientEditText.post(() -> recipientEditText.a(p, isCollision));
                }
            }
        }

        v = getView();
        if (v != null) {
            messageEditText = (MentionEditText) v.findViewById(R.id.message_compose_email);

            // Typing '!' followed by a query asks Accelerator for matches for this ticket, sorts
            // them by tag and shows them as suggestions.
            messageEditText.addCallback('!', query -> {
                List<Accelerator> values = Accelerator.getList(ticketType, ticket, query);
                Collections.sort(values, (lhs, rhs) -> lhs.tag.compareTo(rhs.tag));

                messageEditText.setSuggestionsAdapter(new AcceleratorAdapter(getActivity(), values), query);
            });

            messageEditText.addTextChangedListener(new TextChangeWatcher(messageEditText));
        }

        subjectView = (TextView) view.findViewById(R.id.subject_compose_email);
        String summary = null;
        // For sberequest tickets the service name stands in for the summary; the subject is then
        // formatted from the display id and that text.
        if ("sberequest".equalsIgnoreCase(ticketType) && ticket instanceof SBERequest) {
            summary = ((SBERequest) ticket).getServiceName();
        } else {
            summary = ticket.getSummary();
        }
        subjectView.setText(getString(R.string.email_subject, ticket.getDisplayId(), summary));
        subjectView.addTextChangedListener(new TextChangeWatcher(subjectView));

        View exclamationMarkButton = view.findViewById(R.id.add_exclamation_mark_compose_email);
        // Inserts '!' over the current selection, or appends it when the field reports no
        // selection (-1).
        exclamationMarkButton.setOnClickListener(clickedView -> {
            int selectionStart = messageEditText.getSelectionStart();
            int selectionEnd = messageEditText.getSelectionEnd();

            if (selectionStart == -1) {
                messageEditText.append(String.valueOf('!'));
            } else {
                messageEditText.getText()
                        .replace(selectionStart, selectionEnd, String.valueOf('!'));
            }
        });

        view.findViewById(R.id.add_attachment_compose_email).setOnClickListener(clickedView -> {
            // Only one attachment is allowed in total, so any existing file or article blocks
            // another.
            if (attachmentsAdapter.getCount() > 0 || knowledgeAdapter.getCount() > 0) {
                MessageToaster.showError(getActivity(), getString(R.string.MAX_ATTACHMENT));
            } else {
                // Only incident tickets offer a choice: index 0 opens the file picker and index 1
                // opens the knowledge picker with request code 622. Every other type goes straight
                // to the file picker.
                if (ticketType.equalsIgnoreCase("incident")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setItems(getActivity().getResources().getStringArray(R.array
                            .email_attach_options), (dialog, index) -> {
                        if (index == 0) {
                            openFilePicker();
                        } else if (index == 1) {
                            Intent intent = new Intent(getActivity(), AttachKnowledgeActivity.class);
                            IntentDataHelper.put(intent, emailObject, "emailObject");
                            startActivityForResult(intent, 622);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    openFilePicker();
                }
            }
        });

        // Bound last, once the ticket and views exist, because onServiceBound reads the ticket.
        presenter = new DataServiceConnection(getActivity(), this);
        presenter.bind();
    }

    public void openFilePicker() {
        // Opens a picker accepting any MIME type, replacing any dialog already shown under the
        // same tag.
        FilePickerDialog dialog = FilePickerDialog.newInstance("*/*", 1);
        SmartItUtils.showDialogReplacing(dialog, getActivity().getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    /**
     * The local URIs of the file attachments; an empty list makes sending use the plain work-note
     * call.
     */
    public List<Uri> getAttachmentUris() {
        return attachmentsAdapter.getLocalUris();
    }

    /**
     * Converts the message, including its spans, into plain text through SmartItUtils.
     */
    public final String getMessageText() {
        return  SmartItUtils.resolveSpans(messageEditText.getText());
    }

    /**
     * Splits recipients into people with a login id, which are returned, and text entries joined
     * with ';'. A person without login id with email N plus plain entries e1 and e2 give "N;e1;e2;".
     */
    public List<Person> getToRecipients() {
        List<Person> persons = new ArrayList<>();
        emailRecipientsText = new StringBuilder("");
        // People with a login id are returned as Person objects; the rest contribute only their
        // email, each followed by ';'.
        for (Person personWrapper : recipientEditText.getPersonRecipients()) {
            if (personWrapper.getLoginId() != null) {
                persons.add(personWrapper);
                continue;
            }
            emailRecipientsText.append(personWrapper.getEmail());
            emailRecipientsText.append(";");
        }
        // Plain typed addresses are joined with ';' and, if any exist, get one trailing ';',
        // matching the person entries.
        String plainEmailRecepients = TextUtils.join(";", recipientEditText.getPlainEmailRecipients());
        if (!TextUtils.isEmpty(plainEmailRecepients)) {
            emailRecipientsText.append(plainEmailRecepients);
            emailRecipientsText.append(";");
        }

        return persons;
    }

    @Override
    public void onServiceBound() {
        // Looks up the full record of the ticket's assignee when a login id is known; the result
        // is handled by ComposeEmailPersonListener, and personCall stays null otherwise.
        if (ticket != null && ticket.getAssignee() != null && ticket.getAssignee().getLoginId() != null) {
            personCall = presenter.getProvider()
                    .person(new ComposeEmailPersonListener(this), new PersonRequest(ticket.getAssignee().getLoginId()));
        }
    }

    public void onEmpty() {

    }

    /**
     * Adds the file and switches the grid back to the file adapter with the file thumbnail width,
     * which differs from the knowledge width.
     */
    public void addAttachment(final Uri uri) {
        attachmentsAdapter.addLocalAttachment(uri);
        attachmentsGrid.setAdapter(attachmentsAdapter);
        attachmentsGrid.setColumnWidth((int) getResources().getDimension(R.dimen.attach_thumbnail_width));
        attachmentsGrid.invalidateViews();
    }

    /**
     * When showStatus is set and the first item of the first response carries status info, its
     * message is shown as a long toast; otherwise the generic sent message is shown. The activity
     * then finishes with RESULT_OK.
     */
    public static void onEmailSent(ComposeEmailFragment fragment, WorkNoteResponse[] responses, boolean showStatus) {
        String sentMessage = fragment.getString(R.string.email_sent);
        if (showStatus && responses != null && responses[0].items != null && responses[0].items.length > 0
                && responses[0].items[0].getStatusInfo() != null) {
            MessageToaster.showLongToast(responses[0].items[0].getStatusInfo().getMessage());
        } else {
            MessageToaster.showShortToast(sentMessage);
        }
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }

    /**
     * Attached to the recipient, message and subject fields: any change clears that field's error,
     * and after the change the menu is invalidated so the send item's enabled state is recomputed.
     */
    public class TextChangeWatcher implements TextWatcher {

        public TextView textView;

        public TextChangeWatcher(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textView.setError(null);
        }

        @Override
        public void afterTextChanged(Editable s) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Starts empty and is refilled only by SuggestionFilter; a new filter object is returned on
     * each getFilter call.
     */
    private class RecipientSuggestionAdapter extends ArrayAdapter<Person> implements Filterable {

        public RecipientSuggestionAdapter() {
            super(getActivity(), 0, new ArrayList<Person>());
        }

        @Override
        public Filter getFilter() {
            return new SuggestionFilter();
        }

        /**
         * Reuses row views through a tagged holder. The group label is tested in order assignee,
         * contact, customer, so someone who is both contact and customer is labelled contact;
         * anyone else shows their department, or an empty string.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.recipient_suggestion_item, parent, false);
                holder = new SuggestionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            Person current = getItem(position);

            if (current != null) {
                holder.nameView.setText(current.getFullName());
                if (current.getProfileStatus() == Person.ProfileStatus.OFFLINE) {
                    holder.statusView.setVisibility(View.VISIBLE);
                }
                final String group;
                if (current.equals(getEffectiveAssignee(ComposeEmailFragment.this))) {
                    group = getString(R.string.ticket_label_assignee);
                } else if (current.equals(getContact(ComposeEmailFragment.this))) {
                    group = getString(R.string.contact);
                } else if (current.equals(getCustomer(ComposeEmailFragment.this))) {
                    group = getString(R.string.customer);
                } else {
                    group = current.getDepartment() == null ? "" : current.getDepartment();
                }
                holder.groupView.setText(group);
                holder.emailView.setText(current.getEmail());
            }
            return convertView;
        }

        private class SuggestionFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                if (charSequence != null) {

                    Set<Person> result = new HashSet<>();
                    final String stringQuery = charSequence.toString();
                    // An empty query offers the five role holders (customer, contact, effective
                    // assignee, coordinator and manager).
                    if (stringQuery.length() == 0) { // Just Put out the most important people on the autocomplete
                        Person[] predefinedPersons =
                                { getCustomer(ComposeEmailFragment.this), getContact(ComposeEmailFragment.this),
                                        getEffectiveAssignee(ComposeEmailFragment.this),
                                        getCoordinator(ComposeEmailFragment.this),
                                        getManager(ComposeEmailFragment.this) };
                        result.addAll(Arrays.asList(predefinedPersons));
                    } else if (stringQuery.length() >= 3 && !stringQuery
                            .contains("@")) {
                        List<Person> localQueryResult = new ArrayList<>();
                        String queryLowercase = stringQuery.toLowerCase();
                        // A role is offered when the query is a substring of its localized label,
                        // compared in lower case.
                        if (getString(R.string.customer).toLowerCase().contains(queryLowercase)) {
                            localQueryResult.add(getCustomer(ComposeEmailFragment.this));
                        }
                        if (getString(R.string.contact).toLowerCase().contains(queryLowercase)) {
                            localQueryResult.add(getContact(ComposeEmailFragment.this));
                        }
                        if (getString(R.string.ticket_label_assignee).toLowerCase().contains(queryLowercase)) {
                            localQueryResult.add(getEffectiveAssignee(ComposeEmailFragment.this));
                        }
                        if (getString(R.string.assigned_to_coordinator).toLowerCase().contains(queryLowercase)) {
                            localQueryResult.add(getCoordinator(ComposeEmailFragment.this));
                        }
                        if (getString(R.string.manager).toLowerCase().contains(queryLowercase)) {
                            localQueryResult.add(getManager(ComposeEmailFragment.this));
                        }
                        result.addAll(localQueryResult);

                        List<Person> serverQueryResult;
                        try {
                            PersonSearchRequest searchData = new PersonSearchRequest(stringQuery);
                            // The server search is limited with IndexChunkInfo(0, 20); an
                            // IOException is logged and treated as no results.
                            searchData.setChunkInfo(new IndexChunkInfo(0, 20));
                            serverQueryResult = Arrays.asList(
                                    getPresenter(ComposeEmailFragment.this).getProvider().personSearch(searchData)
                                            .executeSync()[0].items);
                        } catch (IOException e) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.error(getClassName() + " ", e);
                            }
                            serverQueryResult = Collections.emptyList();
                        }
                        // The HashSet drops duplicates, such as a role holder also returned by the
                        // server, by Person equality.
                        result.addAll(serverQueryResult);
                    }

                    final Collection<Person> existing = getRecipientEditText(ComposeEmailFragment.this)
                            .getPersonRecipients();
                    // Removes null candidates, candidates without a valid email, and people
                    // already chosen as recipients; Iterator.remove is used so the set can shrink
                    // during the loop.
                    for (Iterator<Person> it = result.iterator(); it.hasNext(); ) {
                        Person compare = it.next();
                        boolean removeEmail = false;
                        if (compare == null) {
                            removeEmail = true;
                        } else if (TicketTextHelper.isValidEmail(compare.getEmail())) {
                            removeEmail = false;
                        } else {
                            removeEmail = true;
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger
                                        .info(getClassName() + "Filtered out invalid Email [" + compare
                                                .getEmail() + "] for " + compare.getLoginId());
                            }
                        }
                        final boolean remove = existing.contains(compare);

                        if (removeEmail || remove) {
                            it.remove();
                        }
                    }
                    results.values = result;
                    results.count = result.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Notification is paused so that clear and addAll trigger a single refresh at the
                // end.
                setNotifyOnChange(false);
                clear();
                Collection<Person> adapterData = ((Collection<Person>) filterResults.values);
                if (adapterData != null) {
                    addAll(adapterData);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's four views so getView does not look them up again for reused rows.
         */
        private class SuggestionViewHolder {

            public final TextView nameView;
            public final TextView groupView;
            public final TextView emailView;
            public TextView statusView;

            public SuggestionViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.name_recipient_suggestion);
                groupView = (TextView) view.findViewById(R.id.group_recipient_suggestion);
                emailView = (TextView) view.findViewById(R.id.email_recipient_suggestion);
                statusView = (TextView) view.findViewById(R.id.status_text);
            }
        }

    }

    public static String getClassName() {
        return CLASS_NAME;
    }

    /**
     * These static accessors let listener and inner classes reach the fragment's fields.
     */
    public static DataServiceConnection getPresenter(ComposeEmailFragment fragment) {
        return fragment.presenter;
    }

    public static Person setOverridePerson(ComposeEmailFragment fragment, Person person) {
        fragment.overridePerson = person;
        return person;
    }

    /**
     * The override person takes precedence over the ticket's assignee.
     */
    public static Person getEffectiveAssignee(ComposeEmailFragment fragment) {
        Person person = fragment.overridePerson;
        return person == null ? fragment.ticket.getAssignee() : person;
    }

    /**
     * These role getters read straight from the ticket, so they require ticket to be set.
     */
    public static Person getContact(ComposeEmailFragment fragment) {
        return fragment.ticket.getContact();
    }

    public static Person getCustomer(ComposeEmailFragment fragment) {
        return fragment.ticket.getCustomer();
    }

    public static Person getCoordinator(ComposeEmailFragment fragment) {
        return fragment.ticket.getCoordinator();
    }

    public static Person getManager(ComposeEmailFragment fragment) {
        return fragment.ticket.getManager();
    }

    public static RecipientEditText getRecipientEditText(ComposeEmailFragment fragment) {
        return fragment.recipientEditText;
    }

    public static boolean requestHasArticleId(ComposeEmailFragment fragment, AddWorkNoteRequest request) {
        return fragment.hasArticleId(request);
    }

    /**
     * Leaves the progress state and refreshes the menu, which makes the send item visible again.
     */
    public static void showContent(ComposeEmailFragment fragment) {
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        fragment.getActivity().invalidateOptionsMenu();
    }

}
