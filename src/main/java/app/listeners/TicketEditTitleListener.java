/*
 * Callback contract with a single method that asks a ticket screen to refresh.
 */
package app.listeners;

/**
 * A ticket screen that can be asked to refresh what it shows.
 */
public interface TicketEditTitleListener {
    void refresh();
}
