/*
 * Builds and submits a broadcast from a form made of an audience autocomplete, a headline, a
 * message, three enum spinners, start and end date and time labels, and at most one attachment.
 * onActivityCreated binds a DataServiceConnection, finds the views, restores saved state and wires
 * every listener. Picker results come back through onDateSet and onTimeSet, which use pickerTarget
 * to decide whether the start or end calendar and labels change. validateAndSubmit reads the shown
 * label text back, parses it into milliseconds and sends one BroadcastRequest through the
 * provider, whose result goes to broadcastListener. The static accessors at the end let other
 * classes read and set the fragment's state.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import app.adapters.AttachmentsAdapter;
import app.adapters.SpinnerArrayAdapter;
import app.callbacks.BrowserCallback;
import app.text.UiHelpers;
import app.ui.listeners.AttachmentUpdateListener;
import app.ui.listeners.BroadcastFoundationsListener;
import app.ui.listeners.BroadcastHandler;
import app.ui.listeners.BroadcastSearchWatcher;
import app.ui.listeners.BroadcastSitesListener;
import app.ui.listeners.BroadcastUploadListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.FileUtils;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.BroadcastPriority;
import com.zaldetra.myitsm.data.model.BroadcastType;
import com.zaldetra.myitsm.data.model.BroadcastVisibility;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.BroadcastRequest;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.BroadcastResponse;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.dialogs.DatePickerFragment;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.dialogs.TimePickerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BroadcastFragment extends BaseFragment implements DataServiceConnection.BindingCallback,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, BrowserCallback {

    /**
     * Values of pickerTarget, shared by the date and the time pickers, so a time pick also uses
     * START_DATE_PICKER or END_DATE_PICKER.
     */
    static final int START_DATE_PICKER = 0;
    static final int END_DATE_PICKER = 1;

    public EditText headlineField;
    public EditText messageField;

    public AutoCompleteTextView audienceField;

    public Spinner priorityField;
    public Spinner typeField;
    public Spinner visibilityField;

    public TextView startDateField;
    public TextView endDateField;
    public TextView startTimeField;
    public TextView endTimeField;

    /**
     * dateTimeFormat's pattern is dateFormat's and timeFormat's patterns joined by a space,
     * matching how validateAndSubmit joins a date label and a time label before parsing them.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
    /**
     * Created in onActivityCreated because it takes its locale from the resources' configuration.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    // manages data service connection
    public DataServiceConnection manager;

    public DataListener<GetFoundationsResponse[]> foundationsListener = new BroadcastFoundationsListener(this);
    public DataListener<GetFoundationsResponse[]> companiesListener = new BroadcastSitesListener(this);

    /**
     * The audience click handler treats dropdown positions as all foundations first, then all
     * sites; both arrays are saved and restored with the instance state.
     */
    public Foundation[] foundations;
    public Foundation[] sites;

    /**
     * Set by the audience click handler and passed into the BroadcastRequest together with
     * siteName.
     */
    public String companyName;

    public boolean foundationsLoading;

    public String companyQuery;
    public String siteName;

    /**
     * Handles of running requests, kept so onDestroyView can unsubscribe them before unbinding.
     */
    public InProgress<GetFoundationsResponse[]> foundationsProgress;
    public InProgress<GetFoundationsResponse[]> companiesProgress;

    /**
     * Hold the chosen start and end moments; the labels show them, but validateAndSubmit reads the
     * labels, not these calendars.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    public int pickerTarget;

    /**
     * Become true whenever onDateSet or onTimeSet runs with the end target, including the first
     * applyCalendar call, and are saved so a restore reapplies only the end parts that were set.
     */
    public boolean isEndDateSet;
    public boolean isEndTimeSet;

    public final Handler handler = new BroadcastHandler(this, Looper.getMainLooper());

    /**
     * Non-null once a broadcast has been submitted; after that, validateAndSubmit only shows a
     * wait toast. It is cleared only through setBroadcastRequest.
     */
    public BroadcastRequest broadcastRequest;

    public TextView attachButton;

    public AttachmentsAdapter attachmentsAdapter;
    public DataListener<AttachmentInfoResponse[]> attachmentInfoListener = new AttachmentUpdateListener(this);
    public DataListener<BroadcastResponse[]> broadcastListener = new BroadcastUploadListener(this);

    public InProgress<AttachmentInfoResponse[]> attachmentInfoProgress;
    public InProgress<BroadcastResponse[]> broadcastProgress;

    /**
     * onConfirm starts video capture and onCancel starts image capture, both with request code 0.
     */
    @Override
    public void onConfirm() {
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onCancel() {
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onUriOpened(Uri uri, int requestCode) {
        attachmentsAdapter.addLocalAttachment(uri);
        attachButton.setEnabled(false);
        attachButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
        // Reopens the file picker with the limit ViewStyler gives for the broadcast type, while
        // the attach button passes 1.
        BaseDialogFragment dialog = FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(TicketType.BROADCAST.getRaw()));
        dialog.setTargetFragment(BroadcastFragment.this, 0);
        SmartItUtils.showDialogReplacing(dialog, getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        timeFormat = new SimpleDateFormat("h:mm a", getResources().getConfiguration().locale);

        // Because the instance is retained, manager survives view re-creation, and onDestroyView
        // unbinds it, so it is bound again here each time the view is rebuilt.
        if (manager == null) {
            manager = new DataServiceConnection(getActivity(), this);
        }

        if (!manager.isBound()) {
            manager.bind();
        }

        // Views are looked up through the activity rather than the fragment's own view.
        audienceField = (AutoCompleteTextView) getActivity().findViewById(R.id.broadcast_audience);
        // Suggestions appear only after three characters have been typed.
        audienceField.setThreshold(3);
        headlineField = (EditText) getActivity().findViewById(R.id.broadcast_headline);
        messageField = (EditText) getActivity().findViewById(R.id.broadcast_message);

        priorityField = (Spinner) getActivity().findViewById(R.id.broadcast_priority);
        typeField = (Spinner) getActivity().findViewById(R.id.broadcast_type);
        visibilityField = (Spinner) getActivity().findViewById(R.id.broadcast_visibility);

        startDateField = (TextView) getActivity().findViewById(R.id.broadcast_start_date);
        endDateField = (TextView) getActivity().findViewById(R.id.broadcast_end_date);
        startTimeField = (TextView) getActivity().findViewById(R.id.broadcast_start_time);
        endTimeField = (TextView) getActivity().findViewById(R.id.broadcast_end_time);

        // Each spinner lists every constant of its enum in declaration order; validateAndSubmit
        // casts the selected item back to that enum.
        SpinnerItemAdapter priorityAdapter = new SpinnerItemAdapter(getActivity(), 0,
                Arrays.asList(BroadcastPriority.values()), priorityField);
        priorityField.setAdapter(priorityAdapter);

        SpinnerItemAdapter typeAdapter = new SpinnerItemAdapter(getActivity(), 0,
                Arrays.asList(BroadcastType.values()), typeField);
        typeField.setAdapter(typeAdapter);

        SpinnerItemAdapter visibilityAdapter = new SpinnerItemAdapter(getActivity(), 0,
                Arrays.asList(BroadcastVisibility.values()), visibilityField);
        visibilityField.setAdapter(visibilityAdapter);

        // Reads the keys written in onSaveInstanceState; on a first start, the calendars stay null
        // and are created below.
        if (savedInstanceState != null) {
            sites = (Foundation[]) savedInstanceState.getSerializable("sites");
            foundations = (Foundation[]) savedInstanceState.getSerializable("foundations");
            startCalendar = (Calendar) savedInstanceState.getSerializable("startTime");
            endCalendar = (Calendar) savedInstanceState.getSerializable("endTime");
            isEndDateSet = savedInstanceState.getBoolean("isEndDateSet");
            isEndTimeSet = savedInstanceState.getBoolean("isEndTimeSet");
        }

        messageField.setOnTouchListener(BroadcastFragment::onMessyTouch);
        audienceField.setOnItemClickListener((parent, itemView, position, id) -> {
            // Example: with 2 foundations and 3 sites, positions 0 and 1 pick foundations, and
            // position 3 picks sites[3 - 2], which is sites[1].
            int foundationCount = foundations != null ? foundations.length : 0;

            if (position > foundationCount - 1) {
                companyName = sites[position - foundationCount].getAttributeMap() != null
                        ? sites[position - foundationCount].getAttributeMap().getCompanyName()
                        : null;
                // A site sets both company and site name. A foundation sets companyName and
                // clears siteName.
                siteName = sites[position - foundationCount].getName();
            } else {
                if (foundations != null) {
                    companyName = foundations[position].getName();
                    siteName = null;
                }
            }

            // Any non-null tag marks that an item was picked from the list; validateAndSubmit
            // refuses to send while the tag is null.
            audienceField.setTag(new Object());
        });
        audienceField.addTextChangedListener(new BroadcastSearchWatcher(this));

        attachmentsAdapter = AttachmentsAdapter.createSquareAdapter(getActivity());
        // Puts back the attachment lists saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            attachmentsAdapter.restoreState(savedInstanceState);
        }

        // Removing the attachment enables and shows the attach button again, undoing onUriOpened.
        attachmentsAdapter.removeListener = new AttachmentsAdapter.OnAttachmentRemovedListener() {
            @Override
            public void onRemove(View viewAttachment) {
                attachButton.setEnabled(true);
                attachButton.setVisibility(View.VISIBLE);
            }
        };

        GridView attachments = (GridView) getActivity().findViewById(R.id.attachments);
        attachments.setAdapter(attachmentsAdapter);
        // Tapping an attachment opens it through FileUtils with the broadcast ticket type.
        attachments.setOnItemClickListener((parent, itemView, position, id) -> {
            Attachment attachment = attachmentsAdapter.attachments.get(position);
            Activity activity = getActivity();
            FileUtils.openAttachment(attachment, TicketType.BROADCAST.getRaw(), activity);
        });

        attachButton = (TextView) getActivity().findViewById(R.id.create_attachment);
        attachButton.setOnClickListener(v -> {
            // Only one attachment is allowed, so a second try shows an error instead of the
            // picker.
            if(attachmentsAdapter.getCount() > 0) {
                MessageToaster.showError(getActivity(), getString(R.string.MAX_ATTACHMENT));
            } else {
                BaseDialogFragment fragment = FilePickerDialog.newInstance("*/*", 1);
                fragment.setTargetFragment(BroadcastFragment.this, 0);
                SmartItUtils.showDialogReplacing(fragment, getActivity().getFragmentManager(), FilePickerDialog.CLASS_NAME);
            }
        });

        startDateField.setOnClickListener(clickedView -> {
            // pickerTarget must be set before a picker is shown, because onDateSet and onTimeSet
            // route their result by it.
            pickerTarget = START_DATE_PICKER;
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(startCalendar);
            datePickerFragment.setTargetFragment(BroadcastFragment.this, 0);
            datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
        });

        endDateField.setOnClickListener(clickedView -> {
            pickerTarget = END_DATE_PICKER;
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(endCalendar);
            datePickerFragment.setTargetFragment(BroadcastFragment.this, 0);
            datePickerFragment.show(getFragmentManager(), DatePickerFragment.TAG);
        });

        startTimeField.setOnClickListener(clickedView -> {
            pickerTarget = START_DATE_PICKER;
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(startCalendar);
            timePickerFragment.setTargetFragment(BroadcastFragment.this, 0);
            timePickerFragment.show(getFragmentManager(), TimePickerFragment.TAG);
        });

        endTimeField.setOnClickListener(clickedView -> {
            pickerTarget = END_DATE_PICKER;
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(endCalendar);
            timePickerFragment.setTargetFragment(BroadcastFragment.this, 0);
            timePickerFragment.show(getFragmentManager(), TimePickerFragment.TAG);
        });

        // Fills the labels by calling the picker handlers through applyCalendar, so pickerTarget
        // is set before each call.
        if(startCalendar == null) {
            startCalendar = Calendar.getInstance();
        }

        pickerTarget = START_DATE_PICKER;
        applyCalendar(startCalendar, true, true);

        if(endCalendar == null) {
            endCalendar = Calendar.getInstance();
            pickerTarget = END_DATE_PICKER;
            applyCalendar(endCalendar, true, true);
        } else {
            pickerTarget = END_DATE_PICKER;
            applyCalendar(endCalendar, isEndDateSet, isEndTimeSet);
        }

        // setMaxLength replaces any filters these fields already had.
        setMaxLength(100, audienceField);
        setMaxLength(100, headlineField);
        setMaxLength(254, messageField);
    }

    /**
     * Shows each spinner item by its toString text.
     */
    private static class SpinnerItemAdapter extends SpinnerArrayAdapter {

        public SpinnerItemAdapter(Context context, int resource, List objects, Spinner spinner) {
            super(context, resource, objects, spinner);
        }

        @Override
        public void bindLabel(TextView view, Object item) {
            view.setText(item.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, including manager and the calendars, when the activity is re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.broadcast_fragment, container, false);
    }

    @Override
    public void onServiceBound() {}

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, dayOfMonth);
        if(pickerTarget == START_DATE_PICKER) {
            startCalendar.set(year, month, dayOfMonth, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));
        } else {
            isEndDateSet = true;
            endCalendar.set(year, month, dayOfMonth, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));
        }
        showFormattedDate(newDate, pickerTarget == START_DATE_PICKER ? startDateField : endDateField, dateFormat);
    }

    @Override
    public void onDestroy() {
        // Unbinds here too, in case the connection is still bound when the fragment is destroyed.
        if (manager.isBound()) {
            manager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes every stored request handle before unbinding, since the provider is reached
        // through the bound connection.
        if (manager.isBound()) {
            manager.getProvider().unsubscribe(broadcastProgress);
            manager.getProvider().unsubscribe(foundationsProgress);
            manager.getProvider().unsubscribe(companiesProgress);
            manager.getProvider().unsubscribe(attachmentInfoProgress);
            manager.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The default handling runs only when SmartItUtils.handlePermissionResult returns false.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(), this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The calendar and flag keys match the ones read back in onActivityCreated.
        outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS", attachmentsAdapter.attachments);
        outState.putParcelableArrayList("AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED", attachmentsAdapter.deletedAttachments);
        outState.putSerializable("sites", sites);
        outState.putSerializable("foundations", foundations);
        outState.putSerializable("startTime", startCalendar);
        outState.putSerializable("endTime", endCalendar);
        outState.putBoolean("isEndDateSet", isEndDateSet);
        outState.putBoolean("isEndTimeSet", isEndTimeSet);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar newTime = Calendar.getInstance();
        newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newTime.set(Calendar.MINUTE, minute);
        if(pickerTarget == START_DATE_PICKER) {
            startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        } else {
            isEndTimeSet = true;
            endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        }
        showFormattedDate(newTime, pickerTarget == START_DATE_PICKER ? startTimeField : endTimeField, timeFormat);
    }

    /**
     * new Handler() binds to the calling thread's looper. After 3000 ms, it finishes the activity
     * unless the fragment is detached or the activity is already finishing.
     */
    public final void scheduleFinish() {
        new Handler().postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }, 3000L);
    }

    public void validateAndSubmit() {
        // Checks run in order: blank fields, a pending request, an audience picked from the list,
        // then times. Each failure shows a message and sends nothing.
        boolean isValid = true;

        EditText[] fields = {audienceField, headlineField, messageField};
        for (EditText field : fields) {
            if (TicketHelper.isNullOrBlank(field.getText())) {
                field.setError(getString(R.string.ERROR_VALUE));
                isValid = false;
                // Stops at the first blank field, so only that field gets an error, and the fields
                // after it keep whatever error they had.
                break;
            } else {
                field.setError(null);
            }
        }

        if(!isValid) {
            return;
        }

        if (broadcastRequest != null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        if (audienceField.getTag() == null) {
            MessageToaster.showError(getActivity(), getString(R.string.WRONG_BROADCAST_GROUP));
            return;
        }

        long startTime = parseDateTime(startDateField.getText().toString() + " " + startTimeField.getText().toString());
        long endTime = parseDateTime(endDateField.getText().toString() + " " + endTimeField.getText().toString());

        // Start must be strictly earlier than end. An unparsable label gives -1, so two failed
        // parses (-1 >= -1) are rejected.
        if (startTime >= endTime) {
            MessageToaster.showError(getActivity(), getString(R.string.WRONG_TIME_ERROR));
            return;
        }

        BroadcastVisibility visibility = (BroadcastVisibility) visibilityField.getSelectedItem();
        BroadcastPriority priority = (BroadcastPriority) priorityField.getSelectedItem();
        BroadcastType type = (BroadcastType) typeField.getSelectedItem();

        String headline = headlineField.getText().toString();
        String message = messageField.getText().toString();

        // Always true here, since a non-null request returned early above.
        if (broadcastRequest == null) {
            broadcastRequest = new BroadcastRequest(visibility, type, headline, priority, "GALILEO", message,
                    endTime, startTime, companyName, siteName);
            broadcastProgress = manager.getProvider().createBroadcast(broadcastListener, broadcastRequest);
        }
    }

    /**
     * Parses text in the pattern of dateTimeFormat into epoch milliseconds; on a ParseException,
     * it logs when logging is on and returns -1.
     */
    public final long parseDateTime(String dateString) {
        try {
            return dateTimeFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            if(SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.newStringBuilder("BroadcastFragment: ")
                        .append(", date has wrong format ")
                        .append(e.getMessage()).toString(), e);
            }
            return -1;
        }
    }

    /**
     * While a finger is on the message field, the parent is told not to intercept touches, so the
     * field can take scroll gestures; ACTION_UP gives them back. ACTION_MASK removes the pointer
     * index bits. It returns false so the field still handles the event itself.
     */
    public static boolean onMessyTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.broadcast_message) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    public void searchCompanies(String query) {
        // Keeps the query, which getCompanyQuery returns, and asks the provider for foundations of
        // type company; results go to companiesListener.
        companyQuery = query;
        FoundationRequest request = new FoundationRequest(companyQuery);
        request.setType("company");
        companiesProgress = manager.getProvider().getCompanies(request, companiesListener);
    }

    public final void setMaxLength(int length, EditText field) {
        if (field == null) {
            return;
        }
        field.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(length)
        });
    }

    public final void applyCalendar(Calendar calendar, boolean dateFlag, boolean timeFlag) {
        // Feeds a calendar through the picker handlers with a null picker, so the labels, the
        // target calendar and the end flags are set just as a real pick would set them.
        if(dateFlag) {
            onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        if(timeFlag) {
            // Rebuilds the 24-hour value from the 12-hour HOUR and AM_PM fields: 3 PM gives 3 + 12
            // = 15, and 12:30 PM has HOUR 0, giving 12.
            int hourOfDay = calendar.get(Calendar.AM_PM) == Calendar.AM ? calendar.get(Calendar.HOUR) : calendar.get(Calendar.HOUR) + 12;
            onTimeSet(null, hourOfDay, calendar.get(Calendar.MINUTE));
        }
    }

    public void showFormattedDate(Calendar calendar, TextView field, SimpleDateFormat format) {
        // DateFormat.format accepts a Number and treats it as milliseconds.
        String newText = format.format(calendar.getTimeInMillis());
        if (field != null && newText != null) {
            field.setText(newText);
        }
    }

    /**
     * Static accessors that give other classes the fragment's fields.
     */
    public static void finishActivityDelayed(BroadcastFragment fragment) { fragment.scheduleFinish(); }
    public static DataListener<AttachmentInfoResponse[]> getAttachmentInfoListener(BroadcastFragment fragment) { return fragment.attachmentInfoListener; }
    public static AutoCompleteTextView getAudienceField(BroadcastFragment fragment) { return fragment.audienceField; }
    public static Foundation[] getFoundations(BroadcastFragment fragment) { return fragment.foundations; }
    public static Handler getHandler(BroadcastFragment fragment) { return fragment.handler; }
    public static DataServiceConnection getManager(BroadcastFragment fragment) { return fragment.manager; }
    public static Foundation[] getSites(BroadcastFragment fragment) { return fragment.sites; }
    public static boolean isFoundationsLoading(BroadcastFragment fragment) { return fragment.foundationsLoading; }
    public static void setBroadcastRequest(BroadcastFragment fragment, BroadcastRequest value) { fragment.broadcastRequest = value; }
    public static void setSites(BroadcastFragment fragment, Foundation[] value) { fragment.sites = value; }
    public void setFoundationsLoading(boolean loading) { foundationsLoading = loading; }
    public void setFoundations(Foundation[] foundations) { this.foundations = foundations; }
    public String getCompanyQuery() { return companyQuery; }
    public DataServiceConnection getManager() { return manager; }
    public DataListener<GetFoundationsResponse[]> getFoundationsListener() { return foundationsListener; }
    /**
     * Stores the handle in foundationsProgress, which onDestroyView unsubscribes.
     */
    public void setSitesRequest(InProgress<GetFoundationsResponse[]> request) { foundationsProgress = request; }
}
