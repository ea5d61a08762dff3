/*
 * Widget that lists the impacted areas of a ticket item, each a company with an optional site,
 * organization and department. It keeps three lists: ticketAreas from the ticket item, addedAreas
 * picked in this widget, and removedAreas taken out of ticketAreas. Row positions run over
 * ticketAreas first, then addedAreas. In edit mode the add button asks the listener for a
 * location, the picked location returns through addAreaFromBundle, and each row's delete button
 * updates the lists and rebuilds the rows. View mode shows the ticket item's areas read-only.
 */
package com.zaldetra.myitsm.components.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ImpactedLocationHolder;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ImpactedAreaWidget extends FlyWidget {
    public static final String TAG = ImpactedAreaWidget.class.getName();

    public TextView areaLabel;
    public ViewGroup locationContainer;
    public TextView addLocationButton;

    public List<ChangeImpactedArea> addedAreas = new ArrayList<>();
    public List<ChangeImpactedArea> ticketAreas = new ArrayList<>();
    /**
     * Together with addedAreas this describes the pending change; an entry moves here when its row
     * is deleted from ticketAreas.
     */
    public List<ChangeImpactedArea> removedAreas = new ArrayList<>();


    /**
     * Asks the listener to add an impacted location.
     */
    public OnClickListener addLocationClickListener = v -> {
        // Without a listener the click is only logged.
        if (listener != null) {

            Bundle bundle = new Bundle();
            bundle.putString("extraType", fieldType);
            bundle.putBoolean("extraIsNewTicket", isNew());
            bundle.putString("extraEditOperationType", "impactedLocation");
            // The ticket id and customer company are sent only when a ticket item is set, and the
            // company name may be null.
            TicketItem baseTicketItem = ticketItem;
            // baseticketitem to find the customer company of the ticket
            if (baseTicketItem != null) {
                bundle.putString("extraId", baseTicketItem.getId());
                bundle.putString("extraCustomerCompany", baseTicketItem.getCompany() != null ?
                        baseTicketItem.getCompany().getName() : null);
            }
            bundle.putString("extra_field", fieldId);
            bundle.putString("ui_action_type", "addImpactedLocation");
            bundle.putString("extraFieldType", getCustomFieldMetadata().getDataType());
            listener.onValue(bundle);
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("{} date click listener not set", TAG);
            }
        }
    };

    public ImpactedAreaWidget(Context context, boolean isEditable, boolean isNew, String fieldId) {

        // The isEditable argument becomes the edit mode and picks the layout; inflateLayout reads
        // that mode to bind the matching views, so super must run first.
        super(context, isEditable, fieldId);
        this.isNew = isNew;

        int layout = isEditable ? R.layout.frament_impacted_area_edit :
                R.layout.fragment_impacted_area_view;

        inflateLayout(layout);

    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem,
                         String fieldType) {
        // The base setData already calls the overridden setEditable while ticketAreas is still the
        // initial empty list, so setTicket follows and setEditable runs again with the ticket
        // item's areas.
        super.setData(customFieldMetadata, ticketItem, fieldType);
        setTicket(ticketItem);

        // Widget permission requires every member field to be writable and replaces the
        // single-field result from the base class.
        setEditable(canEditWidget(customFieldMetadata));

        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }

    }

    @Override
    public View getValueView() {
        return null;
    }

    @Override
    public View getEditView() {
        // Returning the add button lets refresh enable or disable it along with the editable
        // state.
        return addLocationButton;
    }

    @Override
    public View getLabelView() {
        return areaLabel;
    }


    public String getTicketId() {
        return ticketItem == null ? "" : ticketItem.getId();
    }

    @Override
    public void addTextWatcher() {

    }

    @Override
    public Object getValue() {
        return addedAreas;
    }

    /**
     * Returns true when the instance is new or unsaved.
     *
     * @return True when the instance is new, false when it was loaded from server
     */
    @Override

    public boolean isNew() {
        // Judged from the ticket id rather than the constructor flag: a missing ticket item or an
        // empty id counts as new.
        return TextUtils.isEmpty(getTicketId());
    }

    public ImpactedLocationHolder getImpactedLocationHolder() {
        return new ImpactedLocationHolder(addedAreas, removedAreas);
    }

    /**
     * Rebuilds every row so each delete listener captures its current position; with 2 ticket
     * areas and 1 added area, the rows get positions 0, 1 and 2.
     */
    public final void refreshAreaRows() {
        locationContainer.removeAllViews();
        for (int i = 0; i < ticketAreas.size(); ++i) {
            addAreaRow(i);
        }
        for (int i = 0; i < addedAreas.size(); ++i) {
            addAreaRow(ticketAreas.size() + i);
        }
    }

    @Override
    public void setEditable(boolean isEditable) {
        // Hides the add button entirely when not editable. Edit mode redraws the deletable rows;
        // view mode fills impactedAreasView with one formatted row per area of the ticket item,
        // skipping areas without a company, or hides the container when ticketAreas is empty.
        this.editable = isEditable;

        if (addLocationButton != null) {
            addLocationButton.setEnabled(isEditable);
            if (!isEditable) {
                addLocationButton.setVisibility(GONE);
            } else {
                addLocationButton.setVisibility(VISIBLE);
            }

        }

        if (isEditMode()) {
            refreshAreaRows();
        } else {

            if (!ticketAreas.isEmpty()) {
                locationContainer.setVisibility(VISIBLE);
                ViewGroup customTableView = findViewById(R.id.impactedAreasView);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                LinearLayout layout;

                customTableView.removeAllViews();

                for (ChangeImpactedArea area : ticketItem.getImpactedAreas()) {

                    String formattedValue = formatArea(area);
                    if (formattedValue != null) {

                        layout = (LinearLayout) inflater.inflate(R.layout.item_impacted_area, customTableView, false);
                        TextView textView = layout.findViewById(R.id.title);
                        textView.setText(formattedValue);

                        customTableView.addView(layout);
                    }
                }
            } else {
                locationContainer.setVisibility(GONE);
                ViewGroup customTableView = findViewById(R.id.impactedAreasView);
                customTableView.removeAllViews();
            }
        }
    }

    public void setTicket(TicketItem ticket) {
        this.ticketItem = ticket;
        // A null ticket item or a null area list leaves ticketAreas unchanged.
        if (ticketItem != null && ticketItem.getImpactedAreas() != null) {
            //initialize ticketAreas
            ticketAreas = ticketItem.getImpactedAreas();
        }
    }

    /**
     * {@inheritDoc}
     * Only logs the value.
     */
    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info( "{}, setValue {} ", TAG, value);
        }

    }

    public final void addAreaRow(final int areaPosition) {
        ChangeImpactedArea area = null;
        // Positions map into ticketAreas first, then addedAreas: with 3 ticket areas, position 4
        // is addedAreas index 1, and positions out of range add no row.
        if (areaPosition < ticketAreas.size()) {
            area = ticketAreas.get(areaPosition);
        } else if (areaPosition < (ticketAreas.size() + addedAreas.size())) {
            area = addedAreas.get(areaPosition - ticketAreas.size());
        }

        if (area == null) {
            return;
        }
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_delete, null);
        TextView title = rowView.findViewById(R.id.title);
        TextView description = rowView.findViewById(R.id.description);

        ImageView delete = rowView.findViewById(R.id.deleteItem);
        if (area.getCompany() != null && !TicketHelper.isNotPrintable(area.getCompany().getName())) {
            description.setText(area.getCompany().getName());
        }

        String areaText = formatArea(area);
        if (!TicketHelper.isNotPrintable(areaText)) {
            title.setText(areaText);
        }
        // Without write permission on the SUMMARY mapping the delete icon is disabled, and when
        // the widget is not editable it is hidden.
        if(ticketItem != null && !AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAccessMappings(), AccessMappingId.SUMMARY)){
            delete.setEnabled(false);
        }
        if(!isEditable()){
            delete.setVisibility(GONE);
        }
        delete.setOnClickListener(view -> {
            // Deleting a ticket area moves it into removedAreas, while deleting an added area just
            // drops it; the rows are rebuilt afterwards so later positions shift down.
            if (isEditable()) {
                if (areaPosition < ticketAreas.size()) {
                    removedAreas.add(ticketAreas.remove(areaPosition));
                } else if (areaPosition < (ticketAreas.size() + addedAreas.size())) {
                    addedAreas.remove(areaPosition - ticketAreas.size());
                }

                refreshAreaRows();
            }
        });

        locationContainer.addView(rowView);
    }

    public void addAreaFromBundle(Bundle resultBundle) {
        // Reads the picked location from the extraSite, extraCompany, extraDepartment and
        // extraOrganization keys.
        Site site = (Site) resultBundle.getSerializable("extraSite");
        String company = resultBundle.getString("extraCompany");
        String department = resultBundle.getString("extraDepartment");
        String organization = resultBundle.getString("extraOrganization");

        ChangeImpactedArea area = new ChangeImpactedArea(new Company(company), site, organization, department);

        if (!isDuplicateArea(area)) {
            addedAreas.add(area);
            // Only the new row is appended, at position ticketAreas.size() + addedAreas.size() -
            // 1; with 2 ticket areas and this first added area, that is position 2.
            int addAreaPosition = ticketAreas.size() + addedAreas.size();
            addAreaRow(addAreaPosition - 1);
        } else {
            // The duplicate error needs the widget's context to be an Activity for this cast.
            MessageToaster.showError((Activity) getContext(), getResources().getString(R.string.error_duplicate_impacted_area));
        }
    }

    /**
     * check if the area already exists in the ticket's or the added areas.
     * @return true if the area is a duplicate
     */
    public boolean isDuplicateArea(ChangeImpactedArea newArea) {
        // first check in old impacted area list, convert each entry to a string and compare.
        for (ChangeImpactedArea area : ticketAreas) {
            // Compares toString forms with contains, so an existing area whose text includes the
            // new area's text also counts as a duplicate, not only an exact match.
            if (area.toString().contains(newArea.toString()))
                return true;
        }

        // return true if the instance is already in added list.
        for (ChangeImpactedArea area : addedAreas) {
            if (area.toString().contains(newArea.toString()))
                return true;
        }
        return false;
    }


    /**
     * Builds the company name, then region, site group and site name (group and name only when the
     * region is printable), then organization and department, each wrapped for text direction and
     * joined by the range separator. Returns null when there is no company.
     */
    public final String formatArea(ChangeImpactedArea area) {
        if (area == null || area.getCompany() == null) {
            return null;
        }

        boolean isRtl = ViewStyler.isRtl();
        String rangeSep = ViewStyler.getRangeSeparator();
        StringBuilder areaText = new StringBuilder(ViewStyler.wrapBidiDirection(area.getCompany().getName(), isRtl));
        if (area.getSite() != null && !TicketHelper.isNotPrintable(area.getSite().getRegion())) {
            areaText.append(rangeSep).append(ViewStyler.wrapBidiDirection(area.getSite().getRegion(), isRtl));
            if (!TicketHelper.isNotPrintable(area.getSite().getSiteGroup())) {
                areaText.append(rangeSep).append(ViewStyler.wrapBidiDirection(area.getSite().getSiteGroup(), isRtl));
            }
            if (!TicketHelper.isNotPrintable(area.getSite().getName())) {
                areaText.append(rangeSep).append(ViewStyler.wrapBidiDirection(area.getSite().getName(), isRtl));
            }
        }
        if (!TicketHelper.isNotPrintable(area.getOrganization())) {
            areaText.append(rangeSep).append(ViewStyler.wrapBidiDirection(area.getOrganization(), isRtl));
        }
        if (!TicketHelper.isNotPrintable(area.getDepartment())) {
            areaText.append(rangeSep).append(ViewStyler.wrapBidiDirection(area.getDepartment(), isRtl));
        }

        return areaText.toString();
    }

    public View inflateLayout(int res) {
        // Edit mode binds the panel and the add button and wires the click listener; view mode
        // binds the label and area layout and leaves addLocationButton null, which setEditable
        // checks for.
        LayoutInflater mInflater = (LayoutInflater) Objects.requireNonNull(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View view = mInflater.inflate(res, this);

        if (isEditMode()) {
            locationContainer = view.findViewById(R.id.impactedLocationPanel);
            addLocationButton = view.findViewById(R.id.addLocation);
            addLocationButton.setOnClickListener(addLocationClickListener);

        } else {
            areaLabel = view.findViewById(R.id.impactedAreaTextView);
            locationContainer = view.findViewById(R.id.impactedAreaLayout);
        }

        return view;
    }
}
