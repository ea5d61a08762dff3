package com.zaldetra.myitsm.data.model.request.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter model holding the selected linked item types.
 *
 * @param <T> type of the linked items
 */
public class RelatedItemsFilterModel<T> extends FilterModel {
    /* selected linked item types */
    public List<T> mLinkedItemTypes;

    /**
     * Initialize with an empty list
     */
    public RelatedItemsFilterModel() {
        // An empty, growable list, so a new model counts as empty.
        mLinkedItemTypes = new ArrayList<>();
    }

    public RelatedItemsFilterModel(T type) {
        // The single-element list is fixed-size: adding or removing entries throws, so replace it
        // through setLinkedItemTypes instead.
        mLinkedItemTypes = Collections.singletonList(type);
    }

    @Override
    public int getCheckedItemCount() {
        // A null list counts as zero checked items.
        return getLinkedItemTypes() != null ? getLinkedItemTypes().size() : 0;
    }

    public List<T> getLinkedItemTypes() {
        return mLinkedItemTypes;
    }

    @Override
    public boolean isEmpty() {
        // Null and an empty list are both treated as empty.
        return mLinkedItemTypes == null || mLinkedItemTypes.size() == 0;
    }

    public void setLinkedItemTypes(final List<T> linkedItemTypes) {
        mLinkedItemTypes = linkedItemTypes;
    }
}
