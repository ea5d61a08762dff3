/*
 * One no-argument reload hook, so a holder can trigger a reload without knowing the type;
 * ScrollListener receives one through setReloadable.
 */
package app.callbacks;

public interface Reloadable {
	void reload();
}
