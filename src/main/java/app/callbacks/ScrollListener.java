/*
 * Takes a top position with a minimum height and a Reloadable, and returns a title string.
 */
package app.callbacks;

public interface ScrollListener {

	void setRange(int top, int minHeight);

	void setReloadable(Reloadable spinner);

	String getTitle();
}
