package app.callbacks;

/**
 * handleError reports its outcome as a boolean, and reset takes no arguments.
 */
public interface ErrorCallback {
	public boolean handleError(Throwable throwable);

	void reset();

	/** Opens the first screen once the load has succeeded. */
	void showUpdatePanel();
}
