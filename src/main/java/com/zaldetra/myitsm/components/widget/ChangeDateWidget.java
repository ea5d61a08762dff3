/*
 * Edits and shows either a start/end date pair (scheduled or actual) or a single target date,
 * chosen by fieldKey, and tracks change collisions for the chosen dates. setData picks the label
 * and resets unset ends to the max-calendar marker. For change tickets it derives whether the
 * field is required from timing and status, then copies the ticket's dates into dateRange, sets
 * editability and calls applyDateRange. applyDateRange writes the text and the collision request's
 * dates and calls refreshCollisions, which sends a getCollisions request through the listener once
 * the request's required fields are set. Results return through setCollisions, which drives the
 * collision layout, and configuration item changes also end in refreshCollisions.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.callbacks.DataMarker;
import app.ui.widget.listeners.ChangeDateClickListener;
import app.ui.widget.listeners.ChangeDateCollisionClickListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;
import app.util2.TicketFormBuilder;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class ChangeDateWidget extends FlyWidget implements DataServiceConnection.BindingCallback
{
    public TextView labelView;
    public TextView valueView;
    public TextView collisionMessage;
    public FontIconTextView collisionIcon;
    public View collisionLayout;
    /**
     * Current start and end; an end equal to the max calendar counts as unset. setData creates the
     * range if it is absent.
     */
    public DateRange dateRange;
    /**
     * The switch handler casts this to TicketFormBuilder, so any listener set here must be one.
     */
    public DataMarker needByDateListener;
    public View.OnClickListener valueClickListener;
    /**
     * Set by setBoolCollisionDatesEdited and read through the static isCollisionDatesEdited.
     */
    public boolean collisionDatesEdited;
    public View.OnClickListener collisionClickListener;
    /**
     * Starts with a null id; refreshCollisions builds a new one with the ticket id only if this
     * field has become null.
     */
    public CollisionRequest collisionRequest = new CollisionRequest(null);
    /**
     * Collisions from the last result, excluding the ticket's own entry; null until setCollisions
     * first runs.
     */
    public ArrayList<Collision> collisions;
    public String fieldKey;
    /**
     * Related configuration item count, sent as relatedCIs by getCollisions.
     */
    public int relatedCiCount;
    public String logTag = ChangeDateWidget.class.getName();
    /**
     * Present only in layouts that contain it, so isNeededDateChecked and updateNeededDateSwitch
     * check it for null.
     */
    public Switch neededDateSwitch;

    public ChangeDateWidget(Context context, boolean readOnly, boolean isnew, String fieldId, String key)
    {
        super(context, readOnly, fieldId);
        new SimpleDateFormat("MMM d, yyyy");
        new SimpleDateFormat("MMM d, yyyy h:mm a");
        new SimpleDateFormat("hh:mm aa");
        this.valueClickListener = new ChangeDateClickListener(this);
        this.collisionClickListener = new ChangeDateCollisionClickListener(this);
        // isNew and fieldKey are assigned before inflateLayout, which checks both to decide
        // whether to show the needed-date switch.
        this.isNew = isnew;
        this.fieldKey = key;
        inflateLayout(isEditMode() ? R.layout.change_dates_edit : R.layout.fly_field_layout);
    }

    @Override
    public void addTextWatcher()
    {
    }

    public View inflateLayout(int layoutResId)
    {
        View layout = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, this);
        labelView = (TextView) layout.findViewById(R.id.label);
        valueView = (TextView) layout.findViewById(R.id.value);
        
        ViewGroup labelAndValue = (ViewGroup) layout.findViewById(R.id.labelValueLayout);

        collisionLayout = layout.findViewById(R.id.changeCollisonLayout);
        collisionMessage = (TextView) layout.findViewById(R.id.changeCollisonMessage);
        collisionIcon = (FontIconTextView) layout.findViewById(R.id.changeCollisonIcon);
        
        ViewGroup neededDateViewLayout = (ViewGroup) layout.findViewById(R.id.neededDateViewLayout);
        neededDateSwitch = (Switch) layout.findViewById(R.id.needed_date);
        
        
		// A new target date in edit mode starts with the date row hidden behind the needed-date
		// switch.
		if ("targetDate".equalsIgnoreCase(fieldKey) && isEditMode() && isNew())
		{
			labelAndValue.setVisibility(View.GONE);
			neededDateViewLayout.setVisibility(View.VISIBLE);
			
			// Turning the switch off hides the date row and clears the ticket's target date. It
			// also resets the range to max calendar at both ends, and through applyDateRange that
			// clears the request dates. In either case the form builder is told the new switch
			// state.
			neededDateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (isChecked)
					labelAndValue.setVisibility(View.VISIBLE);
				else
				{
					labelAndValue.setVisibility(View.GONE);
					ticketItem.setTargetDate(null);
					Calendar maxCalendar = DateFormatUtils.maxCalendar();
					applyDateRange(new DateRange(maxCalendar, maxCalendar));
				}
				if (needByDateListener != null)
					((TicketFormBuilder) needByDateListener).updateScheduleDates(isChecked);
			});
		}
		
        return layout;
    }

    @Override
    public View getEditView()
    {
        // Returns null; edits go through the click listener on the value view.
        return null;
    }

    @Override
    public TextView getLabelView()
    {
        return labelView;
    }

    @Override
    public Object getValue()
    {
        // maxCalendar is the "unset" value. The range is returned if either end is set, and null
        // only when both ends are unset. dateRange must already exist, which setData ensures.
        if (!DateFormatUtils.isMaxCalendar(dateRange.getStartDate()) || !DateFormatUtils.isMaxCalendar(dateRange.getEndDate()))
            return dateRange;

        return null;
    }

    @Override
    public View getValueView()
    {
        return valueView;
    }

    @Override
    public void onReset()
    {
        setData(getCustomFieldMetadata(), ticketItem, this.fieldType);
    }

    /**
     * False when the layout has no switch.
     */
    public boolean isNeededDateChecked() {
		return neededDateSwitch != null && neededDateSwitch.isChecked();
	}

    /**
     * Packs the request, field id, data type, metadata and related item count into a Bundle under
     * fixed keys and passes it to the listener. With no listener it only logs, and only when
     * logging is enabled.
     */
    public void getCollisions()
    {
        if (this.listener != null) {
            Bundle extras = new Bundle();
            extras.putString("extraId", this.fieldId);
            extras.putSerializable("extraParams", collisionRequest);
            extras.putString("ui_action_type", "getCollisions");
            extras.putString("extraFieldType", this.getCustomFieldMetadata().getDataType());
            extras.putSerializable("custom_field", this.getCustomFieldMetadata());
            extras.putInt("relatedCIs", relatedCiCount);
            this.listener.onValue(extras);
          }
          else if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(logTag + " getCollisions, uiActions is null");
          }
    }
  
    public void refreshCollisions()
    {
        // Only a request with its required fields set is sent, tagged with the field type;
        // otherwise the collision area is hidden.
        if (collisionRequest == null)
            collisionRequest = new CollisionRequest(ticketItem.getId());
        if (collisionRequest.areRequiredFieldsSet())
        {
            collisionRequest.setType(this.fieldType);
            getCollisions();
        } else if (collisionLayout != null)
        {
            collisionLayout.setVisibility(View.GONE);
        }
    }

    public void updateCollisionMessage()
    {
        // With no collisions nothing changes, so the previous message stays.
        if (collisions != null && !collisions.isEmpty())
        {
            boolean openCollisions = false;
            int total = 0;
            for (Collision col : collisions)
            {
                // The total sums the counts of every collision, while the open-status scan stops
                // at the first open item within each collision. For example, counts 2 and 3 show
                // 5.
                total += col.getCollisionCount();
                for (CollisionConfigurationItems conf : col.getConfigurationItems())
                {
                    if (MetadataRepository.isOpenStatus(conf.getCollisionStatus()))
                    {
                        openCollisions = true;
                        break;
                    }
                }
            }

            collisionMessage.setText(getResources().getString(R.string.change_collision_message, String.valueOf(total)));

            // Any open configuration item makes the message and icon red; otherwise both are grey.
            if (openCollisions)
            {
                collisionMessage.setTextAppearance(getContext(), R.style.MediumRed16TextView);
                collisionIcon.setIconColorResId(R.color.red_regular);
            } else
            {
                collisionMessage.setTextAppearance(getContext(), R.style.MediumGrey16TextView);
                collisionIcon.setIconColorResId(R.color.dove_gray);
            }
        }
    }

    public void setBoolCollisionDatesEdited(boolean boolCollisionDatesEdited)
    {
        this.collisionDatesEdited = boolCollisionDatesEdited;
    }

    public void setCollisions(Collision[] listCollisions)
    {
        if (this.collisions == null)
            this.collisions = new ArrayList<Collision>();

        // Clears and refills the same list object from the new result.
        collisions.clear();
        for (int i = 0; i < listCollisions.length; i++)
        {
            // skip the collision entry of the current ticket itself
            if (!listCollisions[i].getId().equals(ticketItem.getId()))
                collisions.add(listCollisions[i]);
        }
        // Shows or hides the collision area based on the filtered list.
        updateCollisionLayout(collisionRequest);
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        if (editable)
            valueView.setOnClickListener(valueClickListener);
        else
            valueView.setOnClickListener(null);
    }

    public void setNeedByDateListener(DataMarker needByDateListener)
    {
        this.needByDateListener = needByDateListener;
    }

    @Override
    public void setValue(Object value)
    {
        if (SmartItUtils.loggingEnabled)
        {
            SmartItUtils.logger.info(logTag + ", setValue " + value);
        }
        // Values that are not a DateRange, including null, are ignored and the current range is
        // kept.
        if (value instanceof DateRange)
            dateRange = (DateRange) value;
    }

    /**
     * 
     * Disables and unchecks the needed-date switch if timing = no impact / latent,
     * enables it otherwise.
     */
	public void updateNeededDateSwitch(String timing) {
		if (neededDateSwitch != null) {
			if (("Latent".equalsIgnoreCase(timing))
					|| ("No Impact".equalsIgnoreCase(timing))) {
				neededDateSwitch.setEnabled(false);
				neededDateSwitch.setChecked(false);
			}
			else {
				// Other timings only re-enable the switch and leave its checked state as it was.
				neededDateSwitch.setEnabled(true);
			}
		}
	}

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType)
    {
        super.setData(customFieldMetadata, ticketItem, fieldType);
        // required starts true and is applied only when the field is not already required and the
        // ticket type is change.
        String label = "";
        boolean required = true;
        boolean timingReadOnly = false;
        // A metadata label takes precedence; otherwise fieldKey picks a default string, and an
        // unknown key leaves the label empty.
        if (!TextUtils.isEmpty(getCustomFieldMetadata().getLabel()))
            label = getCustomFieldMetadata().getLabel();
        else if ("scheduledDates".equalsIgnoreCase(fieldKey))
            label = getResources().getString(R.string.label_scheduled);
        else if ("actualDates".equalsIgnoreCase(fieldKey))
            label = getResources().getString(R.string.label_actual);
        else if ("targetDate".equalsIgnoreCase(fieldKey))
            label = getResources().getString(R.string.target_date);

        labelView.setText(label);
        setLabel(label);

        // Ensures dateRange exists so that getValue and applyDateRange can read it.
        if (this.dateRange == null)
        {
            Calendar maxCalendar = DateFormatUtils.maxCalendar();
            this.dateRange = new DateRange(maxCalendar, maxCalendar);
        }

        // Each unset end gets a new max-calendar instance.
        if (DateFormatUtils.isMaxCalendar(this.dateRange.getStartDate()))
            this.dateRange.setStartDate(DateFormatUtils.maxCalendar());

        if (DateFormatUtils.isMaxCalendar(this.dateRange.getEndDate()))
            this.dateRange.setEndDate(DateFormatUtils.maxCalendar());

        if (fieldKey.equalsIgnoreCase("scheduledDates"))
        {
            if (!this.required && "change".equals(this.fieldType))
            {
                String timing = this.ticketItem.getTiming();
                String status = null;
                if (this.ticketItem.getStatus() != null)
                    status = this.ticketItem.getStatus().getValue();

                // Emergency or No Impact timing makes the field optional only in a non-printable,
                // Draft, Pending or Cancelled status. Latent timing makes it optional and
                // read-only. Any other timing keeps it required only in the
                // scheduled-for-approval, scheduled-for-review, scheduled, in-progress, completed
                // or closed statuses. For example, another timing with status Draft gives false.
                if ("Emergency".equalsIgnoreCase(timing) || "No Impact".equalsIgnoreCase(timing))
                {
                    if (TicketHelper.isNotPrintable(status) || TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status) || TicketStatus.PENDING.getRaw().equalsIgnoreCase(status)
                            || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status))
                        required = false;
                } else if ("Latent".equalsIgnoreCase(timing))
                {
                    required = false;
                    this.setEditable(false);
                    // timingReadOnly carries this into the final setEditable call, so
                    // canEditWidget cannot re-enable the field.
                    timingReadOnly = true;
                } else
                {
                    if (!(TicketStatus.SCHEDULED_FOR_APPROVAL.getRaw().equalsIgnoreCase(status) || TicketStatus.SCHEDULED_FOR_REVIEW.getRaw().equalsIgnoreCase(status)
                            || TicketStatus.SCHEDULED.getRaw().equalsIgnoreCase(status) || TicketStatus.IMPLEMENTATION_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
                            || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status) || TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status)))
                        required = false;
                }

                this.setRequired(required);
            }

            // A null value or Long.MAX_VALUE means no date, so that end keeps the max marker.
            if (ticketItem.getScheduledStartDate() != null && ticketItem.getScheduledStartDate() != Long.MAX_VALUE)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ticketItem.getScheduledStartDate());
                this.dateRange.setStartDate(calendar);
            }

            if (ticketItem.getScheduledEndDate() != null && ticketItem.getScheduledEndDate() != Long.MAX_VALUE)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.ticketItem.getScheduledEndDate());
                this.dateRange.setEndDate(calendar);
            }

        } else if ("actualDates".equalsIgnoreCase(fieldKey))
        {
            if (!this.required && "change".equals(this.fieldType))
            {
                String timing = this.ticketItem.getTiming();
                String status = null;
                if (this.ticketItem.getStatus() != null)
                    status = this.ticketItem.getStatus().getValue();

                // With Latent timing, actual dates are required unless the status is Pending or
                // Cancelled. Other timings require them only once the status is Completed or
                // Closed.
                if ("Latent".equalsIgnoreCase(timing))
                    required = !(TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) || TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status));
                else
                    required = TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status) || TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status);

                this.setRequired(required);
            }

            if (ticketItem.getActualStartDate() != null && ticketItem.getActualStartDate() != Long.MAX_VALUE)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ticketItem.getActualStartDate());
                this.dateRange.setStartDate(calendar);
            }

            if (ticketItem.getActualEndDate() != null && ticketItem.getActualEndDate() != Long.MAX_VALUE)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.ticketItem.getActualEndDate());
                this.dateRange.setEndDate(calendar);
            }

        } else  if ("targetDate".equalsIgnoreCase(fieldKey))
        {
            // Only the start of the range holds the target date; the end keeps whatever it was set
            // to above.
            if (ticketItem.getTargetDate() != null && ticketItem.getTargetDate() != Long.MAX_VALUE)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(ticketItem.getTargetDate());
                this.dateRange.setStartDate(calendar);
            }
        }

        // This attaches the listener in edit mode, but the setEditable calls below can still
        // remove it.
        if (isEditMode())
            valueView.setOnClickListener(this.valueClickListener);

        setEditable(canEditWidget(customFieldMetadata) && !timingReadOnly);
        // A non-editable field with an empty read-only condition is forced read-only.
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition()))
            setEditable(false);

        // Applying the range last updates the text and the collision request and may start a
        // collision lookup.
        applyDateRange(dateRange);
    }

    /**
     * Adopts dateRangeArg as the current range. An end at the max marker clears its request date
     * and shows the none string; any other end stores its millis and formatted text.
     */
    public void applyDateRange(DateRange dateRangeArg)
    {
        this.dateRange = dateRangeArg;
        String startDate = "";
        String endDate = "";
        if (DateFormatUtils.isMaxCalendar(dateRange.getStartDate()))
        {
            collisionRequest.setScheduledStartDate(null);
            startDate = getResources().getString(R.string.none);
        } else
        {
            collisionRequest.setScheduledStartDate(dateRange.getStartDate().getTimeInMillis());
            startDate = DateFormatUtils.formatCalendarDateTime(dateRange.getStartDate());
        }
        if (DateFormatUtils.isMaxCalendar(dateRange.getEndDate()))
        {
            collisionRequest.setScheduledEndDate(null);
            endDate = getResources().getString(R.string.none);
        } else
        {
            collisionRequest.setScheduledEndDate(dateRange.getEndDate().getTimeInMillis());
            endDate = DateFormatUtils.formatCalendarDateTime(dateRange.getEndDate());
        }

        // The target date shows only the start, while others show start and end joined by " - ".
        // For example, with only the end set, the text is the none string, the dash and then the
        // end.
        if ("targetDate".equalsIgnoreCase(fieldKey))
            valueView.setText(startDate);
        else
            valueView.setText(startDate + " - " + endDate);

        // Every apply ends in a collision refresh, so any date change re-queries collisions once
        // the request is complete.
        refreshCollisions();
    }

    public void applyDateFromString(Object value, String fieldName)
    {
        if (SmartItUtils.loggingEnabled)
        {
            SmartItUtils.logger.info(logTag + ", setValue " + value);
        }

        // Start field names set the start and end field names set the end; any other name only
        // re-applies the current range.
        Calendar date = DateUtil.parseCalendar(value.toString());
        if ("actualStartDate".equalsIgnoreCase(fieldName) || "scheduledStartDate".equalsIgnoreCase(fieldName))
            dateRange.setStartDate(date);
        else if ("actualEndDate".equalsIgnoreCase(fieldName) || "scheduledEndDate".equalsIgnoreCase(fieldName))
            dateRange.setEndDate(date);

        applyDateRange(dateRange);

    }

    public void updateCollisionLayout(CollisionRequest request)
    {
        // Empty or missing collisions hide the area with INVISIBLE, which keeps its space, and
        // remove its click listener.
        if (collisions != null && !collisions.isEmpty())
        {
            updateCollisionMessage();

            collisionLayout.setVisibility(View.VISIBLE);
            collisionLayout.setOnClickListener(collisionClickListener);
        } else
        {
            collisionLayout.setVisibility(View.INVISIBLE);
            collisionLayout.setOnClickListener(null);
        }
    }

    public void removeConfigurationItem(AssetItemObject confItem)
    {
        // Each change to the configuration items re-runs the collision refresh.
        collisionRequest.removeConfigurationItems(confItem);
        refreshCollisions();
    }

    public void addConfigurationItem(AssetItemObject confItem)
    {
        collisionRequest.addConfigurationItems(confItem);
        refreshCollisions();
    }

    public void addRelations(Relation[] relations)
    {
        // Each relation's real object yields a new configuration item carrying only its
        // reconciliation id and name.
        for (Relation rel : relations)
        {
            AssetItemObject configurationItem = new AssetItemObject();
            configurationItem.setReconciliationId(rel.getRealObject().getReconciliationId());
            configurationItem.setName(rel.getRealObject().getName());
            collisionRequest.addConfigurationItems(configurationItem);
        }
        refreshCollisions();
    }

    public void setConfigurationItems(HashSet<AssetItemObject> confSet, int count)
    {
        // The count is stored first so the next getCollisions sends it. A non-empty set is added
        // to the request, and a null or empty set clears the request's items.
        this.relatedCiCount = count;
        if (collisionRequest != null)
        {
            if (confSet != null && !confSet.isEmpty())
                collisionRequest.addConfigurationItems(confSet);
            else
                collisionRequest.clearConfigurationItems();
        }
        refreshCollisions();
    }

    public void showCollisionDisabled(int count)
    {
        // Hides the icon, which the collision layout and message updates never make visible again,
        // and shows a red message containing the count.
        collisionLayout.setVisibility(View.VISIBLE);
        collisionIcon.setVisibility(View.GONE);
        collisionMessage.setText(getResources().getString(R.string.disable_collision_detection, String.valueOf(count)));
        collisionMessage.setTextAppearance(getContext(), R.style.MediumRed16TextView);
    }

    @Override
    public void onServiceBound()
    {

    }

    /**
     * These static accessors return the widget's fields, and the two passThrough methods return
     * their second argument unchanged.
     */
    public static DateRange getDateRange(ChangeDateWidget changeDateWidget) { return changeDateWidget.dateRange; }

    public static String getLogTag(ChangeDateWidget changeDateWidget) { return changeDateWidget.logTag; }

    public static CollisionRequest getCollisionRequest(ChangeDateWidget changeDateWidget) { return changeDateWidget.collisionRequest; }

    public static boolean isCollisionDatesEdited(ChangeDateWidget changeDateWidget) {
        return changeDateWidget.collisionDatesEdited;
    }

    public static View passThroughView(ChangeDateWidget changeDateWidget, View view) { return view; }

    public static CustomFieldMetadata passThroughMetadata(ChangeDateWidget changeDateWidget, CustomFieldMetadata metadata) { return metadata; }
}
