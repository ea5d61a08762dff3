/*
 * Renders each ticket of a section list into a recycled row view, filling in id, title, status,
 * assignee and date, and hiding any part whose data is missing. getView reads the shared selection
 * state through the selection listener. It casts that listener to ResourceTicketFilter to get the
 * checked tickets of its resources fragment, then marks the row's circle icon to match. Row clicks
 * and icon clicks go to click listener objects built with this builder and the ticket. titleType
 * chooses the title field, and selectable and checkboxVisible control the icon.
 */
package com.zaldetra.myitsm.adapters.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;
import com.zaldetra.myitsm.util.DateUtil;

import app.filter.options.BaseItemBuilder;
import app.filter.options.TicketClickListener;
import app.filter.options.TicketClickListener2;
import app.text.UiHelpers;
import app.ui.listeners.ResourceTicketFilter;
import app.util2.MetadataRepository;

import java.util.List;

/**
 * Builds the rows of a ticket list section.
 */
public class TicketSectionBuilder extends BaseItemBuilder<Ticket> {
    /**
     * When set, this must be a ResourceTicketFilter, because getView casts it to read the checked
     * tickets.
     */
    public SelectionListener selectionListener;
    public TitleType titleType = TitleType.DESC;
    public boolean selectable;
    public boolean checkboxVisible = true;

    public TicketSectionBuilder(Context context, List<Ticket> items, int sectionType) {
        super(context, items, sectionType);
    }

    @Override
    public View getView(int position, View convertView) {
        // With no items the row is null, and getCount reports zero in the same case.
        if (items == null) {
            return null;
        }

        // Positions outside 0 to size minus one also give null instead of throwing.
        if (position < items.size() && position >= 0) {
            final Ticket item = (Ticket) items.get(position);

            View view;
            if (null == convertView) {
                // A recycled convertView is reused as is, so every branch below must reset the
                // fields it touches, or values from an earlier ticket would still show.
                view = LayoutInflater.from(context).inflate(R.layout.details_tickets_list_item, null);
            } else {
                view = convertView;
            }

            TextView detailId = view.findViewById(R.id.detail_id);
            TextView title = view.findViewById(R.id.title);
            TextView status = view.findViewById(R.id.status);
            TextView assignedTo = view.findViewById(R.id.assignee);
            TextView date = view.findViewById(R.id.date);
            FontIconTextView useCheckbox = view.findViewById(R.id.use_checkbox);
            LinearLayout statusLayout = view.findViewById(R.id.status_layout);
            LinearLayout layoutAssignedTo = view.findViewById(R.id.assigned_to_layout);


            boolean checked = false;
            if (this.selectionListener != null) {
                ((ResourceTicketFilter) this.selectionListener).isTicketSelectable(item);
                List<Ticket> checkedTickets = ((ResourceTicketFilter) this.selectionListener).resourcesFragment.getCheckedTickets();
                // Membership uses the ticket's equals. A checked ticket shows the teal pin icon
                // and any other shows a gray empty circle, and the resulting flag is passed to the
                // icon click listener below.
                if (checkedTickets.contains(item)) {
                    useCheckbox.setText(R.string.ic_pin_circle);
                    UiHelpers.setTextColorFromResource(context, R.color.teal_regular, useCheckbox);
                    checked = true;
                } else {
                    useCheckbox.setText(R.string.ic_circle_thin_o);
                    UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, useCheckbox);
                }
            }

            // itemListener comes from the base builder; when it is null, rows get no click
            // handler.
            if (itemListener != null)
                view.setOnClickListener(new TicketClickListener(this, item));

            if (selectable) {
                useCheckbox.setVisibility(View.VISIBLE);
                useCheckbox.setOnClickListener(new TicketClickListener2(this, item, checked));
            }

            // This runs after the selectable branch, so checkboxVisible set to false hides the
            // icon even on a selectable row.
            if (checkboxVisible) {
                useCheckbox.setVisibility(View.VISIBLE);
            } else {
                useCheckbox.setVisibility(View.GONE);
            }

            // Hide the id field when the ticket has no display id
            if (item.getDisplayId() == null || item.getDisplayId().isEmpty()) {
                detailId.setVisibility(View.GONE);
            } else {
                String displayId = item.getDisplayId();

                // Apply the request id prefix for service requests
                if ("sberequest".equalsIgnoreCase(item.getType())) {
                    displayId = context.getString(R.string.sb_request_id_prefix, displayId);
                }

                detailId.setText(displayId);
                detailId.setVisibility(View.VISIBLE);
            }
            // Any titleType other than TITLE or SUMMARY, including the default DESC, shows the
            // description.
            switch (titleType) {
                case TITLE:
                    title.setText(item.getTitle());
                    break;
                case SUMMARY:
                    title.setText(item.getSummary());
                    break;
                default:
                    title.setText(item.getDesc());
            }

            if (item.getStatus() != null && item.getStatus().getValue() != null) {
                String value = item.getStatus().getValue();

                // Display localized ticket status for service requests
                if ("sberequest".equalsIgnoreCase(item.getType())) {
                    status.setText(Status.getLocalizedStatusRepresentation(value, context));
                } else {
                    // Other ticket types map the raw status value to a label taken from the
                    // metadata statuses for the ticket's type.
                    List<TicketMetadataItem> statuses = MetadataRepository.getTicketMetadataByType(item.getType()).getStatuses();
                    status.setText(MetadataRepository.getLabelOrName(statuses, value));
                }

                statusLayout.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a recycled row keeps no old status.
                status.setText("");
                statusLayout.setVisibility(View.GONE);
            }

            if ((item.getAssignee() != null) && (item.getAssignee().getFullName() != null)) {
                assignedTo.setText(item.getAssignee().getFullName());
                layoutAssignedTo.setVisibility(View.VISIBLE);
            } else {
                // Cleared for the same recycling reason as the status.
                assignedTo.setText("");
                layoutAssignedTo.setVisibility(View.GONE);
            }


            if (item.getModifiedDate() != null) {
                date.setVisibility(View.VISIBLE);
                date.setText(DateUtil.formatDateTime(item.getModifiedDate()));
            } else {
                date.setVisibility(View.GONE);
            }
            return view;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // Null items count as zero rows.
        return items != null ? items.size() : 0;
    }

    public enum TitleType {
        DESC,
        TITLE,
        SUMMARY
    }

    public interface SelectionListener {
        boolean isTicketSelectable(Ticket ticket);

        void onItemCheck(Ticket ticket, boolean checked);
    }

}
