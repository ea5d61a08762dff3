/*
 * Adapts related tickets into selectable rows for a related-item picker, showing a type icon, id,
 * title, relative update time, status and assignee. getView binds each row and attaches a
 * TicketClickListener for the row and a TicketSelectClickListener for the select control. That
 * listener reaches this adapter's state through the static accessors, updating selectedPositions
 * and pendingPosition before calling the selection listener. Under DUPLICATE_OF, rows whose access
 * mappings deny DUPLICATE are disabled and unselected on every bind.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.util.DateUtil;

import app.text.UiHelpers;
import app.ui.mention.spans.BoldMarkupParser;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TicketRelatedAdapter extends BaseAdapter {

    public List<Ticket> items = new ArrayList<>();
    private Context context;
    /**
     * Selected row indices in ascending order; cleared by setItems because they index into items.
     */
    public Set<Integer> selectedPositions = new TreeSet<>();
    public SelectionListener selectionListener;
    public RelationshipType relationshipType;

    /**
     * Last index turned on through the select control; it is not cleared on deselect or when the
     * list is replaced.
     */
    public Integer pendingPosition;

    public TicketRelatedAdapter(Context context) {
        this.context = context;

    }

    /**
     * These static accessors let TicketSelectClickListener read and change this adapter's state,
     * including the private permission check.
     */
    public static List<Ticket> getItems(TicketRelatedAdapter adapter) {
        return adapter.items;
    }

    public static SelectionListener getSelectionListener(TicketRelatedAdapter adapter) {
        return adapter.selectionListener;
    }

    public static Context getContext(TicketRelatedAdapter adapter) {
        return adapter.context;
    }

    public static Set<Integer> getSelectedPositions(TicketRelatedAdapter adapter) {
        return adapter.selectedPositions;
    }

    public static RelationshipType getRelationshipType(TicketRelatedAdapter adapter) {
        return adapter.relationshipType;
    }

    public static boolean isPositionEnabled(TicketRelatedAdapter adapter, int position) {
        return adapter.isPositionEnabled(position);
    }

    /**
     * Returns its argument unchanged after storing it.
     */
    public static Integer setPendingPosition(TicketRelatedAdapter adapter, Integer pendingPosition) {
        adapter.pendingPosition = pendingPosition;
        return pendingPosition;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setRelationshipType(RelationshipType relationshipType) {
        this.relationshipType = relationshipType;
    }

    @Override
    public int getCount() {
        // items must not be null here, unlike the asset adapter's null-tolerant count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (Ticket) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (parent == null) {
            return null;
        }

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.add_related_item_list_item, null);
        }

        TextView textViewType = (TextView) view.findViewById(R.id.type);
        TextView textViewId = (TextView) view.findViewById(R.id.id);
        TextView textViewDate = (TextView) view.findViewById(R.id.item_date);
        TextView textViewTitle = (TextView) view.findViewById(R.id.title);
        TextView textViewStatus = (TextView) view.findViewById(R.id.status);
        TextView textViewAssignedTo = (TextView) view.findViewById(R.id.assigned_to);
        LinearLayout statusContainer = (LinearLayout) view.findViewById(R.id.status_container);
        LinearLayout assignedToContainer = (LinearLayout) view.findViewById(R.id.assigned_to_container);

        Ticket item = items.get(position);

        String type = item.getType();
        Object realObject = item.getRealObject();
        // The icon depends on both the type string and the wrapped object.
        textViewType.setText(TicketType.iconResId(type, realObject));

        String strId = null;
        // Non-asset rows show their display id. Asset rows prefer the additional-information type
        // when it is non-empty and otherwise fall back to the display id, so an asset with type ""
        // still shows its display id.
        if (!item.getType().equals("asset")) {
            strId = item.getDisplayId();
        } else {
            if(item.getAdditionalInformation() != null) {
                if (item.getAdditionalInformation().getType() != null && item.getAdditionalInformation().getType().length() > 0) {
                    strId = item.getAdditionalInformation().getType();
                }
                else {
                    strId = item.getDisplayId();
                }
            }
            else {
                strId = item.getDisplayId();
            }

        }
        if (strId != null) {
            SpannableStringBuilder spannable = new BoldMarkupParser().parse(strId);
            textViewId.setText(spannable);
            textViewId.setVisibility(View.VISIBLE);
        } else {
            textViewId.setVisibility(View.GONE);
        }

        String strTitle = null;
        // Asset rows take the name from additional information when that exists, even if the name
        // is null, which hides the title; otherwise the ticket title is used.
        if (!item.getType().equals("asset")) {
            strTitle = item.getTitle();
        } else {
            if (item.getAdditionalInformation() != null) {
                strTitle = item.getAdditionalInformation().getName();
            }
            else
                strTitle = item.getTitle();
        }


        if (strTitle != null) {
            SpannableStringBuilder spannable = new BoldMarkupParser().parse(strTitle);
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(spannable);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        // A null relative time hides the date; otherwise it reads as the localized "updated" word,
        // a space, and the relative time.
        String formattedDate = DateUtil.formatRelativeTime(item.getModifiedDate());
        if (null != formattedDate) {
            textViewDate.setVisibility(View.VISIBLE);
            textViewDate.setText(parent.getContext().getString(R.string.updated)+" "+formattedDate);

        } else {
            textViewDate.setVisibility(View.GONE);
        }

        // Status from additional information wins over the ticket's own status; each is shown only
        // when its value is non-empty, and the raw value is mapped to a display label using the
        // status metadata for this ticket type.
        if ((item.getAdditionalInformation() != null) && (item.getAdditionalInformation().getStatus() != null)
                && !TextUtils.isEmpty(item.getAdditionalInformation().getStatus().getValue())) {
            statusContainer.setVisibility(View.VISIBLE);
            String statusName = item.getAdditionalInformation().getStatus().getValue();
            textViewStatus.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(item.getType()).getStatuses(), statusName));
        } else if ((item.getStatus() != null) && !TextUtils.isEmpty(item.getStatus().getValue())) {
            statusContainer.setVisibility(View.VISIBLE);
            String statusName = item.getStatus().getValue();
            textViewStatus.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(item.getType()).getStatuses(), statusName));
        } else {
            statusContainer.setVisibility(View.GONE);
        }

        // The assignee row is hidden for a null or empty name.
        if (item.getAssigneeName() != null && item.getAssigneeName().length() > 0) {
            assignedToContainer.setVisibility(View.VISIBLE);
            textViewAssignedTo.setText(item.getAssigneeName());
        } else {
            assignedToContainer.setVisibility(View.GONE);
        }

        TextView selectableButton = (TextView) view.findViewById(R.id.select);
        // The selected look comes only from selectedPositions, so recycled views are redrawn
        // correctly on each bind.
        if (selectedPositions.contains(position)) {
            selectableButton.setText(R.string.ic_pin_circle);
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, selectableButton);
        } else {
            selectableButton.setText(R.string.ic_circle_thin_o);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, selectableButton);
        }

        selectableButton.setTag(position);
        selectableButton.setOnClickListener(selectClickListener);
        final boolean positionEnabled = isPositionEnabled(position);
        selectableButton.setEnabled(positionEnabled);
        // A disabled row is shown unselected and dropped from the set, so a selection made under
        // another relationship type is discarded on the next bind.
        if (!positionEnabled) {
            selectableButton.setText(R.string.ic_circle_thin_o);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, selectableButton);
            selectedPositions.remove(position);
        }

        view.setTag(position);
        view.setOnClickListener(rowClickListener);

        return view;

    }

    /**
     * The list is kept by reference and the old selection is cleared so indices do not carry over
     * to new rows.
     */
    public void setItems(final ArrayList<Ticket> items) {
        this.items = items;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * One instance of each listener is shared by all rows; the row's position tag tells them which
     * row was tapped.
     */
    private View.OnClickListener rowClickListener = new TicketClickListener(this);

    private View.OnClickListener selectClickListener = new TicketSelectClickListener(this);

    /**
     * Only under DUPLICATE_OF can a row be disabled, when its additional information's access
     * mappings deny write permission for DUPLICATE.
     */
    private boolean isPositionEnabled(int position) {
        if (relationshipType == RelationshipType.DUPLICATE_OF) {
            Ticket ticketItem = items.get(position);
            boolean canDuplicate =
                    AccessMapping.hasWritePermissionDefaultYes(ticketItem.getAdditionalInformation().getAccessMappings(), AccessMappingId.DUPLICATE);
            if (!canDuplicate) {
                return false;
            }
        }
        return true;
    }

    /**
     * The listeners shown here call only the no-argument form after each accepted toggle.
     */
    public interface SelectionListener {
        void onSelectionChanged(Bundle newTicket);

        void onSelectionChanged();
    }


}
