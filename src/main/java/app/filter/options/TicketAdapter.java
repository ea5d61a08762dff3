/*
 * Renders ticket rows as knowledge-style suggestions and builds their section header. Each row
 * shows title, icon, rating, counts and date, plus status and version for knowledge items. Its
 * checkbox reports to the inherited itemListener and is preset by the optional ticketFilter. The
 * header shows the result count and an expand label past three rows. When a fragment is set and
 * showCustomerCompany is true, it also shows a customer company checkbox that reruns the
 * fragment's knowledge search.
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
import com.zaldetra.myitsm.data.model.AdditionalInformation;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.List;

public class TicketAdapter extends BaseItemBuilder<Ticket> {

    /**
     * Only ever switches the row checkbox to visible; when false, getView leaves its visibility as
     * the layout or reused view has it.
     */
    public boolean showCheckBox = false;
    public ResourcesCommonFragment fragment;
    /**
     * Together with a non-null fragment, decides whether the header offers the customer company
     * checkbox.
     */
    public boolean showCustomerCompany;

    public TicketAdapter(Context context, List<Ticket> items, ResourcesCommonFragment fragment, boolean showCustomerCompany) {
        super(context, items, 0);
        this.items = items;
        this.fragment = fragment;
        this.showCustomerCompany = showCustomerCompany;
    }

    @Override
    public View getView(int index, View contentView) {
        if (items == null) {
            return null;
        }

        if (index < 0 || index >= items.size()) {
            return null;
        }

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.knowledge_suggestion_list_item, null, false);
        }

        if (contentView == null) {
            return null;
        }

        final Ticket item = items.get(index);

        if (itemListener != null) {
            contentView.setOnClickListener(view -> itemListener.onItemClick(item));
        }

        TextView title = contentView.findViewById(R.id.title);
        TextView rating = contentView.findViewById(R.id.rating);
        TextView viewCount = contentView.findViewById(R.id.viewcount);
        TextView linkedItems = contentView.findViewById(R.id.linkeditems);
        TextView date = contentView.findViewById(R.id.date);
        TextView icon = (FontIconTextView) contentView.findViewById(R.id.icon);
        CheckBox checkBox = contentView.findViewById(R.id.use_checkbox);
        TextView status = contentView.findViewById(R.id.status);
        TextView version = contentView.findViewById(R.id.version);

        // Template names are compared ignoring case, so "decision tree" also gets the decision
        // tree bulb icon.
        if ("Decision Tree".equalsIgnoreCase(item.getTemplateName())) {
            icon.setText(R.string.ic_lightbulb_uml);
        } else {
            icon.setText(R.string.ic_lightbulb_o);
        }

        title.setText(item.getTitle());

        // The rating string is shown with a percent sign, so "85" reads "85%"; null or empty hides
        // it.
        if (item.getRating() != null && item.getRating().length() > 0) {
            rating.setText(item.getRating() + "%");
            rating.setVisibility(View.VISIBLE);
        } else {
            rating.setVisibility(View.GONE);
        }

        if (item.getViewCount() != null) {
            int viewCountInt = item.getViewCount();
            // The count fills the view_count_message pattern through String.format; a null count
            // hides the line.
            viewCount.setText(String.format(contentView.getContext().getString(R.string.view_count_message), viewCountInt));
            viewCount.setVisibility(View.VISIBLE);
        } else {
            viewCount.setVisibility(View.GONE);
        }

        if (item.getLinkedItems() != null) {
            int linkedItemsCount = item.getLinkedItems();
            linkedItems.setText(String.format(context.getResources().getString(R.string.linked_itmes_message), linkedItemsCount));
            linkedItems.setVisibility(View.VISIBLE);
        } else {
            linkedItems.setVisibility(View.GONE);
        }

        // The timestamp is formatted as epoch milliseconds with the default locale's standalone
        // abbreviated month and two-digit day, such as "Mar 05"; 0 leaves the date blank.
        if (item.getTimestamp() != 0) {
            String pattern = "LLL dd";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            String dateString = format.format(item.getTimestamp());
            date.setText(dateString);
        } else {
            date.setText("");
        }

        // The listener is attached before setChecked below. Presetting the box from ticketFilter
        // therefore fires onItemCheck whenever it changes the state, and a reused checkbox reports
        // this item rather than the previous one.
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (itemListener != null) {
                itemListener.onItemCheck(item, checked);
            }
        });

        // Without a ticketFilter, the checked state is left as it was.
        if (ticketFilter != null) {
            checkBox.setChecked(ticketFilter.matches(item));
        }

        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        }

        AdditionalInformation additionalInformation = item.getAdditionalInformation();
        // Status and version are shown only for items of type knowledge that have additional
        // information; every other item hides both.
        if (additionalInformation != null && "knowledge".equals(item.getType())) {
            if (additionalInformation.getStatus() != null) {
                // The status value is shown through the item type's status metadata, as its label
                // or name, inside the ka_status pattern.
                String currentStatus = MetadataRepository.getLabelOrName(
                        MetadataRepository.getTicketMetadataByType(item.getType()).getStatuses(),
                        additionalInformation.getStatus().getValue());
                status.setText(String.format(context.getString(R.string.ka_status), currentStatus));
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }

            if (additionalInformation.getVersion() != null) {
                version.setText(String.format(context.getString(R.string.ka_version), additionalInformation.getVersion()));
                version.setVisibility(View.VISIBLE);
            } else {
                version.setVisibility(View.GONE);
            }
        } else {
            status.setVisibility(View.GONE);
            version.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View buildHeader(View contentView, String label, boolean showLess, boolean expandable) {
        LinearLayout header;
        if (contentView == null) {
            header = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.search_results_knowledge_header, null, false);
        } else {
            header = (LinearLayout) contentView;
        }
        LinearLayout linearLayout = (LinearLayout) header.findViewById(R.id.check_box_linear_layout);
        final CheckBox checkBox = (CheckBox) header.findViewById(R.id.customer_company);
        // The checkbox's listener reruns the fragment's knowledge article search with the new
        // checked state on every change.
        if (fragment != null && showCustomerCompany) {
            linearLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
                fragment.searchKnowledgeArticles(checkBox.isChecked());
            });
        } else {
            linearLayout.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
        // A zero headerCount falls back to the number of items, so 0 with 7 items reads "Label
        // (7)"; a null list counts as 0.
        int resultCount = headerCount;
        if (resultCount == 0) {
            resultCount = items != null ? items.size() : 0;
        }

        TextView titleView = (TextView) header.findViewById(R.id.list_header_title);
        titleView.setText(String.format("%s (%d)", label, resultCount));

        String viewAllTitle;
        if (expandable) {
            viewAllTitle = MyITSMApplication.instance
                    .getString(R.string.search_view_all);
        } else {
            viewAllTitle = MyITSMApplication.instance
                    .getString(R.string.section_header_more);
        }

        TextView expandView = (TextView) header
                .findViewById(R.id.list_header_expand);
        int itemsListSize = items != null ? items.size() : 0;
        // The expand label needs four or more items; showLess shows the less text, otherwise
        // expandable chooses view-all over more.
        if (itemsListSize > 3) {
            expandView.setVisibility(View.VISIBLE);
            expandView.setText(showLess ? MyITSMApplication.instance
                    .getString(R.string.section_header_less) : viewAllTitle);
        } else {
            expandView.setVisibility(View.GONE);
        }

        return header;
    }

    /**
     * Optional predicate that sets each row's checkbox state during getView; null leaves
     * checkboxes untouched.
     */
    public TicketMatcher ticketFilter;

    public interface TicketMatcher {
        boolean matches(Ticket item);
    }

}
