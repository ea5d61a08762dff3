/*
 * Holds the int id of one layout resource, the kind passed to setContentView or a LayoutInflater.
 */
package app.resources;

/**
 * Layout ids.
 */
public final class LayoutIds {

    public static final int activity_edit = 2131558408;
}
