/*
 * Immutable value for one change-type choice; all three fields are set once and are never checked
 * for null.
 */
package app.filter.options;

/**
 * One change type offered when a change is requested from scratch: the fixed key sent to the
 * server, and the localized name and description shown in the list.
 */
public class RequestChangeItem {
    public final String item;
    public final String name;
    public final String description;

    public RequestChangeItem(String item, String name, String description) {
        this.item = item;
        this.name = name;
        this.description = description;
    }
}
