/*
 * Runs one full metadata load on a background thread: it creates a 17-count latch, issues every
 * request through MetadataFetcher, blocks until all steps finish or the load is aborted, then
 * reports to the callback, handleError when failed is set and reset otherwise. The callback
 * therefore runs on this thread, not the caller's.
 */
package app.metadata;

import com.zaldetra.myitsm.data.model.TicketType;

import app.callbacks.ErrorCallback;
import app.util2.DataServiceConnection;

import java.util.concurrent.CountDownLatch;

public final class MetadataLoadThread extends Thread {

    public final DataServiceConnection session;
    public final ErrorCallback callback;

    public MetadataLoadThread(
            final DataServiceConnection session,
            final ErrorCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        // one count per request started below
        MetadataFetcher.latch = new CountDownLatch(17);
        MetadataFetcher.loadPerson(this.session);
        MetadataFetcher.loadTicketMetadata(this.session);
        MetadataFetcher.loadMessageCatalog(this.session);
        MetadataFetcher.loadRelationshipTypes(this.session);
        MetadataFetcher.loadCustomMetadata(this.session);
        MetadataFetcher.loadAllCustomResources(this.session);
        MetadataFetcher.loadGlobalActions(this.session);
        MetadataFetcher.loadIncidentLayout(this.session);
        MetadataFetcher.loadChangeLayout(this.session);
        MetadataFetcher.loadCreateChangeLayout(this.session);
        MetadataFetcher.loadTaskCreateLayout(this.session);
        MetadataFetcher.loadTaskLayout(this.session);
        MetadataFetcher.loadWorkOrderLayout(this.session);
        MetadataFetcher.loadTicketActions(this.session, TicketType.INCIDENT);
        MetadataFetcher.loadTicketActions(this.session, TicketType.CHANGE);
        MetadataFetcher.loadTicketActions(this.session, TicketType.WORK_ORDER);
        MetadataFetcher.loadTicketActions(this.session, TicketType.TASK);
        try {
            MetadataFetcher.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (MetadataFetcher.failed) {
            this.callback.handleError(new Throwable("Error occured "));
        } else {
            this.callback.reset();
        }
    }
}
