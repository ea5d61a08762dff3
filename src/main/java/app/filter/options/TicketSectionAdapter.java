/*
 * Binds SectionItem tickets into resource_item_ticket rows with the id, a title that falls back to
 * the description, a short date, a status label from ticket metadata, the assignee, a relation
 * icon and a type icon. Row clicks go through ItemClickHandler to onItemClick. Relation-icon
 * clicks go through RelationCheckboxClickHandler to onRelationClick, so the listener must
 * implement RelationClickListener whenever the icon is shown. Unlike FilterableTicketAdapter, view
 * lookups are kept in fields and a null item hides its row.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class TicketSectionAdapter extends BaseItemBuilder<SectionItem> {

    public static final String TAG = TicketSectionAdapter.class.getName();

    /**
     * When true, the relation icon is hidden and gets no click handler on the next bind.
     */
    public boolean checkboxHidden;
    public boolean checkboxEnabled = true;
    /**
     * These fields are overwritten on every getView call, so they only ever hold the views of the
     * row bound last.
     */
    public TextView idView;
    public FontIconTextView typeView;
    public TextView titleView;
    public FontIconTextView checkboxView;
    public TextView dateView;
    public TextView statusView;
    public TextView assignedToView;
    public LinearLayout statusContainer;
    public LinearLayout assignedToContainer;

    /**
     * Layout 0 goes to the base, since getView inflates its own row layout.
     */
    public TicketSectionAdapter(Context context, List<SectionItem> elements, SelectionListener<SectionItem> itemListener) {
        super(context, elements, 0);

        this.itemListener = itemListener;
        this.items = elements;
    }

    @Override
    public View getView(int index, View view) {
        // A null list or an index outside 0 to size-1 returns no view instead of throwing.
        if (items == null) {
            return null;
        }
        if (index < 0 || index >= items.size()) {
            return null;
        }

        // A recycled row keeps the previous item's values until the steps below overwrite or hide
        // them.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.resource_item_ticket, null, false);
        }

        idView = view.findViewById(R.id.id);
        typeView = view.findViewById(R.id.type);
        titleView = view.findViewById(R.id.title);
        checkboxView = view.findViewById(R.id.use_checkbox);
        dateView = view.findViewById(R.id.date);
        statusView = view.findViewById(R.id.status);
        assignedToView = view.findViewById(R.id.assigned_to);
        statusContainer = view.findViewById(R.id.status_container);
        assignedToContainer = view.findViewById(R.id.assigned_to_container);

        String title = null;
        SectionItem sectionItem = items.get(index);
        // A null entry keeps its slot but is hidden; setting VISIBLE undoes that when a recycled
        // view is later bound to a real item.
        if (sectionItem == null) {
            view.setVisibility(View.GONE);
            return view;
        } else {
            view.setVisibility(View.VISIBLE);
        }

        idView.setText(sectionItem.getDisplayId());

        // For example, a null title with description "Printer down" shows "Printer down"; when
        // both are empty, the title view is hidden.
        if (sectionItem.getTitle() != null && sectionItem.getTitle().length() > 0) {
            title = sectionItem.getTitle();
        } else if (sectionItem.getDesc() != null && sectionItem.getDesc().length() > 0) {
            title = sectionItem.getDesc();
        }

        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A zero timestamp leaves the date blank; otherwise the millis are formatted as a short
        // month and day in the default locale.
        if (sectionItem.getTimestamp() != 0) {
            dateView.setText(new SimpleDateFormat("LLL dd").format(sectionItem.getTimestamp()));
        } else {
            dateView.setText("");
        }

        if (sectionItem.getStatus() != null && sectionItem.getStatus().length() > 0) {
            statusContainer.setVisibility(View.VISIBLE);
            // The raw status is resolved to display text with getLabelOrName against the statuses
            // in the metadata for this item's type.
            statusView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(sectionItem.getType()).getStatuses(), sectionItem.getStatus()));
        } else {
            statusContainer.setVisibility(View.GONE);
        }

        assignedToView.setText(sectionItem.getAssigneeName());
        if (sectionItem.getAssigneeName() != null && sectionItem.getAssigneeName().length() > 0) {
            assignedToContainer.setVisibility(View.VISIBLE);
            assignedToView.setText(sectionItem.getAssigneeName());
        } else {
            assignedToContainer.setVisibility(View.GONE);
        }

        // The icon is gray with a down triangle when there is no relation, a pin for RELATED_TO
        // and a check for DUPLICATE_OF, and it is teal for any relation.
        checkboxView.setVisibility(checkboxHidden ? View.GONE : View.VISIBLE);
        if (!checkboxHidden) {
            checkboxView.setOnClickListener(new RelationCheckboxClickHandler(this, sectionItem));

            RelationshipType relationshipType = sectionItem.getRelationshipType();
            if (relationshipType == null) {
                checkboxView.setText(R.string.ic_triangle_down_circle_o);
                UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, checkboxView);
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + ", resources builder: relation type: " + relationshipType);
                }
                if (relationshipType == RelationshipType.RELATED_TO) {
                    checkboxView.setText(R.string.ic_pin_circle);
                } else if (relationshipType == RelationshipType.DUPLICATE_OF) {
                    checkboxView.setText(R.string.ic_check_circle);
                }
                UiHelpers.setTextColorFromResource(context, R.color.teal_regular, checkboxView);
            }
            // When disabled, the icon still shows but ignores clicks.
            checkboxView.setEnabled(checkboxEnabled);
        }

        // The type is used here without a null check, so each bound item needs a type; the icon is
        // chosen from the raw type together with the item.
        int iconResId = TicketType.iconResId(sectionItem.getType().getRaw(), sectionItem);
        typeView.setText(iconResId);

        // A new handler on each bind ties the row click to the item shown now.
        view.setOnClickListener(new ItemClickHandler(this, sectionItem));

        return view;
    }

    @Override
    public int getCount() {
        // Returns zero when no list is set, which matches the null guard in getView.
        return items != null ? items.size() : 0;
    }

    /**
     * Listeners that also handle relation-icon clicks implement this; hasRelationship is true when
     * the item has any relation type.
     */
    public interface RelationClickListener<T> extends SelectionListener<T> {

        void onRelationClick(View view, T sectionItem, boolean hasRelationship);
    }
}
