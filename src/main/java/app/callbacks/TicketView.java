/*
 * Adds title, ticket, status and loading setters to the title-edit, reload and in-view callbacks
 * it extends. It also adds a paired show and hide for progress and restores state from a loader
 * result Bundle.
 */
package app.callbacks;

import android.os.Bundle;

import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.listeners.TicketEditTitleListener;
import app.listeners.ticket.TicketInviewCallback;

public interface TicketView extends TicketEditTitleListener, Reloadable, TicketInviewCallback {
    void setTitle(String returnedTitle);

    String getTicketId();

    void showMessage(String message);

    void setTicket(TicketItem item);

    void setStatus(Status status);

    void restoreState(Bundle loaderResult);

    void showProgress();

    void hideProgress();

    void setLoading(boolean isLoading);
}
