/*
 * Shared base for row builders: it keeps a context, the item list, an optional header count and an
 * item selection listener. Subclasses supply getView, while getItem and getCount tolerate a null
 * list, and buildHeader and buildFooter inflate or reuse a section header and an empty-list
 * footer.
 */
package app.filter.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

import java.util.List;

public abstract class BaseItemBuilder<T> {

    public Context context;
    public List<T> items;
    /**
     * Zero means the header shows the item count; any other value is shown in its place.
     */
    public int headerCount;
    /**
     * Set by callers after construction; subclasses pass clicked items to it.
     */
    public SelectionListener<T> itemListener;

    /**
     * Rejects a null context and keeps only its application context.
     */
    public BaseItemBuilder(Context context, final List<T> items, final int headerCount) {
        if (context == null) {
            throw new IllegalArgumentException("BaseItemBuilder : context == null.");
        }

        this.context = context.getApplicationContext();
        this.items = items;
        this.headerCount = headerCount;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public abstract View getView(int position, View convertView);

    public T getItem(int position) {
        if (items == null) {
            return null;
        }

        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    public View buildHeader(View headerView, final String title, final boolean isExpanded, final boolean showViewAll) {
        LinearLayout view;
        if (headerView == null) {
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.search_results_header, null, false);
        } else {
            view = (LinearLayout) headerView;
        }

        // Example: headerCount 0 with 5 items gives "Open (5)"; headerCount 12 gives "Open (12)"
        // whatever the list size.
        final int count = headerCount == 0 ? getCount() : headerCount;
        final TextView tv = (TextView) view.findViewById(R.id.list_header_title);
        tv.setText(String.format("%s (%d)", title, count));

        // These labels are read from the application instance, not from the stored context.
        final String viewAll = showViewAll ? MyITSMApplication.instance.getString(R.string.search_view_all) : MyITSMApplication.instance.getString(R.string.section_header_more);

        final TextView viewAllTV = (TextView) view.findViewById(R.id.list_header_expand);
        // The expand control shows only with more than three items; expanded it reads the less
        // label, otherwise the view-all or more label depending on showViewAll.
        if (getCount() > 3) {
            viewAllTV.setVisibility(View.VISIBLE);
            viewAllTV.setText(isExpanded ? MyITSMApplication.instance.getString(R.string.section_header_less) : viewAll);
        } else {
            viewAllTV.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * message is a string resource id; the empty-list layout is inflated only when no view is
     * passed for reuse.
     */
    public View buildFooter(View headerView, final int message) {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.list_empty, null, false);
        }

        final TextView title = (TextView) headerView.findViewById(R.id.list_footer_title);
        title.setText(message);

        return headerView;
    }
}
