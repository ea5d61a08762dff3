/*
 * Drives a form for creating an outage, creating outages linked to several configuration items, or
 * editing an existing outage. onCreateView reads launch extras to pick the mode, wires the views
 * and binds a DataServiceConnection; onServiceBound then starts a load or support-group lookup.
 * Date label clicks open pickers whose results come back through onResult into applyPickedDate,
 * which keeps the scheduled and actual DateRange objects, the labels and the OutageItem in step.
 * submit validates according to scheduledMode and sends a create, bulk create or update request
 * whose results go to the listener fields, and onDestroy unsubscribes those requests before
 * unbinding.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CISelectEditActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.request.OutageCreateRequest;
import com.zaldetra.myitsm.data.model.request.UpdateOutageRequest;
import com.zaldetra.myitsm.data.model.request.filter.CIRelatedFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.UpdateOutageResponse;
import com.zaldetra.myitsm.data.provider.NetworkProvider;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.DateUtil.DateType;

import app.text.UiHelpers;
import app.adapters.StatusSpinnerAdapter;
import app.callbacks.BundleCallback;
import app.ui.listeners.OutageTextWatcher;
import app.ui.listeners.OutageLoadListener;
import app.ui.listeners.OutageUpdateListener;
import app.ui.listeners.OutageStatusListener;
import app.ui.listeners.OutagePersonListener;
import app.ui.listeners.OutageTypeSelectedListener;
import app.util2.DateFormatUtils;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Set;

/**
 * Holds the form state in public fields, exposed to other classes through the static accessors and
 * setters below. It acts as the BundleCallback that receives picker results and as the binding
 * callback that learns when the data service is ready.
 */
public class OutageCreateFragment extends BaseFragment implements BundleCallback,
        DataServiceConnection.BindingCallback {

    /**
     * Request code for the configuration-item selection screen; onActivityResult reads results
     * only for this code.
     */
    private static final int SEARCH_TICKET_ACTIVITY_FOR_RESULT = 123342;
    /**
     * Request code passed with every date picker launch, whichever of the four date labels opened
     * it.
     */
    private static final int DATE_PICKER_REQ_CODE = 123542;
    /**
     * Start label text with the asterisk appended, built once in onCreateView and read through
     * getStartDateLabel.
     */
    public String startDateLabel;
    public String endDateLabel;
    public String asteriskMark;
    public EditText description;
    public Spinner typeSpinner;
    public Spinner statusSpinner;
    public TextView actualStartDateValue;
    public TextView actualStartDateLabel;
    public TextView actualEndDateValue;
    public TextView scheduledStartDateValue;
    public TextView scheduledEndDateValue;
    public TextView assetValue;
    public TextView assetLabel;
    public TextView relatedOutagesHint;
    public ProgressShowToggle progressToggle;
    public StatusSpinnerAdapter typeAdapter;
    public StatusSpinnerAdapter statusAdapter;

    public DataServiceConnection requestHelper;
    public InProgress<OutageResponse[]> outageRequest;
    public InProgress<StatusInfoResponse> createRequest;
    public InProgress<UpdateOutageResponse[]> updateRequest;
    public InProgress<PersonResponse[]> supportGroupRequest;

    /**
     * Model being edited. In edit mode it comes from the launch extras; in create mode
     * populateOutage creates an empty item, so applyPickedDate and submit can assume it is
     * non-null.
     */
    public OutageItem outage;
    /**
     * Asset passed in at launch; when present, onServiceBound loads by its id and populateOutage
     * copies its identity into the outage's affected asset.
     */
    public AssetItemObject extraAsset;
    /**
     * Configuration items picked on the selection screen. Bulk creation in submit needs it
     * non-null, and isFormValid needs it non-empty when relatedItemCreate is set.
     */
    public Set<AssetItemObject> selectedAssets;
    public Company company;
    /**
     * Edge of the actual range that the open picker edits, set by the click listener and read by
     * applyPickedDate.
     */
    public DateRange.Edge actualEdge;
    /**
     * Edge of the scheduled range that the open picker edits, set by the click listener and read
     * by applyPickedDate.
     */
    public DateRange.Edge scheduledEdge;
    public TextView scheduledStartDateLabel;
    public TextView scheduledEndDateLabel;
    /**
     * Working calendars behind the scheduled labels; a value only reaches the outage when a pick
     * passes the checks in applyPickedDate.
     */
    public DateRange scheduledDates;
    public DateRange actualDates;
    /**
     * Picks the validation path: true requires description plus scheduled start and end, false
     * requires description plus actual start and an ordered range.
     */
    public boolean scheduledMode;
    /**
     * Filter state sent to the selection screen and replaced by the one it returns, so reopening
     * it keeps the previous filter.
     */
    public CIRelatedFilterModel filterModel;
    public ArrayList<AssetItemObject> extraParams;
    /**
     * Launch flag for creating outages against several selected items; it takes priority over
     * outageCreate in submit.
     */
    public boolean relatedItemCreate;
    /**
     * Keeps a second picker from opening while one is showing; onResult clears it.
     */
    public boolean pickerOpen;
    public boolean outageCreate;
    /**
     * Origin ticket id and type read from the launch extras, forwarded to the selection screen and
     * sent in the bulk create request.
     */
    public String createdByTicketId;
    public TicketType ticketType;
    /**
     * Support group person fetched in onServiceBound; the selection screen cannot open until it is
     * set.
     */
    public Person supportGroup;

    /**
     * Each listener holds this fragment and reaches its state through the static accessors.
     */
    public TextWatcher descriptionWatcher = new OutageTextWatcher(this);
    public DataListener<OutageResponse[]> loadListener = new OutageLoadListener(this);
    public DataListener<UpdateOutageResponse[]> updateListener = new OutageUpdateListener(this);
    public DataListener<StatusInfoResponse> createListener = new OutageStatusListener(this);

    // Static accessors for the fragment's state.
    public static boolean isScheduledMode(OutageCreateFragment fragment) {
        return fragment.scheduledMode;
    }

    /**
     * Runs the full schedule check, including its clickability changes and field errors, not just
     * a read of state.
     */
    public static boolean validateScheduleOf(OutageCreateFragment fragment) {
        return fragment.validateSchedule();
    }

    public static TextView getScheduledEndDateLabel(OutageCreateFragment fragment) {
        return fragment.scheduledEndDateLabel;
    }

    public static boolean validateActualOf(OutageCreateFragment fragment) {
        return fragment.validateActual();
    }

    public static ProgressShowToggle getProgressToggle(OutageCreateFragment fragment) {
        return fragment.progressToggle;
    }

    public static TextView getActualStartDateLabel(OutageCreateFragment fragment) {
        return fragment.actualStartDateLabel;
    }

    public static String getStartDateLabel(OutageCreateFragment fragment) {
        return fragment.startDateLabel;
    }

    public static TextView getScheduledStartDateLabel(OutageCreateFragment fragment) {
        return fragment.scheduledStartDateLabel;
    }

    public static String getEndDateLabel(OutageCreateFragment fragment) {
        return fragment.endDateLabel;
    }

    /**
     * Builds a range whose start and end are both today with hour and minute zeroed; seconds and
     * milliseconds keep the current clock's values, and adding zero days leaves the date as is. At
     * 14:37:12.500 both ends become 00:00:12.500 today, so the range is equal-ended and passes
     * isDateRangeValid.
     */
    public static DateRange createDefaultDateRange() {
        Calendar startDate = GregorianCalendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, 0);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        Calendar endDate = GregorianCalendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        return new DateRange(startDate, endDate);
    }

    /**
     * Handles only successful returns from the selection screen. The filter and extra parameters
     * are taken before the relationship type is checked, so they update even when no relationship
     * type comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCH_TICKET_ACTIVITY_FOR_RESULT && data != null
                    && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                filterModel = (CIRelatedFilterModel) IntentDataHelper.get(extras,
                        "filter.utils.extra.model");
                extraParams = (ArrayList<AssetItemObject>) extras.getSerializable("extraParams");
                RelationshipType relationshipType =
                        (RelationshipType) extras.getSerializable("RelationshipType");
                // The selection replaces selectedAssets only when a relationship type is present.
                // A missing set leaves the label unchanged, while an empty set shows a zero count
                // and hides the hint.
                if (relationshipType != null) {
                    selectedAssets = (Set<AssetItemObject>) extras.getSerializable("extraAsset");
                    if (selectedAssets != null) {
                        assetValue.setText(String.format(getString(R.string.linked_items_selected_count),
                                selectedAssets.size()));
                        if (selectedAssets.size() > 0) {
                            relatedOutagesHint.setVisibility(View.VISIBLE);
                            relatedOutagesHint.setText(String.format(
                                    getString(R.string.related_outages_hint), selectedAssets
                                            .size()));
                            // Menu items that depend on form state are rebuilt now that items are
                            // selected.
                            getActivity().invalidateOptionsMenu();
                        } else {
                            relatedOutagesHint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.outage_create_edit_layout, null);

        // Launch flags decide the mode below: either create flag selects a create path, otherwise
        // a passed outage is loaded for editing.
        Bundle extras = UiHelpers.getIntentExtras(this);
        if (extras != null) {
            relatedItemCreate = extras.getBoolean("relateditem_outage_create", false);
            outage = (OutageItem) extras.getSerializable("extraOutage");
            outageCreate = extras.getBoolean("outage_create", false);
            extraAsset = extras.getParcelable("extraAsset");

            createdByTicketId = extras.getString("extra created by ticket id");
            ticketType = (TicketType) extras.getSerializable("extra created by ticket type");

            company = (Company) extras.getSerializable("extraCompany");
        }

        scheduledStartDateLabel = (TextView) view
                .findViewById(R.id.scheduledStartDateLabelTextView);
        scheduledEndDateLabel = (TextView) view.findViewById(R.id.scheduledEndDateLabelTextView);

        // Labels are rendered through Html.fromHtml so any markup in the resource strings takes
        // effect in the views.
        asteriskMark = getResources().getString(R.string.red_asterisk);
        final String unavailability = getResources()
                .getString(R.string.label_unavailability_type) + " " + asteriskMark;
        ((TextView) view.findViewById(R.id.unavailabilityTypeTextView))
                .setText(Html.fromHtml(unavailability));
        startDateLabel = getResources().getString(R.string.start_date) + " " + asteriskMark;
        scheduledStartDateLabel.setText(Html.fromHtml(startDateLabel));
        endDateLabel = getResources().getString(R.string.end_date) + " " + asteriskMark;
        scheduledEndDateLabel.setText(Html.fromHtml(endDateLabel));

        // Binding starts here; provider calls are made only after onServiceBound, and onDestroy
        // unbinds only if the binding took hold.
        requestHelper = new DataServiceConnection(getActivity(), this);
        requestHelper.bind();

        // Retrieve the referenced views
        typeSpinner = (Spinner) view.findViewById(R.id.outage_spinner_type);
        statusSpinner = (Spinner) view.findViewById(R.id.outage_spinner_status);
        assetValue = (TextView) view.findViewById(R.id.assetValueTextView);
        assetLabel = (TextView) view.findViewById(R.id.assetLabelTextView);
        description = (EditText) view.findViewById(R.id.describe_outage);
        description.setHintTextColor(getResources().getColor(R.color.red_regular));
        description.addTextChangedListener(descriptionWatcher);
        relatedOutagesHint = (TextView) view.findViewById(R.id.relatedOutagesHint);

        // Both ranges start from generated defaults; the null checks further down fall back to
        // createDefaultDateRange.
        actualDates = DateRange.generateDefault(0, 0);
        scheduledDates = DateRange.generateDefault(0, 0);

        actualStartDateLabel = (TextView) view.findViewById(R.id.actualStartDateLabelTextView);
        actualStartDateValue = (TextView) view.findViewById(R.id.actualStartDateValueTextView);
        actualEndDateValue = (TextView) view.findViewById(R.id.actualEndDateValueTextView);
        scheduledStartDateValue = (TextView) view
                .findViewById(R.id.scheduledStartDateValueTextView);
        scheduledEndDateValue = (TextView) view.findViewById(R.id.scheduledEndDateValueTextView);

        // Starts on the content state; submit switches it to the progress state while a request is
        // in flight.
        progressToggle = new ProgressShowToggle(getActivity(),
                view.findViewById(R.id.load_progress),
                view.findViewById(R.id.layout_block),
                ProgressShowToggle.State.CONTENT);

        // Each of the four date labels works the same way: clear errors on both labels of its
        // pair, remember which edge is edited, open a picker seeded with that edge's current
        // calendar, and mark a picker as open.
        scheduledStartDateValue.setOnClickListener(v -> {
            if (!pickerOpen) {
                clearFieldError(scheduledStartDateValue);
                clearFieldError(scheduledEndDateValue);
                scheduledEdge = DateRange.Edge.START;
                DateUtil.showDatePickerForFragment(OutageCreateFragment.this, scheduledDates.getStartDate(),
                        DateType.SCHEDULED_START, "datetime", DATE_PICKER_REQ_CODE);
                pickerOpen = true;
            }
        });

        scheduledEndDateValue.setOnClickListener(v -> {
            if (!pickerOpen) {
                clearFieldError(scheduledStartDateValue);
                clearFieldError(scheduledEndDateValue);
                scheduledEdge = DateRange.Edge.END;
                DateUtil.showDatePickerForFragment(OutageCreateFragment.this, scheduledDates.getEndDate(),
                        DateType.SCHEDULED_END, "datetime", DATE_PICKER_REQ_CODE);
                pickerOpen = true;
            }
        });

        actualStartDateValue.setOnClickListener(v -> {
            if (!pickerOpen) {
                clearFieldError(actualStartDateValue);
                clearFieldError(actualEndDateValue);
                actualEdge = DateRange.Edge.START;
                DateUtil.showDatePickerForFragment(OutageCreateFragment.this, actualDates.getStartDate(),
                        DateType.ACTUAL_START, "datetime", DATE_PICKER_REQ_CODE);
                pickerOpen = true;
            }
        });

        actualEndDateValue.setOnClickListener(v -> {
            if (!pickerOpen) {
                clearFieldError(actualStartDateValue);
                clearFieldError(actualEndDateValue);
                actualEdge = DateRange.Edge.END;
                DateUtil.showDatePickerForFragment(OutageCreateFragment.this, actualDates.getEndDate(),
                        DateType.ACTUAL_END, "datetime", DATE_PICKER_REQ_CODE);
                pickerOpen = true;
            }
        });

        if (scheduledDates == null) {
            scheduledDates = createDefaultDateRange();
        }

        if (actualDates == null) {
            actualDates = createDefaultDateRange();
        }

        // Configure the status and unavailability type spinners
        TicketMetadata outageMetadata = MetadataRepository.getTicketMetadataByType("outage");

        // Both spinners are filled from the outage ticket metadata kept by MetadataRepository.
        ArrayList<TicketMetadataItem> statuses = outageMetadata.getStatuses();
        statusAdapter = new StatusSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, statuses, statusSpinner);
        statusSpinner.setAdapter(statusAdapter);
        // Status cannot be changed by the user, but populateOutage still sends its selected entry.
        statusSpinner.setEnabled(false);

        ArrayList<TicketMetadataItem> types = outageMetadata.getTypes();
        typeAdapter = new StatusSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, types, typeSpinner);
        typeSpinner.setAdapter(typeAdapter);

        typeSpinner.setOnItemSelectedListener(new OutageTypeSelectedListener(this));

        // At this point the date labels are blank and nothing is typed. A null outage is just
        // replaced by an empty OutageItem; a passed outage receives the default type and status, a
        // null description and the launch asset's identity.
        if (outageCreate || relatedItemCreate) {
            populateOutage();
            if (TicketType.CHANGE.equals(ticketType)) {
                final String configurationItems =
                        getResources().getString(R.string.ticket_configuration_items) + " " +
                                asteriskMark;
                assetLabel.setText(Html.fromHtml(configurationItems));
                assetValue.setText(R.string.label_none_selected);
                // Opens the selection screen with the filter, support group, origin ticket, extra
                // parameters, current selection and any launch-time item ids, all read back in
                // onActivityResult.
                assetValue.setOnClickListener(v -> {
                    // The support group arrives asynchronously after binding; until then the
                    // screen cannot be configured, so a wait message is shown instead.
                    if (supportGroup == null) {
                        MessageToaster.showShortToastRes(R.string.please_wait);
                    } else {
                        if (filterModel == null) {
                            filterModel = new CIRelatedFilterModel();
                        }
                        Intent intent = new Intent(getActivity(), CISelectEditActivity.class);
                        Bundle bundle = UiHelpers.createSingleBundle("extraAssetType", "selectCIs");
                        IntentDataHelper.put(bundle, filterModel, "filter.utils.extra.model");
                        bundle.putBoolean("relateditem_outage_create", relatedItemCreate);
                        IntentDataHelper.put(bundle, supportGroup, "filter.utils.extra.supportgroup");

                        bundle.putSerializable("extra created by ticket type", ticketType);
                        bundle.putString("extra created by ticket id", createdByTicketId);

                        bundle.putParcelableArrayList("extraParams", extraParams);

                        if (selectedAssets != null) {
                            bundle.putSerializable("extraAsset", (Serializable) selectedAssets);
                        }

                        // The item id list is copied from this fragment's own launch extras on
                        // every click.
                        final Bundle launchExtras = UiHelpers.getIntentExtras(OutageCreateFragment.this);
                        if (launchExtras != null) {
                            final Serializable extraCiIds = launchExtras
                                    .getSerializable("extra_ci_ids");
                            bundle.putSerializable("extra_ci_ids", extraCiIds);
                        }

                        intent.putExtras(bundle);
                        OutageCreateFragment.this
                                .startActivityForResult(intent, SEARCH_TICKET_ACTIVITY_FOR_RESULT);
                    }
                });
            } else {
                // Outside change-ticket creation, the asset row shows the launch asset's name or
                // is hidden when there is none.
                if (extraAsset != null) {
                    assetLabel.setText(R.string.affected_asset);
                    assetValue.setText(extraAsset.getName());
                } else {
                    assetLabel.setVisibility(View.GONE);
                    assetValue.setVisibility(View.GONE);
                }
            }
            // The status row is shown only in the create modes.
            view.findViewById(R.id.outageStatusLayout).setVisibility(View.VISIBLE);
        } else if (outage != null) {
            // Populate current outage dates.
            if (outage.getScheduledStartDate() != null) {
                // Each stored date is copied into its range and label only when present, so
                // missing dates leave the generated default and a blank label.
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(outage.getScheduledStartDate());
                scheduledDates.setStartDate(startDate);
                scheduledStartDateValue.setText(formatDate((scheduledDates.getStartDate())));
            }

            if (outage.getScheduledEndDate() != null) {
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(outage.getScheduledEndDate());
                scheduledDates.setEndDate(endDate);
                scheduledEndDateValue.setText(formatDate((scheduledDates.getEndDate())));
            }

            if (outage.getActualStartDate() != null) {
                Calendar actualStartDate = Calendar.getInstance();
                actualStartDate.setTimeInMillis(outage.getActualStartDate());
                actualDates.setStartDate(actualStartDate);
                actualStartDateValue.setText(formatDate((actualDates.getStartDate())));
            }

            if (outage.getActualEndDate() != null) {
                Calendar actualEndDate = Calendar.getInstance();
                actualEndDate.setTimeInMillis(outage.getActualEndDate());
                actualDates.setEndDate(actualEndDate);
                actualEndDateValue.setText(formatDate((actualDates.getEndDate())));
            }

            // Edit mode relies on the outage carrying an affected asset.
            assetValue.setText(outage.getAffectedAsset().getName());
            description.setText(outage.getDesc());

            // Puts the cursor after the loaded description so typing appends to it.
            UiHelpers.moveCursorToEnd(description);

            // Preselect the existing type and status
            if (outage.getType() != null) {
                // Selects by name without animation. Entries are looked up by name because the
                // outage stores type and status as strings.
                final int position = typeAdapter.findPositionByName(outage.getType());
                typeSpinner.setSelection(position, false);
            }

            if (outage.getStatus() != null) {
                final int position = statusAdapter.findPositionByName(outage.getStatus().getValue());
                statusSpinner.setSelection(position, false);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // All four request fields are passed, including those never started in the current mode.
        if (requestHelper.isBound()) {
            requestHelper.getProvider().unsubscribe(outageRequest);
            requestHelper.getProvider().unsubscribe(updateRequest);
            requestHelper.getProvider().unsubscribe(createRequest);
            requestHelper.getProvider().unsubscribe(supportGroupRequest);
            requestHelper.unbind();
        }
        super.onDestroy();
    }

    /**
     * True only when each range ends at or after its start; the actual range is checked only when
     * an actual end is shown. Equal start and end pass, which the default ranges rely on.
     */
    public final boolean isDateRangeValid() {
        return (scheduledDates.getEndDate().compareTo(scheduledDates.getStartDate()) >= 0) &&
                (actualEndDateValue.getText().length() == 0 ||
                        this.actualDates.getEndDate().compareTo(this.actualDates.getStartDate()) >= 0);
    }

    /**
     * Re-enables the scheduled labels that validateActual may have disabled. The checks stop at
     * the first empty field, so only that field gets an error mark.
     */
    public final boolean validateSchedule() {
        scheduledStartDateValue.setClickable(true);
        scheduledEndDateValue.setClickable(true);
        scheduledEndDateValue.setClickable(true);
        if (!checkRequiredField(description)) {
            return false;
        }
        if (!checkRequiredField(scheduledStartDateValue)) {
            return false;
        }
        return checkRequiredField(scheduledEndDateValue);
    }

    /**
     * Disables the scheduled labels while validating actual dates. Only the actual start is
     * required; an actual end is checked for order in isDateRangeValid.
     */
    public final boolean validateActual() {
        scheduledStartDateValue.setClickable(false);
        scheduledEndDateValue.setClickable(false);
        if (!checkRequiredField(description)) {
            return false;
        }
        return checkRequiredField(actualStartDateValue);
    }

    /**
     * A null outage is replaced by an empty item and the method returns before setting type,
     * status or asset, so a second call is needed to fill it.
     */
    public final void populateOutage() {
        if (outage == null) {
            outage = new OutageItem();
            return;
        } else {
            // Actual dates are copied only when their labels show text, so a cleared label leaves
            // the model's existing value.
            if (actualStartDateValue.getText() != null &&
                    !actualStartDateValue.getText().toString().isEmpty()) {
                outage.setActualStartDate(actualDates.getStartDate().getTimeInMillis());
            }
            if (actualEndDateValue.getText() != null &&
                    !actualEndDateValue.getText().toString().isEmpty()) {
                outage.setActualEndDate(actualDates.getEndDate().getTimeInMillis());
            }
            // In scheduled mode both scheduled dates are written even if their labels are blank,
            // using whatever the ranges hold.
            if (scheduledMode || !scheduledStartDateValue.getText().toString().isEmpty()) {
                outage.setScheduledStartDate(scheduledDates.getStartDate().getTimeInMillis());
            }
            if (scheduledMode || !scheduledEndDateValue.getText().toString().isEmpty()) {
                outage.setScheduledEndDate(scheduledDates.getEndDate().getTimeInMillis());
            }
            // Blank or whitespace-only text is sent as null rather than an empty string.
            outage.setDesc(TicketHelper.isNullOrBlank(description.getText().toString()) ? null : description.getText().toString());
        }
        // Type and status are read from the spinners' current selections, which the create path
        // leaves at their defaults.
        outage.setType(((TicketMetadataItem) typeSpinner.getItemAtPosition(
                typeSpinner.getSelectedItemPosition())).getName());
        // Builds a fresh affected-asset object holding only the launch asset's reconciliation id,
        // name, class id and instance id, and takes the company from that asset.
        if (extraAsset != null) {
            outage.setCompany(extraAsset.getCompany());
            outage.setAffectedAsset(new AssetItemObject());
            outage.getAffectedAsset().setReconciliationId(extraAsset.getReconciliationId());
            outage.getAffectedAsset().setName(extraAsset.getName());
            outage.getAffectedAsset().setClassId(extraAsset.getClassId());
            outage.getAffectedAsset().setInstanceId(extraAsset.getInstanceId());
        }
        outage.setStatus(new Status(
                ((TicketMetadataItem) statusSpinner.getItemAtPosition(statusSpinner.getSelectedItemPosition())).getName()));
    }

    /**
     * An empty description fails at once without marking any field. Otherwise the mode's
     * validation runs, with its error marks and clickability changes, before the selected-item
     * requirement is applied.
     */
    public boolean isFormValid() {
        if (TicketHelper.isEmpty(description.getText())) {
            return false;
        }
        boolean success =
                scheduledMode ? validateSchedule() : (validateActual() && isDateRangeValid());
        // Related-item creation also needs at least one selected item, a rule submit does not
        // enforce itself.
        if (relatedItemCreate && (selectedAssets == null || selectedAssets.isEmpty())) {
            success = false;
        }
        return success;
    }

    /**
     * Runs the same mode check as isFormValid and does nothing further on failure, leaving the
     * error marks in place. Exactly one of bulk create, single create or update is sent, chosen in
     * that order.
     */
    public void submit() {
        final boolean ok = scheduledMode ? validateSchedule() : (validateActual() && isDateRangeValid());
        if (ok) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            // With no selection, related-item mode falls through to the outageCreate check and
            // then to the update branch.
            if (relatedItemCreate && selectedAssets != null) {
                // The array is sized to the set so toArray fills it rather than allocating
                // another.
                final AssetItemObject[] assets = new AssetItemObject[selectedAssets.size()];
                populateOutage();
                // The launch company overrides any company populateOutage took from the launch
                // asset.
                outage.setCompany(company);
                final OutageCreateRequest request = new OutageCreateRequest(outage,
                        selectedAssets.toArray(assets), new FilterAttributeMap(createdByTicketId,
                        ticketType.getRaw()), true);
                createRequest = requestHelper.getProvider()
                        .createOutageBulk(createListener, request);
            } else if (outageCreate) {
                // Copies the form into the outage immediately before sending it as a single
                // create.
                populateOutage();
                createRequest = requestHelper.getProvider().createOutage(createListener, outage);
            } else {
                // The update carries only dates, description and type, not status or asset, and is
                // addressed by the existing outage's id.
                final NetworkProvider provider = requestHelper.getProvider();
                final UpdateOutageRequest request = new UpdateOutageRequest();
                // Actual dates go into the update when their labels show a value or were cleared.
                // Scheduled dates are always sent, as cleared when the picker cleared them.
                if (actualStartDateValue.getText() != null &&
                        !actualStartDateValue.getText().toString().isEmpty()) {
                    request.setActualStartDate(actualDates.getStartDate().getTimeInMillis());
                } else if (isClearedDate(outage.getActualStartDate())) {
                    request.setActualStartDate(Long.MAX_VALUE);
                }
                if (actualEndDateValue.getText() != null &&
                        !actualEndDateValue.getText().toString().isEmpty()) {
                    request.setActualEndDate(actualDates.getEndDate().getTimeInMillis());
                } else if (isClearedDate(outage.getActualEndDate())) {
                    request.setActualEndDate(Long.MAX_VALUE);
                }
                request.setScheduledStartDate(isClearedDate(outage.getScheduledStartDate())
                        ? Long.MAX_VALUE : scheduledDates.getStartDate().getTimeInMillis());
                request.setScheduledEndDate(isClearedDate(outage.getScheduledEndDate())
                        ? Long.MAX_VALUE : scheduledDates.getEndDate().getTimeInMillis());
                request.setDesc(TicketHelper.isNullOrBlank(description.getText().toString()) ? null : description.getText().toString());
                request.setType(((TicketMetadataItem) typeSpinner.getItemAtPosition(
                        typeSpinner.getSelectedItemPosition())).getName());
                // The result arrives at updateListener; progress is shown until a listener changes
                // the toggle state.
                updateRequest = provider.outageDetails(updateListener, request, outage.getId());
            }
        }
    }

    /**
     * Returns the value it stores so callers can use the assignment inline.
     */
    public static boolean setScheduledMode(OutageCreateFragment fragment, boolean scheduledMode) {
        fragment.scheduledMode = scheduledMode;
        return scheduledMode;
    }

    /**
     * A null field fails without any error mark. An empty field is marked with the required-field
     * message, and a filled one has its mark removed.
     */
    public final boolean checkRequiredField(TextView field) {
        if (field == null) {
            return false;
        }
        if (field.getText().length() == 0) {
            field.setError(getResources().getString(R.string.required_field));
            return false;
        } else {
            field.setError(null);
            return true;
        }
    }

    /**
     * Long.MAX_VALUE is the marker applyPickedDate writes when a date is cleared while editing;
     * null counts as not cleared.
     */
    private static boolean isClearedDate(Long date) {
        return date != null && date == Long.MAX_VALUE;
    }

    public static OutageItem setOutage(OutageCreateFragment fragment, OutageItem outage) {
        fragment.outage = outage;
        return outage;
    }

    public static Person setSupportGroup(OutageCreateFragment fragment, Person supportGroup) {
        fragment.supportGroup = supportGroup;
        return supportGroup;
    }

    /**
     * Produces an abbreviated month, day, year and 12-hour time with an AM/PM marker in the
     * default locale. Any failure, including a null calendar, yields an empty string.
     */
    public String formatDate(Calendar date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:mm a");
            return formatter.format(date.getTimeInMillis());
        } catch (Exception e) {
        }
        return "";
    }

    public void clearFieldError(TextView view) {
        view.setError(null, null);
        // Setting an error can replace a view's right-hand compound drawable, so the calendar icon
        // is put back there.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
    }

    /**
     * Creating from an asset loads outage data by the asset's id into loadListener. Related-item
     * creation instead fetches the logged-in user's support group, unless it is already set.
     */
    @Override
    public void onServiceBound() {
        if (outageCreate && extraAsset != null) {
            outageRequest = requestHelper.getProvider().outage(loadListener, extraAsset.getId());
        } else if (relatedItemCreate) {
            if (supportGroup != null) {
                return;
            }
            supportGroupRequest = requestHelper.getProvider()
                    .supportGroupPerson(new OutagePersonListener(this),
                            MyITSMApplication.settings.getLoginId());
        }
    }

    /**
     * Any callback closes the picker guard, including those with null data or another key.
     */
    @Override
    public void onResult(String key, Bundle data) {
        pickerOpen = false;
        if (data != null) {
            if ("getTime".equals(key)) {
                final boolean clearDateField = data.getBoolean("extra_date_time_cleared");
                final Calendar calendar = (Calendar) data.getSerializable("extraParams");
                final DateType fieldId = (DateType) data.getSerializable("extra_date_picker_id");
                // Applies the result when a calendar came back or the field was cleared; a
                // dismissal with neither changes nothing, though the menu is still refreshed.
                if (calendar != null || (clearDateField && calendar == null)) {
                    applyPickedDate(calendar, clearDateField, fieldId);
                }
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * The date type picks the range, and the edge stored at click time picks the side of it.
     * Clearing an already empty date does nothing. Clearing sets the model date to null in create
     * mode or to the Long.MAX_VALUE marker in edit mode. A pick is stored directly when the
     * model's other edge is null, and otherwise only if validateAndSetEdgeDateTime accepts it.
     */
    public void applyPickedDate(final Calendar calendar, final boolean clearDateField, final DateType fieldId) {
        switch (fieldId) {
            case SCHEDULED_START: // fall through
            case SCHEDULED_END: {
                switch (scheduledEdge) {
                    case START: {
                        // Clearing in edit mode stores the marker, not null, so later picks on the
                        // other edge still go through the ordering check.
                        if (clearDateField && DateFormatUtils.isEmptyDate(outage.getScheduledStartDate())) {
                            break;
                        }
                        if (clearDateField) {
                            outage.setScheduledStartDate(outageCreate ? null : Long.MAX_VALUE);
                            scheduledStartDateValue.setText("");
                        } else if (outage.getScheduledEndDate() == null) {
                            scheduledDates.setStartDate(calendar);
                            scheduledStartDateValue.
                                    setText(formatDate((scheduledDates.getStartDate())));
                            outage.setScheduledStartDate(scheduledDates.getStartDate().
                                    getTimeInMillis());
                        } else if (scheduledDates.validateAndSetEdgeDateTime(
                                DateRange.Edge.START, calendar)) {
                            scheduledStartDateValue
                                    .setText(formatDate((scheduledDates.getStartDate())));
                            outage.setScheduledStartDate(
                                    scheduledDates.getStartDate().getTimeInMillis());
                        } else {
                            // A rejected pick leaves the label and the model at their old values,
                            // marks the label with an error and shows a long toast.
                            scheduledStartDateValue.setError(getResources()
                                    .getString(R.string.error_start_date_invalid));
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.error_start_date_invalid),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case END: {
                        if (clearDateField && DateFormatUtils.isEmptyDate(outage.getScheduledEndDate())) {
                            break;
                        }
                        if (clearDateField) {
                            // On create, a cleared end becomes null, so a following start pick
                            // takes the direct path with no ordering check.
                            outage.setScheduledEndDate(outageCreate ? null : Long.MAX_VALUE);
                            scheduledEndDateValue.setText("");
                        } else if (outage.getScheduledStartDate() == null) {
                            scheduledDates.setEndDate(calendar);
                            scheduledEndDateValue
                                    .setText(formatDate((scheduledDates.getEndDate())));
                            outage.setScheduledEndDate(scheduledDates.getEndDate()
                                    .getTimeInMillis());
                        } else if (scheduledDates.validateAndSetEdgeDateTime(
                                DateRange.Edge.END, calendar)) {
                            scheduledEndDateValue.setText(formatDate((scheduledDates.getEndDate())));
                            outage.setScheduledEndDate(scheduledDates
                                    .getEndDate().getTimeInMillis());
                        } else {
                            scheduledEndDateValue.setError(getResources().getString(
                                    R.string.error_end_date_invalid));
                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.error_end_date_invalid),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                break;
            }
            case ACTUAL_START: //fall through
            case ACTUAL_END: {
                // The actual-date branches follow the same rules as the scheduled ones, using
                // actualEdge and actualDates.
                switch (actualEdge) {
                    case START: {
                        if (clearDateField && DateFormatUtils.isEmptyDate(outage.getActualStartDate())) {
                            break;
                        }
                        if (clearDateField) {
                            outage.setActualStartDate(outageCreate ? null : Long.MAX_VALUE);
                            actualStartDateValue.setText("");
                        } else if (outage.getActualEndDate() == null) {
                            actualDates.setStartDate(calendar);
                            actualStartDateValue.setText(formatDate(actualDates.getStartDate()));
                            outage.setActualStartDate(actualDates.getStartDate().getTimeInMillis());
                        } else if (actualDates.validateAndSetEdgeDateTime(
                                DateRange.Edge.START, calendar)) {
                            actualStartDateValue.setText(formatDate(actualDates.getStartDate()));
                            outage.setActualStartDate(actualDates.getStartDate().getTimeInMillis());
                        } else {
                            actualStartDateValue.setError(getResources()
                                    .getString(R.string.error_start_date_invalid));
                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.error_start_date_invalid),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    case END: {
                        if (clearDateField && DateFormatUtils.isEmptyDate(outage.getActualEndDate())) {
                            break;
                        }
                        if (clearDateField) {
                            outage.setActualEndDate(outageCreate ? null : Long.MAX_VALUE);
                            actualEndDateValue.setText("");
                        } else if (outage.getActualStartDate() == null) {
                            actualDates.setEndDate(calendar);
                            actualEndDateValue.setText(formatDate(actualDates.getEndDate()));
                            outage.setActualEndDate(actualDates.getEndDate().getTimeInMillis());
                        } else if (actualDates.validateAndSetEdgeDateTime(
                                DateRange.Edge.END, calendar)) {
                            actualEndDateValue.setText(formatDate(actualDates.getEndDate()));
                            outage.setActualEndDate(actualDates.getEndDate().getTimeInMillis());
                        } else {
                            actualEndDateValue.setError(getResources().getString(
                                    R.string.error_end_date_invalid));
                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.error_end_date_invalid),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Reads the same flag as isScheduledMode.
     */
    public static boolean getScheduledMode(OutageCreateFragment fragment) { return fragment.scheduledMode; }
}
