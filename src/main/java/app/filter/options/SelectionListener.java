package app.filter.options;

/**
 * Callback pair for item clicks and for checked-state changes on items.
 */
public interface SelectionListener<T> {
    void onItemClick(T item);
    void onItemCheck(T item, boolean isChecked);
}
