/*
 * Holds a section's title, optional subtitle, expanded flag and the item builder that supplies its
 * rows. It works out how many list rows the section takes, counting its header, and which view
 * type each row uses. A collapsed section with more than three items reserves rows for only three.
 */
package app.filter.options;

import com.zaldetra.myitsm.MyITSMApplication;

public class Section<T> {

    public String title;

    /**
     * This flag matters only when the builder has more than three items; SectionToggleClickHandler
     * flips it.
     */
    public boolean expanded;

    public BaseItemBuilder<T> itemBuilder;

    public String subtitle;

    /**
     * These constructors resolve the title through the application instance, which must already
     * exist.
     */
    public Section(int titleResourceId, BaseItemBuilder<T> itemBuilder) {
        this(MyITSMApplication.instance.getString(titleResourceId), itemBuilder);
    }

    public Section(int titleResourceId, BaseItemBuilder<T> itemBuilder, String subtitle) {
        this(MyITSMApplication.instance.getString(titleResourceId), itemBuilder, subtitle);
    }

    public Section(String title, BaseItemBuilder<T> itemBuilder) {
        // A null builder is rejected because every count method calls it.
        if (itemBuilder == null) {
            throw new IllegalArgumentException("Section: item builder == null.");
        }
        this.title = title;
        this.itemBuilder = itemBuilder;
    }

    public Section(String title, BaseItemBuilder<T> itemBuilder, String subtitle) {
        if (itemBuilder == null) {
            throw new IllegalArgumentException("Section: item builder == null.");
        }
        this.title = title;
        this.itemBuilder = itemBuilder;
        this.subtitle = subtitle;
    }

    public int getItemCount() {
        return itemBuilder.getCount();
    }

    public int getRowCount() {
        int count;
        // Examples: 0 items gives 2 rows (header and empty message), 2 items gives 3, and 10 items
        // gives 4 when collapsed or 11 when expanded.
        if (itemBuilder.getCount() == 0) {
            count = 2;
        } else if (itemBuilder.getCount() <= 3) {
            count = itemBuilder.getCount();
            count++; // zero row is a section header
        } else if (itemBuilder.getCount() > 3 && expanded) {
            count = itemBuilder.getCount();
            count++; // zero row is a section header
        } else {
            count = 4;  // section header + three items
        }
        return count;
    }

    // 0: section header, 3: empty section message, 1: section content
    public int getViewType(int row) {
        // Row 1 is the empty-section message only when the builder has no items; every other row
        // except 0 is content.
        if (row == 0) {
            return 0;
        } else if (row == 1 && itemBuilder.getCount() == 0) {
            return 3;
        }
        return 1;
    }
}
