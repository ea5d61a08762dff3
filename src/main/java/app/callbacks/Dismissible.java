package app.callbacks;

/**
 * dismiss2 takes no arguments and returns nothing.
 */
public interface Dismissible {
    void dismiss2();
}
