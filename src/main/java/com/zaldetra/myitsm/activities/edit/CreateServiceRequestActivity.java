/*
 * Lets a user fill in the questions of a catalog service request and submit it. onCreate takes the
 * request from saved state or from a draft passed in the extras, or else keeps only a template; it
 * then binds a DataServiceConnection, and onServiceBound fetches a draft for that template when no
 * request is loaded. buildHeader turns the loaded request into a list header and attaches an
 * adapter over the visible questions. Each answer dialog (single choice, multiple choice, date,
 * time) writes into focusedQuestion, clears answers of dependent questions and calls
 * refreshAfterAnswer, which recomputes visible questions and whether Save is enabled. Save posts
 * the request; onDestroy unsubscribes every pending call before unbinding.
 */
package com.zaldetra.myitsm.activities.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.util.SmartItUtils;

import app.adapters.ServiceRequestQuestionAdapter;
import app.callbacks.BundleCallback;
import app.ticket.callbacks.CreateRequestListener;
import app.ticket.callbacks.QuantityTextWatcher;
import app.ticket.callbacks.RequestChoiceOptionsListener;
import app.ticket.callbacks.RequestLoadListener;
import app.ticket.callbacks.ScrollFocusListener;
import app.ticket.callbacks.WorkNoteListener;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.MenuIconHelper;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AppBaseActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.CatalogQuestionFormat;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceRequest;
import com.zaldetra.myitsm.data.model.ServiceRequestInEdit;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.ServiceRequestQuestionChoiceOptionResponse;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.DatePickerFragment;
import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;
import com.zaldetra.myitsm.dialogs.TimePickerFragment;
import com.zaldetra.myitsm.util.AssertException;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picker callbacks fill in the answer of the focused question, BindingCallback starts loading once
 * the service is bound, ConfirmationListener handles the discard dialog, and BundleCallback
 * receives the required-date result from the date-time picker fragment.
 */
public class CreateServiceRequestActivity extends AppBaseActivity
        implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DataServiceConnection.BindingCallback, ConfirmationDialog.ConfirmationListener, BundleCallback {

    public static final String TAG = "CreateServiceRequestActivity";
    /**
     * Request being edited; null until restored, passed in or loaded, so Save stays disabled and
     * buildHeader must not run while it is null.
     */
    public ServiceRequestInEdit serviceRequestInEdit;
    public TextView priceTextView;
    public ViewGroup headerView;
    public ProgressDialog progressDialog;
    public TextView requiredCompletionTextView;
    /**
     * Set when the date-time picker is shown and cleared in onResult, so repeated taps on the
     * required-date row open only one picker.
     */
    public boolean dateDialogOpen;

    public ServiceRequestQuestionAdapter adapter;

    /**
     * Last required completion date picked or loaded, used as the picker's starting value;
     * clearing the field does not reset it.
     */
    public Calendar requiredDate;

    /**
     * Index of the option chosen in the single-choice dialog; -1 means nothing is chosen.
     */
    public int selectedOption;
    public DataServiceConnection serviceRequestPresenter;
    /**
     * Pending-call handles are kept so onDestroy can unsubscribe them when the activity goes away.
     */
    public InProgress<ServiceRequestQuestionChoiceOptionResponse[]> questionOptionsRequest;
    /**
     * Question whose answer the open dialog edits; refreshAfterAnswer sets it back to null after
     * each saved answer.
     */
    public ServiceRequestQuestion focusedQuestion;
    /**
     * Only needed while no request is loaded; its id is what onServiceBound asks the draft for.
     */
    public OtherTemplate template;
    public InProgress<ServiceRequestResponse[]> draftRequest;
    public InProgress<ServiceRequestResponse[]> createRequest;
    public InProgress<WorkNoteResponse[]> workNoteRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.new_request);
        setContentView(R.layout.activity_create_service_request);

        // A restored request already holds its answers, so the header is built at once and
        // onServiceBound will not fetch a draft. Without one, the template is read again.
        if (savedInstanceState != null) {
            // Key must match the one written in onSaveInstanceState.
            serviceRequestInEdit = (ServiceRequestInEdit) savedInstanceState.getSerializable("service request saved state");
            if (serviceRequestInEdit != null) {
                buildHeader();
            } else if (getIntent().getExtras() != null) {
                template = getIntent().getExtras().getParcelable("template_data");
            }
        } else {

            Bundle bundle = getIntent().getExtras();
            getResources().getString(R.string.missing_required_fields);
            AssertException.check();
            // Returning here skips binding, so serviceRequestPresenter stays null; onDestroy
            // checks for that before unsubscribing.
            if(bundle == null) {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + getResources().getString(R.string.missing_required_fields));
                }
                return;
            }
            // A draft passed in is wrapped for editing, with the description taken from a separate
            // extra; a null turnaround time leaves the wrapper's own value in place.
            ServiceRequest requestData = bundle.getParcelable("draft service request");
            if (requestData != null) {
                serviceRequestInEdit = new ServiceRequestInEdit(requestData);
                serviceRequestInEdit.setDescription(bundle.getString("description_data"));
                serviceRequestInEdit.setContact(requestData.getContact());
                serviceRequestInEdit.setCustomer(requestData.getCustomer());
                if(requestData.getTurnaroundTime() != null) {
                    serviceRequestInEdit.setTurnaroundTime(requestData.getTurnaroundTime());
                }
                serviceRequestInEdit.setTurnaroundTimeUnits(requestData.getTurnaroundTimeUnits());
                buildHeader();
            } else {
                // Only the template is kept here; the header is built later from the draft loaded
                // for it.
                template = bundle.getParcelable("template_data");
            }
        }


        // Binding completes asynchronously and then calls onServiceBound.
        serviceRequestPresenter = new DataServiceConnection(this, this);
        serviceRequestPresenter.bind();
    }

    /**
     * Order matters: the menu is invalidated so Save is rechecked, visible questions are
     * recomputed before the adapter redraws them, and focus is dropped so the next dialog needs a
     * fresh focused question. Needs the adapter, so buildHeader must have run.
     */
    public final void refreshAfterAnswer() {
        invalidateOptionsMenu();
        serviceRequestInEdit.updateVisibleQuestions();
        adapter.notifyDataSetChanged();
        focusedQuestion = null;
    }

    @Override
    public void onBackPressed() {
        confirmCancel();
    }

    /**
     * The checked array lines up with getChoiceOptions, since the dialog was built from that list.
     * Example: options A, B, C with values a, b, c and checks true, false, true give value "a;c"
     * and display "A; C"; showMultiChoiceDialog splits the display on "; " to restore the checks.
     */
    public void saveMultiChoiceAnswer(boolean[] checked, DialogInterface dialog, int pos) {
        // The answer object is created on first use, so a question with no answer yet can still be
        // saved.
        if (focusedQuestion.getAnswer() == null) {
            focusedQuestion.setAnswer(new QuestionResponse(focusedQuestion));
        }
        QuestionResponse answer = focusedQuestion.getAnswer();

        StringBuilder sbVals = new StringBuilder();
        StringBuilder sbDisplays = new StringBuilder();

        for (int i = 0; i < checked.length; i++) {
            ServiceRequestQuestionChoiceOption option = focusedQuestion.getDefinition().getChoiceOptions().get(i);
            if (checked[i]) {
                if (sbVals.length() > 0) {
                    sbVals.append(";");
                }
                sbVals.append(option.getValue());
                if (sbDisplays.length() > 0) {
                    sbDisplays.append("; ");
                }
                sbDisplays.append(option.getLabel());
            }
        }
        answer.setValue(sbVals.toString());
        answer.setDisplayValue(sbDisplays.toString());
        // The answer takes the definition's sort order.
        answer.setOrder(focusedQuestion.getDefinition().getSortOrder());

        // any related questions? clear their updated values respectively
        if (!focusedQuestion.getAffectedQuestionIds().isEmpty()) {
            serviceRequestInEdit.clearAffectedQuestionAnswer(focusedQuestion);
        }

        // refresh ui
        refreshAfterAnswer();
    }

    /**
     * Only results for the SR_REQUIRED field are used; others are ignored. Clearing empties the
     * field and sets the model date to null, while a picked date is shown and stored as epoch
     * milliseconds.
     */
    public void applyRequiredDate(Calendar date, boolean cleared, DateUtil.DateType requiredDateType) {

        if (requiredDateType ==  DateUtil.DateType.SR_REQUIRED) {

            // Invalidated before the model changes, so the menu is redrawn with the new date in
            // place.
            invalidateOptionsMenu();
            if (cleared) {
                requiredCompletionTextView.setText("");
                serviceRequestInEdit.setRequiredDate(null);
            } else {
                requiredDate = date;
                serviceRequestInEdit.setRequiredDate(date.getTimeInMillis());
                requiredCompletionTextView.setText(DateFormatUtils.formatCalendarDateTime(date));
            }
        }
    }

    public void confirmCancel() {
        // Request code 0; the user's choice comes back through onConfirmed.
        ConfirmationDialog.createForActivity(this, 0, R.string.confirm_cancel_changes, R.string.discard, android.R.string.cancel).showDialog();
    }

    /**
     * Builds a single work note that names each mentioned person through a string template,
     * followed by a fixed message, and posts it against the request id, so the request must
     * already have an id. The work info type is found by a case-insensitive name match against a
     * string resource; when nothing matches, no type is set.
     */
    public final void postMentionNote() {
        AddWorkNoteRequest addWorkNoteRequest = new AddWorkNoteRequest();
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < serviceRequestInEdit.getMentionedPersons().size(); index++) {
            Person person = serviceRequestInEdit.getMentionedPersons().get(index);
            stringBuilder.append(getString(R.string.mension_note_template, person.getFullName(), person.getLoginId()));
            stringBuilder.append(" ");
        }
        stringBuilder.append(getString(R.string.mension_note_message));
        addWorkNoteRequest.setWorknote(stringBuilder.toString());
        // Access is sent as the text "false".
        addWorkNoteRequest.setAccess(Boolean.toString(false));
        for (WorkInfoType workInfoType : WorkInfoType.getList(TicketType.SERVICE_REQUEST)) {
            if (workInfoType.getName().equalsIgnoreCase(getString(R.string.mension_note_type))) {
                addWorkNoteRequest.setWorkInfoType(workInfoType.getIndex());
                break;
            }
        }
        workNoteRequest = serviceRequestPresenter.getProvider()
                .addWorkNote(new WorkNoteListener(this), new TicketRequest(serviceRequestInEdit.getId(), TicketType.SERVICE_REQUEST), addWorkNoteRequest);
    }

    /**
     * Needs the request to be loaded; it fills the header from it, then hooks up the question list
     * and runs the first refresh.
     */
    public final void buildHeader() {
        if (serviceRequestInEdit == null) {
            throw new IllegalStateException("mServiceRequestInEdit == null");
        }

        // Inflated with no parent because the list view adopts it as a header below.
        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.create_service_request_header, null);
        headerView.setVisibility(View.VISIBLE);
        setTitle(serviceRequestInEdit.getDisplayId());
        ((TextView) headerView.findViewById(R.id.titleTextView)).setText(serviceRequestInEdit.getTitle());
        // Track whether the description and dates sections show anything; quantity and price count
        // toward the description section.
        boolean isDescriptionEmpty = true;
        boolean isDateFieldsEmpty = true;

        TextView descriptionTextView = (TextView) headerView.findViewById(R.id.descriptionTextView);
        if (!TicketHelper.isNotPrintable(serviceRequestInEdit.getDescription())) {
            descriptionTextView.setText(serviceRequestInEdit.getDescription());
            isDescriptionEmpty = false;
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        Person customer = serviceRequestInEdit.getCustomer();
        if (customer != null && !TicketHelper.isNotPrintable(customer.getFullName())) {
            ((TextView) headerView.findViewById(R.id.customerNameValueTextView)).setText(customer.getFullName());
        } else {
            headerView.findViewById(R.id.customer_header).setVisibility(View.GONE);
            headerView.findViewById(R.id.customerBlock).setVisibility(View.GONE);
        }

        boolean isHidePriceEnabled = false;
        boolean isHideQuantityEnabled = false;
        boolean isHideInstructionsEnabled = false;
        boolean isHideExpectedDateEnabled = false;
        boolean isHideRequiredDateEnabled = false;
        // Each hidden-attribute name is first mapped to an index and then to its flag; unknown
        // names are ignored and repeated names do no harm.
        final String hideAttributes[] = serviceRequestInEdit.getHideAttributes();
        if (hideAttributes != null && hideAttributes.length > 0) {
            for (String hideAttribute : hideAttributes) {
                int attribute = -1;
                switch (hideAttribute) {
                    case "quantity":
                        attribute = 0;
                        break;
                    case "price":
                        attribute = 1;
                        break;
                    case "instructions":
                        attribute = 2;
                        break;
                    case "expectedDate":
                        attribute = 3;
                        break;
                    case "requiredDate":
                        attribute = 4;
                        break;
                    default:
                        break;
                }

                switch (attribute) {
                    case 0:
                        isHideQuantityEnabled = true;
                        break;
                    case 1:
                        isHidePriceEnabled = true;
                        break;
                    case 2:
                        isHideInstructionsEnabled = true;
                        break;
                    case 3:
                        isHideExpectedDateEnabled = true;
                        break;
                    case 4:
                        isHideRequiredDateEnabled = true;
                        break;
                    default:
                        break;
                }
            }
        }
        final Integer quantity = serviceRequestInEdit.getQuantity();
        // Quantity is editable unless hidden, and its edits go to QuantityTextWatcher.
        if (!isHideQuantityEnabled) {
            isDescriptionEmpty = false;
            headerView.findViewById(R.id.quantityBlock).setVisibility(View.VISIBLE);

            EditText quantityEditText = (EditText) headerView.findViewById(R.id.quantityValueEditText);
            quantityEditText.setText(String.format(Locale.getDefault(), "%d", quantity));
            quantityEditText.setEnabled(true);
            // Raw input type sets the number keyboard without changing how the existing text is
            // handled.
            quantityEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quantityEditText.addTextChangedListener(new QuantityTextWatcher(this));
        }

        // Price shows only when a unit price exists; it starts at the price for one unit.
        if (!isHidePriceEnabled && serviceRequestInEdit.getPriceForOne() != null) {
            isDescriptionEmpty = false;
            headerView.findViewById(R.id.priceBlock).setVisibility(View.VISIBLE);
            priceTextView = (TextView) headerView.findViewById(R.id.priceValueTextView);
            priceTextView.setText(formatPrice(1));
        }

        // The HTML instructions are loaded with the server URL as base, so relative links and
        // images resolve against the server.
        if (!isHideInstructionsEnabled && !TicketHelper.isNotPrintable(serviceRequestInEdit.getInstructions())) {
            headerView.findViewById(R.id.instructionsHeader).setVisibility(View.VISIBLE);
            WebView webView = (WebView) headerView.findViewById(R.id.instructionsValueTextView);
            ViewStyler.configureSecureWebView(webView);
            webView.loadDataWithBaseURL(MyITSMApplication.settings.getHttpServerUrlWithPort(), serviceRequestInEdit.getInstructions(), "text/html", "utf-8", null);
            webView.setVisibility(View.VISIBLE);
        }

        // Tapping the required-date row clears any error and puts back the calendar icon before
        // opening the picker, unless a picker is already open.
        if (!isHideRequiredDateEnabled) {
            isDateFieldsEmpty = false;
            headerView.findViewById(R.id.requiredCompletionBlock).setVisibility(View.VISIBLE);
            requiredCompletionTextView = (TextView) headerView.findViewById(R.id.requiredCompletionValueTextView);
            requiredCompletionTextView.setOnClickListener(v -> {
                if (!dateDialogOpen) {
                    requiredCompletionTextView.setError(null, null);
                    requiredCompletionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
                    showDateTimePicker(requiredDate, DateUtil.DateType.SR_REQUIRED);
                }
            });
            // A stored required date fills the field and also seeds requiredDate as the picker's
            // start value.
            if (serviceRequestInEdit.getRequiredDate() != null) {
                requiredDate = Calendar.getInstance();
                requiredDate.setTimeInMillis(serviceRequestInEdit.getRequiredDate());
                requiredCompletionTextView.setText(DateFormatUtils.formatCalendarDateTime(requiredDate));
            }
        }

        // With no expected date but a turnaround time, the date is now plus that many days or
        // hours; for example 3 with the days unit gives three days from now, and an unknown unit
        // gives now. The result is written back to the model, so a rebuilt header reuses it
        // instead of computing it again.
        Long expectedDate = null;
        if (!isHideExpectedDateEnabled) {
            expectedDate = serviceRequestInEdit.getExpectedDate();
            if (expectedDate == null && serviceRequestInEdit.getTurnaroundTime() != null) {
                Calendar startTime = Calendar.getInstance();
                if ("TURN_AROUND_TIME_UNITS_DAYS".equals(serviceRequestInEdit.getTurnaroundTimeUnits())) {
                    startTime.add(Calendar.DAY_OF_YEAR, serviceRequestInEdit.getTurnaroundTime());
                } else if ("TURN_AROUND_TIME_UNITS_HOURS".equals(serviceRequestInEdit.getTurnaroundTimeUnits())) {
                    startTime.add(Calendar.HOUR_OF_DAY, serviceRequestInEdit.getTurnaroundTime());
                }
                expectedDate = startTime.getTimeInMillis();
                serviceRequestInEdit.setExpectedDate(expectedDate);
            }

            if (expectedDate != null) {
                isDateFieldsEmpty = false;
                headerView.findViewById(R.id.expectedCompletionBlock).setVisibility(View.VISIBLE);
                TextView expectedCompletionTextView = (TextView) headerView.findViewById(R.id.expectedCompletionValueTextView);
                expectedCompletionTextView.setText(DateFormatUtils.formatDateTime(expectedDate));
            }
        }

        // Section headers are hidden when none of their rows is shown.
        if (isDescriptionEmpty) {
            headerView.findViewById(R.id.description_header).setVisibility(View.GONE);
        }

        if (isDateFieldsEmpty) {
            headerView.findViewById(R.id.datesHeader).setVisibility(View.GONE);
        }

        // The divider under the header only shows when the request has questions.
        headerView.findViewById(R.id.question_divider).setVisibility(serviceRequestInEdit.getQuestions().isEmpty() ? View.GONE : View.VISIBLE);

        final ListView listView = (ListView) findViewById(R.id.questionsAndAnswersListView);
        listView.setHeaderDividersEnabled(false);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);
        // The adapter reads the visible question list from the model, which refreshAfterAnswer
        // keeps up to date.
        adapter = new CreateServiceRequestActivity.RequestActivityRef();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollFocusListener(this));
        refreshAfterAnswer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole edit model is saved, so a restored activity skips loading the draft again.
        outState.putSerializable("service request saved state", serviceRequestInEdit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_create_service_request, menu);
        // Menu icons are tinted to the action bar text color.
        MenuIconHelper.tintMenuIcons(menu, Integer.valueOf(getResources().getColor(R.color.actionBarTextColorHex)), null);
        return true;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (focusedQuestion != null) {

            if (focusedQuestion.getAnswer() == null) {
                focusedQuestion.setAnswer(new QuestionResponse(focusedQuestion));
            }
            QuestionResponse answer = focusedQuestion.getAnswer();
            Calendar value = Calendar.getInstance();
            if (!TextUtils.isEmpty(answer.getValue())) {
                value.setTimeInMillis(answer.getValueAsMillis());
            }
            value.set(Calendar.YEAR, year);
            // The picker's month is zero-based, as Calendar.MONTH expects, so it is passed
            // unchanged.
            value.set(Calendar.MONTH, monthOfYear);
            value.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            answer.setValueAsMillis(value);

            // any related questions? clear their updated values respectively
            if (!focusedQuestion.getAffectedQuestionIds().isEmpty()) {
                serviceRequestInEdit.clearAffectedQuestionAnswer(focusedQuestion);
            }
            refreshAfterAnswer();
        }
    }

    @Override
    public void onDestroy() {
        // The handles are only unsubscribed while bound, because the provider comes from the bound
        // service.
        if (serviceRequestPresenter != null && serviceRequestPresenter.isBound()) {
            serviceRequestPresenter.getProvider().unsubscribe(draftRequest);
            serviceRequestPresenter.getProvider().unsubscribe(createRequest);
            serviceRequestPresenter.getProvider().unsubscribe(questionOptionsRequest);
            serviceRequestPresenter.getProvider().unsubscribe(workNoteRequest);
            serviceRequestPresenter.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.create_sr_mi_save:
            // Before the request has loaded, Save only shows a wait message.
            if (serviceRequestInEdit == null) {
                MessageToaster.showPleaseWait();
                return true;
            }
            MessageToaster.showLongToastRes(R.string.sending_service_request);
            // A new ServiceRequest is built from the edit model, and the outcome goes to
            // CreateRequestListener.
            createRequest = serviceRequestPresenter.getProvider()
                    .createServiceRequest(new CreateRequestListener(this), new ServiceRequest(serviceRequestInEdit));
            return true;
        case R.id.create_sr_mi_cancel:
            confirmCancel();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save is enabled only when a request is loaded and every required question is answered;
        // this runs again after each invalidateOptionsMenu.
        menu.findItem(R.id.create_sr_mi_save).setEnabled(serviceRequestInEdit != null && serviceRequestInEdit.isAllRequiredQuestionsAnswered());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (focusedQuestion != null) {

            if (focusedQuestion.getAnswer() == null) {
                focusedQuestion.setAnswer(new QuestionResponse(focusedQuestion));
            }
            QuestionResponse answer = focusedQuestion.getAnswer();
            Calendar value = Calendar.getInstance();
            if (!TextUtils.isEmpty(answer.getValue())) {
                value.setTimeInMillis(answer.getValueAsMillis());
            }
            value.set(Calendar.HOUR_OF_DAY, hourOfDay);
            value.set(Calendar.MINUTE, minute);
            answer.setValueAsMillis(value);

            // any related questions? clear their updated values respectively
            if (!focusedQuestion.getAffectedQuestionIds().isEmpty()) {
                serviceRequestInEdit.clearAffectedQuestionAnswer(focusedQuestion);
            }
            refreshAfterAnswer();
        }
    }

    /**
     * Unit price times quantity as a float, with two decimals in the default locale; 12.5 and 3
     * give "37.50", or "37,50" where the decimal mark is a comma. Needs a non-null unit price.
     */
    public final String formatPrice(int quantity) {
        return String.format(Locale.getDefault(), "%.2f", serviceRequestInEdit.getPriceForOne().floatValue() * quantity);
    }

    /**
     * The picked time is applied by onTimeSet, which only changes an answer while focusedQuestion
     * is set.
     */
    public final void showTimePicker(Calendar time) {
        TimePickerFragment newFragment = TimePickerFragment.newInstance(time);
        newFragment.show(getFragmentManager(), TimePickerFragment.TAG);
    }

    /**
     * The picked date is applied by onDateSet, which only changes an answer while focusedQuestion
     * is set.
     */
    public final void showDatePicker(Calendar date) {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(date);
        newFragment.show(getFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * The operation type "getTime" is what onResult checks for, and the date type is carried along
     * so the result reaches the right field. dateDialogOpen is set only when a fragment was
     * created.
     */
    public void showDateTimePicker(Calendar cal, DateUtil.DateType dateType) {
        Bundle bundle = new Bundle();
        bundle.putString("extraEditOperationType", "getTime");
        bundle.putSerializable("extra_calendar", cal);
        bundle.putSerializable("extra_date_picker_id", dateType);
        DialogFragment fragment = TicketUpdateBaseActivity.createFragment(bundle);

        if (fragment != null) {
            fragment.setArguments(bundle);
            fragment.show(getFragmentManager(), DateTimePickerFragment.TAG);
            dateDialogOpen = true;
        }
    }

    /**
     * The option matching the current answer is preselected; with no answer value the default
     * option is preselected, the last one if several are defaults. With no match, selectedOption
     * stays -1 and OK leaves the answer unchanged.
     */
    public void showSingleChoiceDialog() {
        serviceRequestInEdit.clearOnFocusQuestion();
        selectedOption = -1;
        List<ServiceRequestQuestionChoiceOption> choices = focusedQuestion.getDefinition().getChoiceOptions();
        String[] choicesStr = new String[choices.size()];
        int idx = 0;
        for (ServiceRequestQuestionChoiceOption option : choices) {
            if (focusedQuestion.getAnswer() != null && focusedQuestion.getAnswer().getValue() != null) {
                if (option.getValue().equals(focusedQuestion.getAnswer().getValue())) {
                    selectedOption = idx;
                }
            } else if (option.isDefault()) {
                selectedOption = idx;
            }

            choicesStr[idx++] = option.getLabel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(focusedQuestion.getDefinition().getLabel());
        // A click only records the index; the answer changes on OK.
        builder.setSingleChoiceItems(choicesStr, selectedOption, (dialog, selectedIndex) -> selectedOption = selectedIndex);
        builder.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            // nothing selected, keep the current answer
            if (selectedOption == -1) {
                return;
            }
            if (focusedQuestion.getAnswer() == null) {
                focusedQuestion.setAnswer(new QuestionResponse(focusedQuestion));
            }
            ServiceRequestQuestionChoiceOption option = focusedQuestion.getDefinition().getChoiceOptions().get(selectedOption);
            focusedQuestion.getAnswer().setValue(option.getValue());
            focusedQuestion.getAnswer().setDisplayValue(option.getLabel());
            focusedQuestion.getAnswer().setOrder(focusedQuestion.getDefinition().getSortOrder());

            // any related questions? clear their updated values respectively
            if (!focusedQuestion.getAffectedQuestionIds().isEmpty()) {
                serviceRequestInEdit.clearAffectedQuestionAnswer(focusedQuestion);
            }
            refreshAfterAnswer();
        });
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, whichButton) -> dialog.cancel());
        AlertDialog selectedDialog = builder.show();
        if (selectedDialog != null) {
            SmartItUtils.setAlertDialogTitleColor(selectedDialog);
        }
    }

    /**
     * Options start checked from their defaults when there is no answer value, or from the labels
     * found in the saved display text. The checked array is updated on each click and handed to
     * saveMultiChoiceAnswer on OK.
     */
    public static void showMultiChoiceDialog(CreateServiceRequestActivity requestActivity) {
        requestActivity.serviceRequestInEdit.clearOnFocusQuestion();
        List<ServiceRequestQuestionChoiceOption> choices = requestActivity.focusedQuestion.getDefinition().getChoiceOptions();
        String[] choicesStr = new String[choices.size()];
        // A question with no answer value starts from the options' defaults. Otherwise an option
        // starts checked when its label is one of the labels in the saved display text.
        boolean isFirstChoice = requestActivity.focusedQuestion.getAnswer() == null || requestActivity.focusedQuestion.getAnswer().getValue() == null;
        boolean[] checkedItems = new boolean[choicesStr.length];

        int idx = 0;
        for (ServiceRequestQuestionChoiceOption option : choices) {
            if (isFirstChoice) {
                checkedItems[idx] = option.isDefault();
            } else {
                // Example: a display value of "A; C" splits into A and C, so those two options
                // start checked.
                checkedItems[idx] = Arrays.asList(requestActivity.focusedQuestion.getAnswer().getDisplayValue().split("; ")).contains(option.getLabel());
            }

            choicesStr[idx++] = option.getLabel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requestActivity);
        builder.setTitle(requestActivity.focusedQuestion.getDefinition().getLabel());
        builder.setMultiChoiceItems(choicesStr, checkedItems, (dialog, pos, isChecked) -> checkedItems[pos] = isChecked);
        builder.setPositiveButton(R.string.ok, (dialog, whichButton) -> requestActivity.saveMultiChoiceAnswer(checkedItems, dialog, whichButton));
        builder.setNegativeButton(R.string.dialog_cancel, (dialog, whichButton) -> dialog.cancel());
        AlertDialog selectedDialog = builder.show();
        if (selectedDialog != null) {
            SmartItUtils.setAlertDialogTitleColor(selectedDialog);
        }
    }

    @Override
    public void onServiceBound() {
        if (serviceRequestInEdit == null) {
            draftRequest = serviceRequestPresenter.getProvider().serviceRequestDraft(new RequestLoadListener(this), template.getId());
        }
    }

    /**
     * Adapter over the model's visible questions that reports focusedQuestion to the base adapter
     * as the question in focus.
     */
    public class RequestActivityRef extends ServiceRequestQuestionAdapter {

        public RequestActivityRef() {
            super(CreateServiceRequestActivity.this, serviceRequestInEdit.getVisibleQuestions());
        }

        @Override
        public ServiceRequestQuestion getOnFocusQuestion() {
            return focusedQuestion;
        }
    }

    /**
     * For a dynamic-menu question, collects each related question's answer value, or its
     * definition default when there is no answer, keyed by question id, and omits questions with
     * neither. It then asks for the focused question's options with those values and shows a
     * progress dialog, kept in progressDialog.
     */
    public static void loadQuestionOptions(CreateServiceRequestActivity activity) {
        // The id is read up front because the request needs it.
        String tempFocusedQuestionId = activity.focusedQuestion.getId();

        String[] questionIds;
        Map<String, String> dependencyMap = new HashMap<>();

        if (activity.focusedQuestion.getDefinition().getFormat() == CatalogQuestionFormat.DYNAMIC_MENU
                && (questionIds = activity.focusedQuestion.getDefinition().getRelatedQuestionIds()) != null) {
            for (String id : questionIds) {
                String value = null;
                ServiceRequestQuestion question = activity.serviceRequestInEdit.getQuestion(id);
                if (question != null) {
                    if (question.getAnswer() != null) {
                        value = question.getAnswer().getValue();
                    }
                    if (value == null && question.getDefinition() != null) {
                        value = question.getDefinition().getDefaultValue();
                    }
                }
                if (value != null) {
                    dependencyMap.put(id, value);
                }
            }
        }
        activity.questionOptionsRequest = activity.serviceRequestPresenter.getProvider()
                .serviceRequestQuestionOptions(new RequestChoiceOptionsListener(activity), activity.serviceRequestInEdit.getRequestTemplateId(), tempFocusedQuestionId, dependencyMap);
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getResources().getString(R.string.srm_loading_options), true);
    }

    // Date of the focused question's answer, or now when it has no usable value
    public static Calendar getFocusedAnswerDate(CreateServiceRequestActivity activity) {
        QuestionResponse answer = activity.focusedQuestion.getAnswer();
        Calendar date = Calendar.getInstance();
        // isGraphic needs at least one visible character, so a blank value falls back to now.
        if (answer != null && answer.getValue() != null && TextUtils.isGraphic(answer.getValue())) {
            date.setTimeInMillis(answer.getValueAsMillis());
        }
        return date;
    }

    @Override
    public void onResult(String editOperationType, Bundle result) {
        // Any result means the picker has closed, so a new one may open.
        dateDialogOpen = false;
        if (result != null && (editOperationType == "getTime")) {

            boolean dateTimeCleared = result.getBoolean("extra_date_time_cleared");
            Calendar date = (Calendar) result.getSerializable("extraParams");
            DateUtil.DateType requiredDateType = (DateUtil.DateType) result.getSerializable("extra_date_picker_id");
            // The date is applied when one was picked or when the field was cleared.
            if (date != null || (dateTimeCleared && date == null)) {
                applyRequiredDate(date, dateTimeCleared, requiredDateType);
            }
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialogInterface, int clickType, Parcelable data) {
        dialogInterface.dismiss();

        if (clickType == -1) {
            finish();
        }
    }
}
