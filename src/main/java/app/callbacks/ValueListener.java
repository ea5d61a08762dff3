/*
 * Receives a value typed only as Object, so implementers must check or cast it before using it.
 */
package app.callbacks;

public interface ValueListener {

    void onValue(Object value);
}
