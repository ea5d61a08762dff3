/*
 * Lets a user edit the scheduled, actual and needed-by dates of a change ticket, checks which of
 * them the ticket's timing and status make required, and shows a summary of schedule collisions.
 * onCreateView inflates the layout and calls bindViews, which applies write permissions, fills the
 * fields from the ticket in initDateListeners and marks required fields. Date picks come back
 * through onResult into onDatePicked, which writes each value to both the ticket and updatedAttrs
 * and then refreshes the wizard's dates icon. Collision data is loaded over a data service bound
 * in onActivityCreated and released in onDestroy.
 */
package com.zaldetra.myitsm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.util.SmartItUtils;
import app.ui.listeners.ChangeDatesNeededByClickListener;
import app.ui.listeners.ChangeDatesStartClickListener;
import app.ui.listeners.ChangeDatesEndClickListener;
import app.ui.listeners.ChangeDatesActualStartClickListener;
import app.ui.listeners.ChangeDatesClickListener;
import app.ui.listeners.CollisionsListener2;
import app.util2.DateFormatUtils;
import app.util2.TicketHelper;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CollisionSelectEditActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Relies on ticket, updatedAttrs, ticketType and ticketId being set on the base class before
 * onCreateView, because bindViews reads the ticket's access mappings and dates straight away.
 */
public class ChangeDatesFragment extends ChangeOptionsBaseFragment {
    public static final String TAG = ChangeDatesFragment.class.getName();

    public TextView scheduledStartValueView;
    public TextView scheduledStartLabelView;

    public TextView scheduledEndValueView;
    public TextView scheduledEndLabelView;

    public TextView actualStartValueView;
    public TextView actualStartLabelView;

    public TextView actualEndValueView;
    public TextView actualEndLabelView;

    public TextView neededDateValueView;
    public TextView neededDateLabelView;

    public Switch neededDateSwitch;

    /**
     * Both ranges start as midnight today when the ticket has no date for them, and are then
     * overwritten edge by edge from the ticket's timestamps in initDateListeners.
     */
    public DateRange scheduledRange;
    public DateRange actualRange;

    /**
     * Optional observer; onDatePicked notifies it only for scheduled start or end picks that
     * DateUtil reports as decreasing the dates.
     */
    public DateChangeListener dateChangeListener;

    /**
     * Handle of the pending collision request, kept so onDestroy can unsubscribe it from the
     * provider before unbinding.
     */
    public InProgress<CollisionResponse[]> collisionInProgress;
    public ArrayList<Collision> collisions;

    /**
     * True when loadCollisions was given an explicit request and false for the default request
     * built from the ticket id; showCollisionLink forwards it as "extraIsCollision".
     */
    public boolean isCollisionFlag;

    public LinearLayout collisionLayout;
    public TextView collisionMessageView;
    public FontIconTextView collisionIconView;

    /**
     * Created lazily in onActivityCreated with this fragment as its second argument, so the
     * fragment receives its onServiceBound callback.
     */
    public DataServiceConnection dataServiceConnection;
    /**
     * Views returned by ViewStyler.markRequiredFields in onCreateView; both validation methods
     * pass this list to ViewStyler.hasEmptyRequiredField.
     */
    public List<View> disabledViews = new ArrayList<View>();

    /**
     * The four arrays below are parallel and are passed together to ViewStyler.markRequiredFields,
     * so entry i of each must describe the same field: 0 scheduled start, 1 scheduled end, 2
     * actual start, 3 actual end, 4 needed-by date. Adding a date field means adding it at the
     * same index in all four.
     */
    public static final int[] fieldNameStrings = {R.string.req_schedule_start_date,
                                                R.string.req_schedule_end_date,
                                                R.string.req_actual_start_date,
                                                R.string.req_actual_end_date,
                                                R.string.req_target_date
                                                };
    public static final int[] labelViewIds = {R.id.scheduledStartDateLabelTextView,
                                                R.id.scheduledEndDateLabelTextView,
                                                R.id.actualStartDateLabelTextView,
                                                R.id.actualEndDateLabelTextView,
                                                R.id.neededDateLabelTextView
                                                };
    public static final int[] labelTextIds = {R.string.label_startTime,
                                                R.string.label_endTime,
                                                R.string.label_startTime,
                                                R.string.label_endTime,
                                                R.string.by_date
                                                };

    public static int[] valueViewIds = {R.id.scheduledStartDateValueTextView,
                                            R.id.scheduledEndDateValueTextView,
                                            R.id.actualStartDateValueTextView,
                                            R.id.actualEndDateValueTextView,
                                            R.id.neededDateValueTextView
                                            };

    /**
     * Both calendars are taken from the current time and truncated to midnight, so the range
     * starts and ends at the same instant, 00:00:00.000 today in the default time zone. Two
     * separate instances are built so that later edits to one edge do not change the other.
     */
    public static DateRange createTodayRange() {
        Calendar startToday = GregorianCalendar.getInstance();
        startToday.add(Calendar.DAY_OF_YEAR, 0);
        startToday.set(Calendar.HOUR_OF_DAY, 0);
        startToday.set(Calendar.MINUTE, 0);
        startToday.set(Calendar.SECOND, 0);
        startToday.set(Calendar.MILLISECOND, 0);
        Calendar endToday = GregorianCalendar.getInstance();
        endToday.add(Calendar.DAY_OF_YEAR, 0);
        endToday.set(Calendar.HOUR_OF_DAY, 0);
        endToday.set(Calendar.MINUTE, 0);
        endToday.set(Calendar.SECOND, 0);
        endToday.set(Calendar.MILLISECOND, 0);
        return new DateRange(startToday, endToday);
    }

    /**
     * Reports the new timestamp of a scheduled range edge, START or END; the value can be null
     * when the scheduled date was cleared.
     */
    public interface DateChangeListener {
        void onEdgeDateChanged(DateRange.Edge edge, Long timestamp);
    }

    /**
     * Sums getCollisionCount over every collision for the message text and colours it red if any
     * configuration item of any collision has an open status, grey otherwise. The break leaves
     * only the inner loop, so counting goes on through all collisions; for example counts 2 and 3
     * with one open item show "5" in red. Nothing is changed when the list is null or empty, so
     * the previous text stays.
     */
    public void updateCollisionMessage() {
        if (collisions == null || collisions.isEmpty()) {
            return;
        }

        int collisionCount = 0;
        boolean hasConflict = false;

        for (Collision collisionResponse : collisions) {
            collisionCount += collisionResponse.getCollisionCount();

            for (CollisionConfigurationItems ci : collisionResponse.getConfigurationItems()) {
                if (MetadataRepository.isOpenStatus(ci.getCollisionStatus())) {
                    hasConflict = true;
                    break;

                }

            }

        }

        collisionMessageView.setText(getString(R.string.change_collision_message, String.valueOf(collisionCount)));
        if (hasConflict) {
            collisionMessageView.setTextAppearance(getActivity(), R.style.MediumRed16TextView);
            collisionIconView.setIconColorResId(R.color.red_regular);
        } else {
            collisionMessageView.setTextAppearance(getActivity(), R.style.MediumGrey16TextView);
            collisionIconView.setIconColorResId(R.color.dove_gray);
        }
    }
    /**
     * Existing tickets load collisions with the default request built from the ticket id; new
     * tickets skip this until a request is supplied to loadCollisions.
     */
    @Override
    public void onServiceBound() {
        if (!isNewTicketFlag()) {
            loadCollisions(null);
        }
    }

    /**
     * Takes the modified ticket and pending updates from the bundle when present and keeps the
     * current ones otherwise, then pushes both into the custom field builder and reruns the
     * required-field checks on the current view.
     */
    @Override
    public void restoreState(Bundle bundle) {

        if (bundle.getSerializable("extraModifiedTicket")!=null) {
            ticket = (TicketItem) bundle.getSerializable("extraModifiedTicket");
        }

        if (bundle.getSerializable("extraUpdatedAttrs")!=null) {
            updatedAttrs = (UpdateIncidentObject) bundle.getSerializable("extraUpdatedAttrs");
        }

        customViewBuilder.setFieldValues(ticket.getCustomFields());
        customViewBuilder.setModifiedValues(updatedAttrs.getCustomFields());

        refreshDateFields(this.getView());
    }


    /**
     * Looks up every date view once, then disables the value and label of each date group whose
     * write permission is missing; hasWritePermissionDefaultYes is the variant used for the three
     * date groups, while showCollisionLink checks collision permission with hasWritePermission.
     */
    public void bindViews(View v) {
        scheduledStartValueView = (TextView) v.findViewById(R.id.scheduledStartDateValueTextView);
        scheduledStartLabelView = (TextView) v.findViewById(R.id.scheduledStartDateLabelTextView);

        scheduledEndValueView = (TextView) v.findViewById(R.id.scheduledEndDateValueTextView);
        scheduledEndLabelView = (TextView) v.findViewById(R.id.scheduledEndDateLabelTextView);

        actualStartValueView = (TextView) v.findViewById(R.id.actualStartDateValueTextView);
        actualStartLabelView = (TextView) v.findViewById(R.id.actualStartDateLabelTextView);

        actualEndValueView = (TextView) v.findViewById(R.id.actualEndDateValueTextView);
        actualEndLabelView = (TextView) v.findViewById(R.id.actualEndDateLabelTextView);

        neededDateValueView = (TextView) v.findViewById(R.id.neededDateValueTextView);
        neededDateLabelView = (TextView) v.findViewById(R.id.neededDateLabelTextView);

        neededDateSwitch = (Switch) v.findViewById(R.id.needed_date);

        collisionLayout = (LinearLayout) v.findViewById(R.id.changeCollisonLayout);
        collisionMessageView = (TextView) v.findViewById(R.id.changeCollisonMessage);
        collisionIconView = (FontIconTextView) v.findViewById(R.id.changeCollisonIcon);


        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.SCHEDULEDDATE)) {
            scheduledStartValueView.setEnabled(false);
            scheduledStartLabelView.setEnabled(false);

            scheduledEndValueView.setEnabled(false);
            scheduledEndLabelView.setEnabled(false);
        }

        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.ACTUALDATE)) {
            actualStartValueView.setEnabled(false);
            actualStartLabelView.setEnabled(false);

            actualEndValueView.setEnabled(false);
            actualEndLabelView.setEnabled(false);
        }

        if (!AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.TARGETDATE)) {
            neededDateValueView.setEnabled(false);
            neededDateLabelView.setEnabled(false);
        }

        // Existing tickets never show the needed-by switch row; they always show both the dates
        // block and the needed-by field, whereas new tickets let the switch choose between them.
        if (!isNewTicketFlag()) {
            v.findViewById(R.id.neededDateViewLayout).setVisibility(View.GONE);
            v.findViewById(R.id.dates_block).setVisibility(View.VISIBLE);
            v.findViewById(R.id.neededDateLayout).setVisibility(View.VISIBLE);
        }

        // Must run after all the findViewById calls above, because it attaches listeners to these
        // fields and fills them from the ticket.
        initDateListeners();

        // Adds the default custom field panels into the same inflated view.
        addCustomPanelsDefault(v);
    }

    /**
     * Returns false when any required date is blank, and as a side effect rewrites the labels and
     * visibility of the date fields. Labels are first reset to plain text and the scheduled rows
     * shown, then each required field gets a label with a red asterisk. The required set comes
     * from the ticket type's configuration and from the ticket's timing and status, which can add
     * to it.
     */
    public boolean refreshDateFields(View v) {
        boolean validation = true;
        final String required = getResources().getString(R.string.red_asterisk);
        final String startDate = getResources().getString(R.string.label_startTime) + required;
        final String endDate = getResources().getString(R.string.label_endTime) + required;

        // The switch may not be bound yet when this runs, so it is looked up from the given view
        // instead.
        if (neededDateSwitch == null) {
            neededDateSwitch = (Switch) v.findViewById(R.id.needed_date);
        }

        scheduledStartLabelView.setText(R.string.label_startTime);
        scheduledEndLabelView.setText(R.string.label_endTime);
        actualStartLabelView.setText(R.string.label_startTime);
        actualEndLabelView.setText(R.string.label_endTime);

        v.findViewById(R.id.scheduledStartDateLayout).setVisibility(View.VISIBLE);
        v.findViewById(R.id.scheduledEndDateLayout).setVisibility(View.VISIBLE);
        v.findViewById(R.id.scheduledTime).setVisibility(View.VISIBLE);
        if (isNewTicketFlag()) {
            v.findViewById(R.id.neededDateViewLayout).setVisibility(View.VISIBLE);
        }
        neededDateValueView.setEnabled(AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(), AccessMappingId.TARGETDATE));
        // Starts from the generic required-field check over the views marked in onCreateView; the
        // checks below can only turn a true result into false, never the reverse.
        validation = ViewStyler.hasEmptyRequiredField(disabledViews, true) ? false: true;

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_start_date))){
            scheduledStartLabelView.setText(Html.fromHtml(startDate));
            if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())) {
                validation = false;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_end_date))) {
            scheduledEndLabelView.setText(Html.fromHtml(endDate));
            if (TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                validation = false;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_start_date))) {
            actualStartLabelView.setText(Html.fromHtml(startDate));

            if (TicketHelper.isNullOrBlank(actualStartValueView.getText())) {
                validation = false;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_end_date))) {
            actualEndLabelView.setText(Html.fromHtml(endDate));

            if (TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                validation = false;
            }
        }

        // Timing and status are compared ignoring case, and a missing status becomes null, which
        // equalsIgnoreCase treats as no match.
        final String timing = ticket.getTiming();
        final String status = ticket.getStatus() == null ? null: ticket.getStatus().getValue();

        // For Emergency or No Impact timing, a closed or completed ticket needs both actual dates.
        // Any status other than unprintable, draft, pending or cancelled needs both scheduled
        // dates. For example, an Emergency ticket in Scheduled status must have scheduled start
        // and end but not actual dates.
        if ("Emergency".equalsIgnoreCase(timing) || "No Impact".equalsIgnoreCase(timing)) {
            if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status) || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                actualStartLabelView.setText(Html.fromHtml(startDate));
                actualEndLabelView.setText(Html.fromHtml(endDate));

                if (TicketHelper.isNullOrBlank(actualStartValueView.getText()) || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = false;
                }
            }

            if (TicketHelper.isNotPrintable(status) || TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status)
                || TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                //do nothing
            } else {
                scheduledStartLabelView.setText(Html.fromHtml(startDate));
                scheduledEndLabelView.setText(Html.fromHtml(endDate));

                if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText()) || TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                    validation = false;
                }
            }

            // These timings never use a needed-by date: the switch row is hidden, an existing
            // ticket's needed-by field is disabled, and a new ticket's switch is turned off, which
            // also fires its listener.
            v.findViewById(R.id.neededDateViewLayout).setVisibility(View.GONE);
            if (!isNewTicketFlag()) {
                neededDateValueView.setEnabled(false);
            } else {
                neededDateSwitch.setChecked(false);
            }
        } else if ("Latent".equalsIgnoreCase(timing)) {
            if (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                //do nothing
            } else {
                actualStartLabelView.setText(Html.fromHtml(startDate));
                actualEndLabelView.setText(Html.fromHtml(endDate));

                if (TicketHelper.isNullOrBlank(actualStartValueView.getText()) || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = false;
                }
            }

            v.findViewById(R.id.scheduledStartDateLayout).setVisibility(View.GONE);
            v.findViewById(R.id.scheduledEndDateLayout).setVisibility(View.GONE);
            v.findViewById(R.id.scheduledTime).setVisibility(View.GONE);
            v.findViewById(R.id.neededDateViewLayout).setVisibility(View.GONE);

            if (!isNewTicketFlag()) {
                neededDateValueView.setEnabled(false);
            } else {
                neededDateSwitch.setChecked(false);
            }

        } else {
            // For every other timing, closed or completed tickets need actual dates, and the six
            // scheduled-through-closed statuses need scheduled dates; a completed ticket therefore
            // needs all four.
            if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                actualStartLabelView.setText(Html.fromHtml(startDate));
                actualEndLabelView.setText(Html.fromHtml(endDate));

                if (TicketHelper.isNullOrBlank(actualStartValueView.getText())
                        || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = false;
                }
            }

            if (TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)) {
                scheduledStartLabelView.setText(Html.fromHtml(startDate));
                scheduledEndLabelView.setText(Html.fromHtml(endDate));

                if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())
                        || TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                    validation = false;
                }
            }

            // Re-enables the switch for new tickets, since only these other timings allow a
            // needed-by date.
            if (isNewTicketFlag()) {
                neededDateSwitch.setEnabled(true);
            }
        }
        return validation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses an existing connection and binds only if it is not bound yet, so repeated
        // activity creation does not bind twice.
        if (dataServiceConnection == null) {
            dataServiceConnection = new DataServiceConnection(getActivity(), this);
        }
        if (!dataServiceConnection.isBound()) {
            dataServiceConnection.bind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and is attached by the fragment framework when
        // this view is returned.
        final View v = inflater.inflate(R.layout.change_edit_dates, null);
        bindViews(v);

        // Runs after bindViews so it styles views that already carry their permission state and
        // listeners; the returned list then replaces the initial empty list.
        disabledViews = ViewStyler.markRequiredFields(ticketType, v, fieldNameStrings, labelViewIds, labelTextIds, valueViewIds);

        return v;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing comes first because the provider is reached through the connection, which
        // is no longer usable after unbind.
        if (dataServiceConnection != null && dataServiceConnection.isBound()) {
            dataServiceConnection.getProvider().unsubscribe(collisionInProgress);
            dataServiceConnection.unbind();
        }

        super.onDestroy();
    }

    /**
     * Blanks all four scheduled and actual dates in the ticket, in the pending updates and on
     * screen, so a new ticket switched to a needed-by date carries none of them.
     */
    public void clearDates() {
        ticket.setActualEndDate(null);
        ticket.setActualStartDate(null);
        ticket.setScheduledStartDate(null);
        ticket.setScheduledEndDate(null);

        updatedAttrs.setActualEndDate(null);
        updatedAttrs.setActualStartDate(null);
        updatedAttrs.setScheduledStartDate(null);
        updatedAttrs.setScheduledEndDate(null);

        actualStartValueView.setText("");
        actualEndValueView.setText("");
        scheduledEndValueView.setText("");
        scheduledStartValueView.setText("");
    }

    public boolean isScheduleIncomplete() {
        final boolean scheduledStartEmpty = TicketHelper.isNullOrBlank(scheduledStartValueView.getText());
        final boolean scheduledEndEmpty = TicketHelper.isNullOrBlank(scheduledEndValueView.getText());

        return scheduledEndEmpty || !scheduledStartEmpty;
    }

    /**
     * Wires the needed-by switch and the click listeners, then fills the four date fields and the
     * needed-by field from the ticket's timestamps. Any exception is caught and logged only when
     * logging is enabled, so a failure part way leaves the remaining fields unset without stopping
     * view creation.
     */
    public void initDateListeners() {
        try {
            // For a new ticket, turning the switch on shows the needed-by field, hides the dates
            // block and clears all four dates; turning it off restores the dates block and clears
            // the target date. For an existing ticket both sections simply stay visible. The
            // listener does nothing once the fragment has no view.
            neededDateSwitch.setOnCheckedChangeListener((compoundButton, selected) -> {
                if (getView() == null) {
                    return;
                }
                if (isNewTicketFlag()) {
                    if (selected) {
                        getView().findViewById(R.id.neededDateLayout).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.dates_block).setVisibility(View.GONE);
                        clearDates();
                    } else {
                        getView().findViewById(R.id.dates_block).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.neededDateLayout).setVisibility(View.GONE);
                        setTargetDate(null);
                    }
                } else {
                    getView().findViewById(R.id.dates_block).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.neededDateLayout).setVisibility(View.VISIBLE);
                }
            });


            // Label and value share one listener per field, so tapping either opens the same
            // picker.
            this.neededDateValueView.setOnClickListener(neededDateClickListener);
            this.neededDateLabelView.setOnClickListener(neededDateClickListener);

            this.scheduledStartValueView.setOnClickListener(scheduledStartClickListener);
            this.scheduledStartLabelView.setOnClickListener(scheduledStartClickListener);

            this.scheduledEndValueView.setOnClickListener(scheduledEndClickListener);
            this.scheduledEndLabelView.setOnClickListener(scheduledEndClickListener);

            this.actualStartValueView.setOnClickListener(actualStartClickListener);
            this.actualStartLabelView.setOnClickListener(actualStartClickListener);

            this.actualEndValueView.setOnClickListener(actualEndClickListener);
            this.actualEndLabelView.setOnClickListener(actualEndClickListener);

            // Keeps a range that already exists, so dates picked earlier in this fragment's life
            // are not reset to today.
            if (scheduledRange == null) {
                // use the default today range
                scheduledRange = createTodayRange();

            }

            // Timestamps are epoch milliseconds; each one replaces only its own edge of the range,
            // so a ticket with just a start date keeps midnight today as its end.
            if (ticket.getScheduledStartDate() != null) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(ticket.getScheduledStartDate());
                scheduledRange.setStartDate(start);
                scheduledStartValueView.setText(DateFormatUtils.formatCalendarDateTime(scheduledRange.getStartDate()));
            }

            if (ticket.getScheduledEndDate() != null) {
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(ticket.getScheduledEndDate());
                scheduledRange.setEndDate(end);
                scheduledEndValueView.setText(DateFormatUtils.formatCalendarDateTime(scheduledRange.getEndDate()));
            }

            if (actualRange == null) {
                actualRange = createTodayRange();
            }

            if (ticket.getActualStartDate() != null) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(ticket.getActualStartDate());
                actualRange.setStartDate(start);

                actualStartValueView.setText(DateFormatUtils.formatCalendarDateTime(actualRange.getStartDate()));
            }

            if (ticket.getActualEndDate() != null) {
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(ticket.getActualEndDate());
                actualRange.setEndDate(end);

                actualEndValueView.setText(DateFormatUtils.formatCalendarDateTime(actualRange.getEndDate()));
            }

            // The needed-by date is only shown; it is not stored in a range, since the ticket and
            // updatedAttrs hold it directly.
            if (ticket.getTargetDate() != null) {
                Calendar target = Calendar.getInstance();
                target.setTimeInMillis(ticket.getTargetDate());
                neededDateValueView.setText(DateFormatUtils.formatCalendarDateTime(target));
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG +  " ", ex);
            }
        }
    }

    /**
     * Returns whether the ticket's timing and status allow editing dates, using the same timing
     * groups as refreshDateFields. Emergency or No Impact tickets are not editable when the status
     * is unprintable, draft, pending or cancelled, unless it is closed or completed. Latent
     * tickets are not editable when pending or cancelled. Any other timing is editable only in the
     * six scheduled-through-closed statuses, so a null status gives false there but true for
     * Latent timing.
     */
    public static boolean isDateFieldEditable(final TicketItem ticket) {
        boolean isEditable = true;
        final String status = ticket.getStatus() == null? null: ticket.getStatus().getValue();
        final String timing = ticket.getTiming();

        if ("Emergency".equalsIgnoreCase(timing) || "No Impact".equalsIgnoreCase(timing)) {
            if (TicketHelper.isNotPrintable(status) || TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status) || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                    //do nothing
                } else {
                    isEditable = false;
                }
            }
        } else if ("Latent".equalsIgnoreCase(timing)) {
            if (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                isEditable = false;
            }
        } else {

            if (!TicketHelper.isNotPrintable(status)) {
                if (TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
                        || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)) {
                } else {
                    isEditable = false;
                }
            } else {
                isEditable = false;
            }
        }

        return isEditable;
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    /**
     * Always empties the needed-by text whatever the timestamp, so it is used to clear the field;
     * onDatePicked sets the text itself when a real date is chosen.
     */
    public void setTargetDate(Long timestamp) {
        ticket.setTargetDate(timestamp);
        updatedAttrs.setTargetDate(timestamp);
        neededDateValueView.setText("");
    }

    /**
     * Shows the collision row only when collisions have been received; otherwise it leaves the row
     * as it is. The click handler is created on each call and captures the given request, so a
     * later call replaces it with the newer request.
     */
    public void showCollisionLink(final CollisionRequest request) {
        if (collisions != null && !collisions.isEmpty()) {
            updateCollisionMessage();
            collisionLayout.setVisibility(View.VISIBLE);

            collisionLayout.setOnClickListener(v -> {
                final Intent collisionIntent = new Intent(getActivity(), CollisionSelectEditActivity.class);

                collisionIntent.putExtra("extraId", ticketId);
                collisionIntent.putExtra("extraType", ticketType);

                IntentDataHelper.put(collisionIntent, ticket, "extraTicket");

                collisionIntent.putExtra("extraIsCollision", isCollisionFlag);

                // Forwards the other impacted assets from this fragment's own activity intent, so
                // the collision screen sees the same related assets.
                IntentDataHelper.put(collisionIntent, (Relation[]) IntentDataHelper.get(getActivity().getIntent(), "other_impacted_assets"), "other_impacted_assets");
                collisionIntent.putExtra("extraCollisionRequest", request);

                boolean hasCollisionPermission = ticket != null
                        && AccessMapping.hasWritePermission(ticket.getAccessMappings(),
                        AccessMappingId.COLLISION);


                // Opens the collision screen in new-ticket mode both for new tickets and when the
                // user lacks write permission on collisions, and in edit mode only for existing
                // tickets with that permission.
                if (isNewTicketFlag() || !hasCollisionPermission) {
                    collisionIntent.putExtra("extraIsNewTicket", true);
                } else {
                    collisionIntent.putExtra("extraIsFromEdit", true);
                }

                // Started from the activity, not the fragment, so the result with request code
                // 60301 arrives in the activity's onActivityResult.
                getActivity().startActivityForResult(collisionIntent, 60301);
            });
        }
    }

    /**
     * Clears any error shown on the field and puts the calendar icon at its end edge, leaving the
     * other three drawable positions empty.
     */
    public void decorateDateField(TextView dateView) {
        dateView.setError(null, null);
        dateView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.calendar, 0);
    }

    public void setCollisionFlag(boolean flag) {
        this.isCollisionFlag = flag;
    }


    /**
     * Dispatches on the ordinal of the picker type, so reordering DateUtil.DateType changes which
     * branch runs. With clear set, calendar may be null, because onResult also passes clear picks
     * through. The wizard's dates icon is refreshed after every branch.
     */
    public void onDatePicked(Calendar calendar, boolean clear, DateUtil.DateType type) {
        switch (type.ordinal()) {
            // scheduled and actual dates
            case 0:
            case 1:
            case 2:
            case 3:
                // DateUtil.applyDateChange updates the ticket, updatedAttrs, both ranges and the
                // four value views together and reports whether the change decreased the dates;
                // only scheduled start or end changes with that result reach the listener.
                boolean datesDecreased = DateUtil.applyDateChange(
                        type, calendar, clear, ticket, updatedAttrs, scheduledRange,
                        actualRange, scheduledStartValueView, scheduledEndValueView,
                        actualStartValueView, actualEndValueView, isNewTicketFlag());

                if (dateChangeListener != null && datesDecreased) {
                    if (type == DateUtil.DateType.SCHEDULED_START) {
                        dateChangeListener.onEdgeDateChanged(DateRange.Edge.START,
                                ticket.getScheduledStartDate());
                    } else if (type == DateUtil.DateType.SCHEDULED_END) {
                        dateChangeListener.onEdgeDateChanged(DateRange.Edge.END,
                                ticket.getScheduledEndDate());
                    }
                }

                break;

            // target date
            case 4:
                // Clearing an already empty target date is a no-op and skips the update, although
                // the icon refresh below still runs.
                if (clear && DateFormatUtils.isEmptyDate(ticket.getTargetDate())) {
                    break;
                }

                if (clear) {
                    // Clearing stores null for a new ticket but Long.MAX_VALUE for an existing
                    // one; in both cases setTargetDate blanks the shown text.
                    setTargetDate(isNewTicketFlag() ? null : Long.MAX_VALUE);
                } else {
                    // A picked target date updates the displayed text, the ticket and the pending
                    // updates together, so the screen and the saved value stay in step.
                    neededDateValueView.setText(DateFormatUtils.formatCalendarDateTime(calendar));
                    ticket.setTargetDate(calendar.getTimeInMillis());
                    updatedAttrs.setTargetDate(calendar.getTimeInMillis());
                }
                break;

            // custom date fields
            case 5:
                if (customViewBuilder != null) {
                    customViewBuilder.onDateSet(calendar, clear);
                }
                break;

            // Ordinals 5 and 6 take the same path; both are handed to the custom field builder,
            // which applies the picked date.
            case 6:
                if (customViewBuilder != null) {
                    customViewBuilder.onDateSet(calendar, clear);
                }
                break;
        }
        if(panelHost != null) {
            panelHost.setIconMarked(WizardProgressBar.IconType.DATES, isScheduleRequiredFieldEmpty());
        }
    }

    /**
     * Returns true when the dates step still lacks a required value, for the wizard icon. It uses
     * the same rules as refreshDateFields but inverted and without touching labels, and it also
     * reports true when the ticket has a scheduled end date but no scheduled start. Scheduled and
     * actual checks read the value views, so they reflect what is on screen.
     */
    private boolean isScheduleRequiredFieldEmpty() {
        final String timing, status;
        final Long scheduledEndDate;


        timing = ticket.getTiming();

        status = ticket.getStatus() == null? null: ticket.getStatus().getValue();

        scheduledEndDate = ticket.getScheduledEndDate();
        if (scheduledEndDate != null && ticket.getScheduledStartDate() == null) {
            return true;
        }
        // Any empty field among the views marked in onCreateView makes the step incomplete before
        // the per-field checks run.
        if (ViewStyler.hasEmptyRequiredField(disabledViews, true) ? true: false) {
            return true;
        }

        boolean validation = false;
        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_start_date))) {
            if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())) {
                validation = true;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_schedule_end_date))) {
            if (TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                validation = true;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_start_date))) {
            if (TicketHelper.isNullOrBlank(actualStartValueView.getText())) {
                validation = true;
            }
        }

        if (ViewStyler.isRequiredField(ticketType, getString(R.string.req_actual_end_date))) {
            if (TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                validation = true;
            }
        }

        // Same timing and status groups as refreshDateFields: for example a Latent ticket in
        // Scheduled status with a blank actual end returns true, while in Pending status it does
        // not.
        if ("Emergency".equalsIgnoreCase(timing) || "No Impact".equalsIgnoreCase(timing)) {
            if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)|| TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                if (TicketHelper.isNullOrBlank(actualStartValueView.getText()) || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = true;
                }
            }

            if (TicketHelper.isNotPrintable(status) || TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status)
                || TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                //do nothing
            } else {
                if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText()) || TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                    validation = true;
                }
            }

        } else if ("Latent".equalsIgnoreCase(timing)) {
            if (TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
                //do nothing
            } else {
                if (TicketHelper.isNullOrBlank(actualStartValueView.getText()) || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = true;
                }
            }
        } else {
            if (TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)) {
                if (TicketHelper.isNullOrBlank(actualStartValueView.getText())
                        || TicketHelper.isNullOrBlank(actualEndValueView.getText())) {
                    validation = true;
                }
            }

            if (TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
                    || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)) {
                if (TicketHelper.isNullOrBlank(scheduledStartValueView.getText())
                        || TicketHelper.isNullOrBlank(scheduledEndValueView.getText())) {
                    validation = true;
                }
            }

        }

        return validation;
    }

    /**
     * Clears the pending flag for any action, then routes by action name. A time result goes to
     * onDatePicked only when there is a calendar or the field was cleared, so a dismissed picker
     * changes nothing. Refresh reloads the ticket from the bundle and save is passed on.
     */
    @Override
    public void onResult(String action, Bundle resultData) {
        pendingFlag = false;
        if (resultData != null) {
            if ("getTime".equals(action)) {
                boolean clear = resultData.getBoolean("extra_date_time_cleared");
                Calendar calendar = (Calendar) resultData.getSerializable("extraParams");
                DateUtil.DateType type
                        = (DateUtil.DateType) resultData.getSerializable("extra_date_picker_id");

                if (calendar != null || clear) {
                    onDatePicked(calendar, clear, type);
                }
            } else if ("refreshTicketData".equals(action)) {
                restoreState(resultData);
            } else if ("saveTicketData".equals(action)) {
                deliverResult("saveTicketData", resultData);
            }
        }
    }

    /**
     * A null request means the default check for the ticket's own id and sets isCollisionFlag
     * false; a supplied request sets it true. Requests without their required fields hide the
     * collision row and send nothing. When TicketDetailActivity.shouldAutoTriggerCollision accepts
     * the impacted assets, the method returns without a request.
     */
    public void loadCollisions(CollisionRequest collisionRequest) {
        if (collisionRequest == null) {
            isCollisionFlag = false;
            collisionRequest = new CollisionRequest(ticketId);
        } else {
            isCollisionFlag = true;
        }

        if (collisionRequest.areRequiredFieldsSet()) {
            Relation[] assets =
                    (Relation[]) IntentDataHelper.get(getActivity().getIntent(), "other_impacted_assets");

            if (TicketDetailActivity.shouldAutoTriggerCollision(assets)) {
                return;
            }
            collisionRequest.setType(ticketType);
            // The in-progress handle is kept for onDestroy, and the response is delivered to
            // CollisionsListener2 along with this fragment and the request.
            collisionInProgress = dataServiceConnection.getProvider().getCollision(collisionRequest,
                new CollisionsListener2(ChangeDatesFragment.this, collisionRequest));
        } else {
            collisionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These field initialisers run when the fragment is constructed, before onCreateView, so the
     * listeners already exist when initDateListeners attaches them. Each one holds this fragment;
     * the actual end field uses the general ChangeDatesClickListener.
     */
    public View.OnClickListener neededDateClickListener = new ChangeDatesNeededByClickListener(this);
    public View.OnClickListener scheduledStartClickListener = new ChangeDatesStartClickListener(this);
    public View.OnClickListener scheduledEndClickListener = new ChangeDatesEndClickListener(this);
    public View.OnClickListener actualStartClickListener = new ChangeDatesActualStartClickListener(this);
    public View.OnClickListener actualEndClickListener = new ChangeDatesClickListener(this);
}
