/*
 * Flattens an ordered list of Section objects into one ListView row sequence. Each section
 * supplies getRowCount() rows. findSection maps an absolute position to its section by running row
 * totals, and toRelativePosition maps it to the row inside that section. The section's getViewType
 * for that row picks what to build through its itemBuilder: 0 builds a header, 3 an empty-state
 * footer, and anything else an item row at index row minus one. Built views are tagged with their
 * position and section hash, so recycled views from another section are discarded and header click
 * handlers can find their section again. measureHeight repeats the same construction to add up the
 * content height.
 */
package app.filter.options;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

    /**
     * Receives onSectionChecked from the header select toggle; it may be null, in which case the
     * toggle only flips its own tag.
     */
    public SectionClickListener sectionListener;
    /**
     * Passed to every buildHeader call as the header's selectable flag.
     */
    public boolean              selectable;
    /**
     * One shared handler is attached to every header's expand control; it is given this adapter at
     * construction.
     */
    public View.OnClickListener expandListener = new SectionToggleClickHandler(this);
    /**
     * List order is row order; null entries are removed the next time getCount runs.
     */
    public List<Section<?>>     sections       = new ArrayList<Section<?>>();

    /**
     * Static accessors expose adapter state to code that holds only an adapter reference.
     */
    public static Section sectionAt(SectionAdapter adapter, int index) {
        return adapter.findSection(index);
    }

    public static SectionClickListener getSectionListener(SectionAdapter adapter) {
        return adapter.sectionListener;
    }

    @Override
    public int getCount() {

        // Nulls are removed through the iterator because removing during a for-each loop would
        // throw ConcurrentModificationException. The row sum below and findSection dereference
        // every entry, so nulls must be gone first; getCount therefore changes the list.
        Iterator<Section<?>> it = sections.iterator();
        while (it.hasNext()) {
            Section<?> section = it.next();
            if (section == null)
                it.remove();
        }

        // Example: sections with 3 and 5 rows give a count of 8.
        int size = 0;
        for (Section<?> section : sections)
            size += section.getRowCount();
        return size;
    }

    @Override
    public Object getItem(int position) {
        Section<?> section = findSection(position);
        if (section == null)
            return null;

        // Only view type 1 rows return data; the builder index is the in-section row minus one.
        int relativePosition = toRelativePosition(position);
        switch (section.getViewType(relativePosition)) {
            case 1:
                return section.itemBuilder.getItem(relativePosition - 1);
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Section<?> section = findSection(position);
        // A position past every section reports type 1.
        if (section == null)
            return 1;

        int relativePosition = toRelativePosition(position);
        if (relativePosition < 0)
            throw new RuntimeException("relativePosition < 0");

        return section.getViewType(relativePosition);
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    public View getView(final int position, View reuse, ViewGroup parent) {

        Section section = findSection(position);
        int relativePosition = toRelativePosition(position);
        if (section != null && relativePosition >= 0) {

            // A recycled view is kept only if its stored section hash matches this section;
            // otherwise it is dropped so the builder creates a fresh view of the right kind.
            int hashCode = section.hashCode();
            boolean valid = reuse != null && reuse.getTag(R.id.tag_section_hashcode) != null && ((int) reuse.getTag(R.id.tag_section_hashcode) == hashCode);
            if (!valid)
                reuse = null;

            boolean isSelectable = selectable;

            // Type 0 builds a header from the section title, its expanded flag and the adapter's
            // selectable flag; type 3 builds the empty footer; other types build item rows.
            switch (section.getViewType(relativePosition)) {
                case 0:
                    reuse = section.itemBuilder.buildHeader(reuse, section.title, section.expanded, isSelectable);
                    break;
                case 3: // No items view
                    // The empty message defaults to the ticket text and is replaced according to
                    // the builder's class, checked in this order.
                    int messageId = R.string.ticket_no_items;
                    if (section.itemBuilder instanceof AttachmentItemBuilder) {
                        messageId = R.string.attachment_no_items;
                    } else if (section.itemBuilder instanceof TicketSectionAdapter) {
                        messageId = R.string.resource_no_items;
                    } else if (section.itemBuilder instanceof KnowledgeListAdapter) {
                        messageId = R.string.email_no_pinned_articles;
                    }
                    reuse = section.itemBuilder.buildFooter(reuse, messageId);
                    break;
                default:
                    reuse = section.itemBuilder.getView(relativePosition - 1, reuse);
            }

            if (reuse != null) {
                // The position tag lets the header handlers find the section again, and the hash
                // tag drives the recycle check above.
                reuse.setTag(R.id.tag_item_position, position);
                reuse.setTag(R.id.tag_section_hashcode, hashCode);

                // Only header rows get the show-more position tag and the expand/select handlers.
                if (section.getViewType(relativePosition) == 0) {
                    View showMoreLayout = reuse.findViewById(R.id.show_more_parent);
                    if (showMoreLayout != null) {
                        showMoreLayout.setTag(R.id.tag_item_position, position);
                    }
                    reuse.findViewById(R.id.list_header_expand).setOnClickListener(expandListener);
                    // The select control's own tag holds the toggle state. First click (no tag)
                    // means select: it sends true and stores "deselectall"; the next click sends
                    // false and stores "selectall". The section comes from the position tag of the
                    // control's parent view.
                    reuse.findViewById(R.id.list_header_select).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (arg0 == null)
                                return;

                            View v = (View) arg0.getParent();
                            if (v.getTag(R.id.tag_item_position) == null)
                                return;
                            boolean toOpen = false;
                            if (arg0.getTag() == null || arg0.getTag() == "selectall") {
                                toOpen = true;
                                arg0.setTag("deselectall");
                            } else
                                arg0.setTag("selectall");
                            Section<?> section = findSection((Integer) v.getTag(R.id.tag_item_position));
                            if (sectionListener != null)
                                sectionListener.onSectionChecked(section, toOpen);
                        }
                    });

                }
            }

        }

        return reuse;
    }

    public static boolean isSelectable(SectionAdapter adapter) {
        return adapter.selectable;
    }

    public List<Section<?>> getSections() {
        return sections;
    }

    /**
     * Builds every row fresh, never reusing a view, then measures each one with the list width as
     * an upper bound and unbounded height. The result is the sum of the measured heights. getCount
     * is re-evaluated on every pass of the loop.
     */
    public int measureHeight(ListView list) {
        int listHeight = 0;

        // Before the list has been laid out its width is 0, so rows are measured against a
        // zero-width limit.
        int width = list.getWidth();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int unspecMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int pos = 0; pos < getCount(); pos++) {
            Section section = findSection(pos);
            int relativePosition = toRelativePosition(pos);
            View item = null;
            if (section != null && relativePosition >= 0) {

                boolean isSelectable = selectable;

                // Same per-type construction as getView, but always with a null view to reuse.
                switch (section.getViewType(relativePosition)) {
                    case 0:
                        item = section.itemBuilder.buildHeader(null, section.title, section.expanded, isSelectable);
                        break;
                    case 3: // No items view
                        int messageId = R.string.ticket_no_items;
                        if (section.itemBuilder instanceof AttachmentItemBuilder) {
                            messageId = R.string.attachment_no_items;
                        } else if (section.itemBuilder instanceof TicketSectionAdapter) {
                            messageId = R.string.resource_no_items;
                        } else if (section.itemBuilder instanceof KnowledgeListAdapter) {
                            messageId = R.string.email_no_pinned_articles;
                        }

                        item = section.itemBuilder.buildFooter(null, messageId);
                        break;
                    default:
                        item = section.itemBuilder.getView(relativePosition - 1, null);
                }

                if (item != null) {
                    item.setTag(R.id.tag_item_position, pos);
                    item.setTag(R.id.tag_section_hashcode, section.hashCode());

                    if (section.getViewType(relativePosition) == 0) {
                        View showMoreLayout = item.findViewById(R.id.show_more_parent);
                        if (showMoreLayout != null) {
                            showMoreLayout.setTag(R.id.tag_item_position, pos);
                        }
                        item.findViewById(R.id.list_header_expand).setOnClickListener(expandListener);
                        item.findViewById(R.id.list_header_select).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                if (arg0 == null)
                                    return;

                                View v = (View) arg0.getParent();
                                if (v.getTag(R.id.tag_item_position) == null)
                                    return;
                                boolean toOpen = false;
                                if (arg0.getTag() == null || arg0.getTag() == "selectall") {
                                    toOpen = true;
                                    arg0.setTag("deselectall");
                                } else
                                    arg0.setTag("selectall");
                                Section section = findSection((Integer) v.getTag(R.id.tag_item_position));
                                if (sectionListener != null)
                                    sectionListener.onSectionChecked(section, toOpen);
                            }
                        });
                    }
                }
            }

            if (item != null) {
                // Views without layout params get a wrap-content pair before measuring.
                item.setLayoutParams(item.getLayoutParams() == null ? (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) : item.getLayoutParams());
                item.measure(widthMeasureSpec, unspecMeasureSpec);
                listHeight += item.getMeasuredHeight();
            }

        }

        return listHeight;
    }

    // Converts an adapter position into the row index inside its section
    public final int toRelativePosition(int position) {
        if (sections == null || sections.isEmpty())
            return 0;

        // Example with row counts [3,5,2]: position 1 returns 1 directly. For position 4, the
        // first loop pass fails 4<3 and moves start to 8, and the next pass returns 4-3=1.
        // Position 9 returns 9-8=1.
        if (position < sections.get(0).getRowCount())
            return position;

        int start = sections.get(0).getRowCount();
        int prevStart = sections.get(0).getRowCount();
        for (int i = 0; i < sections.size(); ++i) {
            if (position < start)
                return position - prevStart < 0 ? 0 : position - prevStart;

            prevStart = start;
            start += sections.get(i + 1).getRowCount();
        }

        return position;
    }

    public void clearSections() {
        sections.clear();
    }

    /**
     * Running totals pick the section: with [3,5], position 3 fails 3<3 and lands in the second
     * section at 3<8. Positions at or beyond the total return null.
     */
    public final Section findSection(int position) {
        int size = 0;
        for (Section<?> section : sections) {
            size += section.getRowCount();
            if (position < size)
                return section;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to be below this count, so
        // view types 0 to 3 are allowed.
        return 4;
    }

    /**
     * Within this adapter only onSectionChecked is ever invoked.
     */
    public interface SectionClickListener {
        void onSectionClick(Section section);

        void onSectionChecked(Section section, Boolean open);
    }
}
