/*
 * Builds list rows and section headers for SectionItem tickets, and every header shows a filter
 * button. getView fills a reusable ticket row with the id, a title that falls back to the
 * description, a short date, a status label from ticket metadata, the assignee, a relation icon
 * and a type icon. Row clicks go to SectionItemSelectListener and relation-icon clicks to
 * SectionItemClickListener2, and each gets this adapter and the row's item. All header filter
 * buttons share one ResourcesFragmentClickListener, built in the constructor.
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
import com.zaldetra.myitsm.data.model.local.SectionItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class FilterableTicketAdapter extends BaseItemBuilder<SectionItem> {

    /**
     * Used as the prefix of the relation-type log line in getView.
     */
    public static final String TAG = FilterableTicketAdapter.class.getName();
    /**
     * When true, the relation icon is hidden and gets no click listener; it is read on each
     * getView call, so a change shows once rows are rebound.
     */
    public boolean hideCheckbox;
    public boolean checkboxEnabled = true;
    /**
     * One listener instance is shared by the filter button of every header this adapter builds.
     */
    public final View.OnClickListener headerFilterClickListener;

    /**
     * Layout 0 goes to the base, since getView inflates resource_item_ticket itself.
     */
    public FilterableTicketAdapter(Context context, List<SectionItem> elements, SelectionListener<SectionItem> selectionListener, boolean checkboxEnabled) {
        super(context, elements, 0);
        itemListener = selectionListener;
        headerFilterClickListener = new ResourcesFragmentClickListener(this);
        this.items = elements;
        this.checkboxEnabled = checkboxEnabled;
    }

    @Override
    public View buildHeader(View view, String title, boolean filterable, boolean linked) {
        // The button is made visible after the base builds the header, so it shows whatever the
        // filterable argument is.
        View header = super.buildHeader(view, title, filterable, linked);
        FontIconTextView vFilterButton = header.findViewById(R.id.list_header_filter);
        vFilterButton.setVisibility(View.VISIBLE);
        vFilterButton.setOnClickListener(headerFilterClickListener);
        return header;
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

        // A recycled row still holds the previous item's values, so each field below is set or
        // hidden on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.resource_item_ticket, null, false);
        }

        TextView vId = view.findViewById(R.id.id);
        FontIconTextView vType = view.findViewById(R.id.type);
        TextView vTitle = view.findViewById(R.id.title);
        FontIconTextView vUseCheckbox = view.findViewById(R.id.use_checkbox);
        TextView vDate = view.findViewById(R.id.date);
        TextView vStatus = view.findViewById(R.id.status);
        TextView vAssignedTo = view.findViewById(R.id.assigned_to);
        LinearLayout statusContainer = view.findViewById(R.id.status_container);
        LinearLayout assignedToContainer = view.findViewById(R.id.assigned_to_container);

        String title = null;
        SectionItem sectionItem = items.get(index);
        vId.setText(sectionItem.getDisplayId());
        // The title falls back to the description, and the title view is hidden when both are null
        // or empty; for example, title "" and description "Printer down" shows "Printer down".
        if (sectionItem.getTitle() != null && sectionItem.getTitle().length() > 0) {
            title = sectionItem.getTitle();
        } else if (sectionItem.getDesc() != null && sectionItem.getDesc().length() > 0) {
            title = sectionItem.getDesc();
        }

        if (title != null) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        } else {
            vTitle.setVisibility(View.GONE);
        }

        // A zero timestamp means no date. "LLL dd" formats the millisecond value as a short month
        // name and a two-digit day in the default locale, such as "Mar 05".
        if (sectionItem.getTimestamp() != 0) {
            vDate.setText(new SimpleDateFormat("LLL dd").format(sectionItem.getTimestamp()));
        } else {
            vDate.setText("");
        }

        if (sectionItem.getStatus() != null && sectionItem.getStatus().length() > 0) {
            statusContainer.setVisibility(View.VISIBLE);
            // The raw status is resolved to display text with getLabelOrName against the statuses
            // in the metadata for this item's type.
            vStatus.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(sectionItem.getType()).getStatuses(), sectionItem.getStatus()));
        } else {
            statusContainer.setVisibility(View.GONE);
        }

        vAssignedTo.setText(sectionItem.getAssigneeName());
        if (sectionItem.getAssigneeName() != null && sectionItem.getAssigneeName().length() > 0) {
            assignedToContainer.setVisibility(View.VISIBLE);
            vAssignedTo.setText(sectionItem.getAssigneeName());
        } else {
            assignedToContainer.setVisibility(View.GONE);
        }

        // The icon is gray with a down triangle when there is no relation, a pin for RELATED_TO
        // and a check for DUPLICATE_OF, and it turns teal for any relation.
        vUseCheckbox.setVisibility(hideCheckbox ? View.GONE : View.VISIBLE);
        if (!hideCheckbox) {
            vUseCheckbox.setOnClickListener(new SectionItemClickListener2(this, sectionItem));

            RelationshipType relationshipType = sectionItem.getRelationshipType();
            if (relationshipType == null) {
                vUseCheckbox.setText(R.string.ic_triangle_down_circle_o);
                UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, vUseCheckbox);
            } else {
                // The relation type is logged only while the global logging flag is on.
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + ", resources builder: relation type: " + relationshipType);
                }
                if (relationshipType == RelationshipType.RELATED_TO) {
                    vUseCheckbox.setText(R.string.ic_pin_circle);
                } else if (relationshipType == RelationshipType.DUPLICATE_OF) {
                    vUseCheckbox.setText(R.string.ic_check_circle);
                }
                UiHelpers.setTextColorFromResource(context, R.color.teal_regular, vUseCheckbox);
            }
            // checkboxEnabled only blocks clicks; the icon stays visible.
            vUseCheckbox.setEnabled(checkboxEnabled);
        }

        // Items without a type fall back to the generic file icon.
        final int iconResId = sectionItem.getType() == null ? R.string.ic_file_o : sectionItem.getType().getIconResId();
        vType.setText(iconResId);

        // A new listener on each bind ties the row click to the item shown now, not the one a
        // recycled view held before.
        view.setOnClickListener(new SectionItemSelectListener(this, sectionItem));

        return view;
    }

    @Override
    public int getCount() {
        // Returns zero when no list is set, which matches the null guard in getView.
        return items != null ? items.size() : 0;
    }

    /**
     * A SelectionListener subtype that adds no methods.
     */
    public interface ItemSelectionListener<T> extends SelectionListener<T> {

    }
}
