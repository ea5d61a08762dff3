/*
 * Binds knowledge-article search results and their section header into list views. getView fills
 * one row per SectionItem from a reused or freshly inflated layout, marks items already related to
 * the ticket by setting their relationship type from linkedIds and referencedIds, and then wires
 * the pin and row click handlers. buildHeader shows the company and category check boxes only when
 * a FilterChangeListener is set and showCheckBoxes is true, and it shows an item count plus a
 * more/less toggle. The public flags are read on every bind, so changing them takes effect on the
 * next redraw.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeListAdapter extends SectionItemAdapter {
    /**
     * Receives the two check-box states and a refresh request from the header; when null, the
     * header hides its check boxes.
     */
    public FilterChangeListener filterListener;
    /**
     * These are the states applied to the header's company and category boxes each time the header
     * is built.
     */
    public boolean companyChecked;
    public boolean categoryChecked;
    /**
     * Works together with a non-null filterListener to decide whether the header's check-box row
     * is shown.
     */
    public boolean showCheckBoxes;
    /**
     * When true, the header shows a search icon whose click goes through FilterClickListener.
     */
    public boolean showFilter;
    /**
     * Copied onto each row's pin as its enabled state; both constructors overwrite the default of
     * true.
     */
    public boolean enabled = true;
    /**
     * When true, rows hide the pin and skip both relationship marking and pin binding.
     */
    public boolean readOnly;

    /**
     * Ids of items already linked; they become DUPLICATE_OF in duplicate mode and REFERENCES
     * otherwise. May be null.
     */
    public ArrayList<String> linkedIds;
    /**
     * Selects how linkedIds and referencedIds map to relationship types in getView.
     */
    public boolean duplicateMode = false;
    /**
     * Ids marked REFERENCES, consulted only in duplicate mode and only for items not found in
     * linkedIds.
     */
    public ArrayList<String> referencedIds;


    /**
     * Leaves linkedIds and referencedIds null, so getView marks no relationships.
     */
    public KnowledgeListAdapter(Context context, List<SectionItem> items, app.filter.options.SelectionListener<SectionItem> itemListener, boolean enabled) {
        super(context, items, itemListener);
        this.itemListener = itemListener;
        this.enabled = enabled;
    }

    /**
     * The id lists are stored by reference, so later changes to them show up on the next bind.
     */
    public KnowledgeListAdapter(Context context, List<SectionItem> items, app.filter.options.SelectionListener<SectionItem> itemListener, boolean enabled, ArrayList<String> linkedItems, boolean duplicateMode, ArrayList<String> referencedIds) {
        super(context, items, itemListener);
        this.itemListener = itemListener;
        this.enabled = enabled;
        this.linkedIds = linkedItems;
        this.duplicateMode = duplicateMode;
        this.referencedIds = referencedIds;
    }

    @Override
    public View getView(int index, View itemView) {

        // Returns null instead of a view when there is no list or the index is out of range.
        if (items == null)
            return null;
        if (index < 0 || index >= items.size())
            return null;


        // A recycled row is reused as is; every view below is set again on each bind, so no text
        // or visibility carries over from the previous item.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.item_resources_knowledge, null, false);
        }

        SectionItem item = (SectionItem) items.get(index);
        TextView title = itemView.findViewById(R.id.title);
        TextView icon = (FontIconTextView) itemView.findViewById(R.id.icon);
        TextView rating = itemView.findViewById(R.id.rating);
        TextView description = itemView.findViewById(R.id.description);
        TextView date = itemView.findViewById(R.id.date);
        TextView pin = itemView.findViewById(R.id.pin);
        TextView viewcount = itemView.findViewById(R.id.viewcount);
        TextView linkedItems = itemView.findViewById(R.id.linkeditems);
        TextView version = itemView.findViewById(R.id.version);
        TextView statusTextView = itemView.findViewById(R.id.status);

        title.setText(item.getDisplayId());
        description.setText(item.getTitle());

        // Decision-tree templates get a different bulb icon; the match ignores case, and a null
        // template name falls to the default icon.
        if ("Decision Tree".equalsIgnoreCase(item.getTemplateName())) {
            icon.setText(R.string.ic_lightbulb_uml);
        } else {
            icon.setText(R.string.ic_lightbulb_o);
        }

        // A null or empty rating hides the field; otherwise a percent sign is appended, so "85"
        // shows as "85%".
        if (item.getRating() != null && item.getRating().length() > 0) {
            rating.setText(item.getRating() + "%");
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }

        // A count of zero is still shown; only a null or negative count hides the line.
        if (item.getViewCount() != null && item.getViewCount() >= 0) {
            int count = item.getViewCount();
            viewcount.setText(String.format(context.getResources().getString(R.string.view_count_message), count));
            viewcount.setVisibility(View.VISIBLE);
        } else {
            viewcount.setVisibility(View.GONE);
        }

        // As with view counts, zero linked items is displayed and only null or negative hides it.
        if (item.getLinkedItems() != null && item.getLinkedItems() >= 0) {
            int count = item.getLinkedItems();
            linkedItems.setText(String.format(context.getResources().getString(R.string.linked_itmes_message), count));
            linkedItems.setVisibility(View.VISIBLE);
        } else {
            linkedItems.setVisibility(View.GONE);
        }

        // A timestamp of zero means no date and blanks the field; otherwise it is formatted as a
        // month abbreviation and a two-digit day, such as "Mar 05" in English.
        if (item.getTimestamp() != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("LLL dd");
            date.setText(dateFormat.format(item.getTimestamp()));
        } else {
            date.setText("");
        }

        // Version 0 is shown; only null or negative versions hide the field.
        if (item.getVersion() != null && item.getVersion() >= 0) {
            version.setText(context.getString(R.string.ka_version, item.getVersion()));
            version.setVisibility(View.VISIBLE);
        } else {
            version.setVisibility(View.GONE);
        }

        // Status appears only for knowledge articles, and its raw value is turned into a display
        // label through that type's status metadata.
        if (item.getStatus() != null && TicketType.KNOWLEDGE_ARTICLE == item.getType()) {
            String status = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(item.getType()).getStatuses(), item.getStatus());
            statusTextView.setText(context.getString(R.string.ka_status, status));
            statusTextView.setVisibility(View.VISIBLE);
        } else {
            statusTextView.setVisibility(View.GONE);
        }

        pin.setVisibility(readOnly ? View.GONE : View.VISIBLE);

        // Read-only rows skip relationship marking and pin binding; their pin was hidden just
        // above.
        if (!readOnly) {
            // Mark items that are already related to the ticket
            if (duplicateMode) {
                // In duplicate mode an id present in both lists ends up as DUPLICATE_OF, because
                // linkedIds is checked first; marking only ever sets a type and never clears it.
                if (linkedIds != null && !linkedIds.isEmpty() && linkedIds.contains(item.getId())) {
                    item.setRelationshipType(RelationshipType.DUPLICATE_OF);
                } else if (referencedIds != null && !referencedIds.isEmpty() && referencedIds.contains(item.getId())) {
                    item.setRelationshipType(RelationshipType.REFERENCES);
                }
            } else {
                // Outside duplicate mode only linkedIds matters, and it maps to REFERENCES;
                // referencedIds is ignored.
                if (linkedIds != null && !linkedIds.isEmpty() && linkedIds.contains(item.getId()))
                    item.setRelationshipType(RelationshipType.REFERENCES);
            }

            // Marking happens before bindView, so the item passed to it already carries its
            // relationship type.
            bindView(pin, item);
            pin.setEnabled(enabled);
        }

        // A new listener is attached on every bind, replacing the one left from the row's previous
        // item.
        itemView.setOnClickListener(new SectionClickListener(this, item));

        // Visited items get a distinct title colour; all others get the regular link colour.
        if (item.isVisited()) {
            UiHelpers.setTextColorFromResource(context, R.color.visited_item_link, title);
        } else {
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, title);
        }
        return itemView;
    }

    @Override
    public int getCount() {

        return (items != null) ? items.size() : 0;
    }


    @Override
    public View buildHeader(View header, String title, boolean expanded, boolean viewAll) {
        // The header layout is inflated only when no recycled header is passed in.
        if (header == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            header = inflater.inflate(R.layout.search_results_knowledge_header, null, false);
        }

        LinearLayout ll = header.findViewById(R.id.check_box_linear_layout);
        CheckBox company_ch = header.findViewById(R.id.customer_company);
        CheckBox category_ch = header.findViewById(R.id.ticket_operational_category);

        if (filterListener != null && showCheckBoxes) {
            ll.setVisibility(View.VISIBLE);
            company_ch.setVisibility(View.VISIBLE);
            category_ch.setVisibility(View.VISIBLE);

            company_ch.setChecked(companyChecked);
            category_ch.setChecked(categoryChecked);

            // Each listener reads the current state of both boxes rather than only the toggled
            // one, so onCheckChanged always gets the full pair, and refresh follows every change.
            company_ch.setOnCheckedChangeListener((compoundButton, isChecked) ->
            {
                filterListener.onCheckChanged(company_ch.isChecked(), category_ch.isChecked());
                filterListener.refresh();
            });

            category_ch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                filterListener.onCheckChanged(company_ch.isChecked(), category_ch.isChecked());
                filterListener.refresh();
            });
        } else {
            ll.setVisibility(View.GONE);
            company_ch.setVisibility(View.GONE);
            category_ch.setVisibility(View.GONE);
        }

        // A non-zero headerCount overrides the list size. For example, headerCount 0 with 7 items
        // shows "Title (7)", while headerCount 42 shows "Title (42)".
        int realCount = headerCount == 0 ? (items != null ? items.size() : 0) : headerCount;

        final String text = String.format("%s (%d)", title, realCount);

        TextView titleText = header.findViewById(R.id.list_header_title);
        titleText.setText(text);

        // The collapsed label depends on viewAll; in the expanded state the label is always the
        // "less" string.
        final String moreText = viewAll ? MyITSMApplication.instance.getString(R.string.search_view_all) : MyITSMApplication.instance.getString(R.string.section_header_more);
        TextView headerExpand = header.findViewById(R.id.list_header_expand);
        int itemSize = items != null ? items.size() : 0;
        // The expand toggle appears only for more than three items; three or fewer hide it.
        if (itemSize > 3) {
            headerExpand.setVisibility(View.VISIBLE);
            headerExpand.setText(expanded ? MyITSMApplication.instance.getString(R.string.section_header_less) : moreText);
        } else {
            headerExpand.setVisibility(View.GONE);
        }
        // The filter icon is only ever made visible here; its click routes to the item listener's
        // openSearch.
        if (showFilter) {
            TextView headerFilter = header.findViewById(R.id.list_header_filter);
            headerFilter.setText(R.string.ic_search);
            headerFilter.setVisibility(View.VISIBLE);
            headerFilter.setOnClickListener(new FilterClickListener(this));
        }
        return header;
    }

    /**
     * Adds nothing to SelectionListener.
     */
    public interface KnowledgeItemListener<T> extends app.filter.options.SelectionListener<T> {
    }

    /**
     * Implemented by the screen that owns the header; it gets both check-box states and then a
     * refresh call on each toggle.
     */
    public interface FilterChangeListener {
        void onCheckChanged(boolean company, boolean category);

        void refresh();
    }
}
