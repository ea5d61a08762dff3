package app.callbacks;

/**
 * onSaveAndResolve takes no arguments and returns nothing.
 */
public interface Dismissible {
    void onSaveAndResolve();
}
