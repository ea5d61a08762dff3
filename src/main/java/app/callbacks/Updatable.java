/*
 * One no-argument update method; what gets updated, and when, is left to each implementer.
 */
package app.callbacks;

public interface Updatable {
	public void update();
}
