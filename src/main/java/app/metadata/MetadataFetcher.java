/*
 * Drives a full reload of server metadata and holds all of its shared, static state.
 * loadFullMetadata clears the failed flag and the repository caches and starts a
 * MetadataLoadThread, which calls the load methods here and then waits on latch. Most load methods
 * first unsubscribe the request held in their field, then issue a new one through the session's
 * provider and keep the returned handle there, so cancelAll can drop it. Listeners store each
 * result in settings and call onLoadStepDone; a failed person lookup calls abortLoading instead,
 * which sets failed and drains latch so the thread reports an error.
 */
package app.metadata;

import app.callbacks.ErrorCallback;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.response.AllCustomResourcesResponse;
import com.zaldetra.myitsm.data.model.response.CustomMetadataResponse;
import com.zaldetra.myitsm.data.model.response.MessageCatalogResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.TicketMetadataResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;

public class MetadataFetcher {

    /**
     * Handles of in-flight requests, one per slot; each load method overwrites its own field and
     * cancelAll unsubscribes all of them.
     */
    public static InProgress<TicketMetadataResponse[]> metadataRequest;
    public static InProgress<MessageCatalogResponse[]> catalogRequest;
    public static InProgress<CustomMetadataResponse> customMetadataRequest;
    public static InProgress<QueryMenuItem[]> relationshipTypesRequest;
    public static InProgress<AllCustomResourcesResponse> allCustomResourcesRequest;

    public static InProgress<ScreenLayout[]> incidentLayoutRequest;
    public static InProgress<ScreenLayout[]> changeLayoutRequest;
    public static InProgress<ScreenLayout[]> createTaskLayoutRequest;
    public static InProgress<ScreenLayout[]> taskLayoutRequest;
    public static InProgress<ScreenLayout[]> workOrderLayoutRequest;
    public static InProgress<ScreenLayout[]> createChangeLayoutRequest;
    public static InProgress<PersonResponse[]> personRequest;

    /**
     * Action request handles; ticketActionsRequest holds whichever ticket type was requested last.
     */
    public static InProgress<GetActionsResponse[]> incidentActionsRequest;
    public static InProgress<GetActionsResponse[]> changeActionsRequest;
    public static InProgress<GetActionsResponse[]> taskActionsRequest;
    public static InProgress<GetActionsResponse[]> workOrderActionsRequest;
    public static InProgress<GetActionsResponse[]> globalActionsRequest;
    public static InProgress<GetActionsResponse[]> ticketActionsRequest;

    // counted down once per finished request; the load thread waits on it
    public static CountDownLatch latch;
    /**
     * Shared by every listener here to serialize responses before they are stored in settings.
     */
    public static Gson gson = new Gson();
    /**
     * Cleared by loadFullMetadata, set by abortLoading, read by the load thread once await
     * returns.
     */
    public static boolean failed = false;

    /**
     * Each listener is one shared instance reused by every load; they report back through
     * onLoadStepDone, which counts down latch.
     */
    public static DataListener<ScreenLayout[]> incidentLayoutListener = new IncidentScreenLayoutListener();
    public static DataListener<ScreenLayout[]> changeLayoutListener = new ChangeScreenLayoutListener();
    public static DataListener<PersonResponse[]> personListener = new PersonListener();
    public static DataListener<ScreenLayout[]> workOrderLayoutListener = new WorkorderScreenLayoutListener();
    public static DataListener<ScreenLayout[]> createChangeLayoutListener = new CreateChangeScreenLayoutListener();
    public static DataListener<ScreenLayout[]> taskLayoutListener = new TaskScreenLayoutListener();
    public static DataListener<ScreenLayout[]> createTaskLayoutListener = new CreateTaskScreenLayoutListener();
    public static DataListener<GetActionsResponse[]> globalActionsListener = new GlobalMenuListener();

    public static final DataListener<AllCustomResourcesResponse> customResourcesListener = new CustomResourcesListener();

    public static final DataListener<CustomMetadataResponse> customLayoutListener = new CustomLayoutListener();

    public static final DataListener<QueryMenuItem[]> queryMenuListener = new QueryMenuListener();

    public static final DataListener<MessageCatalogResponse[]> messageCatalogListener = new MessageCatalogListener();

    public static final DataListener<TicketMetadataResponse[]> ticketMetadataListener = new TicketMetadataListener();

    /**
     * Returns at once; the outcome arrives later on the load thread through callback.handleError
     * or callback.reset.
     */
    public static void loadFullMetadata(
            final DataServiceConnection session,
            final ErrorCallback callback) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, loadFullMetadata ", "MetadataFetcher");
        }
        // Reset before the thread starts, so a failure from an earlier load does not carry over
        // into this one's result.
        failed = false;
        MetadataRepository.clearCaches();
        new MetadataLoadThread(session, callback).start();
    }

    // marks the load as failed and releases the waiting load thread
    public static void abortLoading() {
        // Set before counting down: the happens-before edge from countDown to a returning await
        // lets the load thread read true.
        failed = true;
        // Counting down a latch already at zero does nothing, so the loop stops after the
        // remaining count, e.g. 17 iterations if no step has finished yet.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }

    public static void loadCustomMetadata(final DataServiceConnection session) {
        // Cancels the previous custom metadata request before its field is overwritten with the
        // new handle.
        session.getProvider().unsubscribe(customMetadataRequest);
        customMetadataRequest = session.getProvider().fetchCustomMetadata(customLayoutListener);
    }

    public static void loadAllCustomResources(final DataServiceConnection session) {
        // Same cancel-then-replace order, for the custom resources request.
        session.getProvider().unsubscribe(allCustomResourcesRequest);
        allCustomResourcesRequest = session.getProvider().fetchResourceMetadataAll(customResourcesListener);
    }

    public static void loadGlobalActions(final DataServiceConnection session) {
        // No unsubscribe runs first here; the request is built, then started with executeAsync,
        // handing results to GlobalMenuListener.
        globalActionsRequest = session.getProvider().getConfigurableActions(TicketType.GLOBAL).executeAsync(globalActionsListener);
    }

    public static void loadIncidentLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadIncidentLayout ", "MetadataFetcher");
        }
        // Each layout load pairs a ticket type with a screen name; here the incident view screen,
        // stored by IncidentScreenLayoutListener.
        session.getProvider().unsubscribe(incidentLayoutRequest);
        incidentLayoutRequest = session.getProvider().loadScreenLayout(
                incidentLayoutListener,
                "incident",
                "incidentViewScreen");
    }

    public static void loadMessageCatalog(final DataServiceConnection session) {
        // Clears the repository caches as loadFullMetadata does, so a call made on its own also
        // starts from empty caches.
        MetadataRepository.clearCaches();
        session.getProvider().unsubscribe(catalogRequest);
        catalogRequest = session.getProvider().getMessageCatalog(messageCatalogListener);
    }

    public static void loadPerson(final DataServiceConnection session) {
        // Looked up by the current login id from settings; PersonListener aborts the load if no
        // person comes back.
        final PersonRequest personRequest = new PersonRequest(MyITSMApplication.settings.getLoginId());
        session.getProvider().unsubscribe(MetadataFetcher.personRequest);
        MetadataFetcher.personRequest = session.getProvider().person(personListener, personRequest);
    }

    public static void loadRelationshipTypes(final DataServiceConnection session) {
        // Only users with the asset access mapping get a request; QueryMenuListener then counts
        // the step down in onPostFinished.
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS)) {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("classId1", "BMC_SYSTEM");
            session.getProvider().unsubscribe(relationshipTypesRequest);
            relationshipTypesRequest = session.getProvider().getRelationshipTypes(jsonObject, queryMenuListener);
        } else {
            // no request is made, so its count has to be released here
            onLoadStepDone();
        }
    }

    public static void loadTaskCreateLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadTaskCreateLayout ", "MetadataFetcher");
        }
        // Task create screen layout, kept in its own field apart from the task view layout below.
        session.getProvider().unsubscribe(createTaskLayoutRequest);
        createTaskLayoutRequest = session.getProvider().loadScreenLayout(
                createTaskLayoutListener,
                "task",
                "createTaskScreen");
    }

    public static void loadTaskLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadTaskLayout ", "MetadataFetcher");
        }
        session.getProvider().unsubscribe(taskLayoutRequest);
        taskLayoutRequest = session.getProvider().loadScreenLayout(
                taskLayoutListener,
                "task",
                "taskViewScreen");
    }

    public static void loadTicketMetadata(final DataServiceConnection session) {
        // Same cache clearing as loadMessageCatalog, so a standalone metadata reload also starts
        // from empty caches.
        MetadataRepository.clearCaches();
        session.getProvider().unsubscribe(metadataRequest);
        metadataRequest = session.getProvider().fetchMetadata(ticketMetadataListener);
    }

    public static void loadWorkOrderLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadWorkOrderLayout ", "MetadataFetcher");
        }
        session.getProvider().unsubscribe(workOrderLayoutRequest);
        workOrderLayoutRequest = session.getProvider().loadScreenLayout(
                workOrderLayoutListener,
                "workorder",
                "workOrderViewScreen");
    }

    /**
     * Only unsubscribes; it neither resets failed nor touches latch, so a waiting load thread is
     * released only by abortLoading or by steps that still complete.
     */
    public static void cancelAll(final DataServiceConnection session) {
        // A null or unbound session skips every unsubscribe.
        if (session != null && session.isBound()) {
            session.getProvider().unsubscribe(relationshipTypesRequest);
            session.getProvider().unsubscribe(catalogRequest);
            session.getProvider().unsubscribe(allCustomResourcesRequest);
            session.getProvider().unsubscribe(customMetadataRequest);
            session.getProvider().unsubscribe(metadataRequest);
            session.getProvider().unsubscribe(incidentLayoutRequest);
            session.getProvider().unsubscribe(changeLayoutRequest);
            session.getProvider().unsubscribe(createTaskLayoutRequest);
            session.getProvider().unsubscribe(taskLayoutRequest);
            session.getProvider().unsubscribe(workOrderLayoutRequest);
            session.getProvider().unsubscribe(createChangeLayoutRequest);
            session.getProvider().unsubscribe(personRequest);
            session.getProvider().unsubscribe(incidentActionsRequest);
            session.getProvider().unsubscribe(changeActionsRequest);
            session.getProvider().unsubscribe(taskActionsRequest);
            session.getProvider().unsubscribe(workOrderActionsRequest);
            session.getProvider().unsubscribe(globalActionsRequest);
            session.getProvider().unsubscribe(ticketActionsRequest);
        }
    }

    public static void loadCreateChangeLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadCreateChangeLayout ", "MetadataFetcher");
        }
        session.getProvider().unsubscribe(createChangeLayoutRequest);
        // Create change screen layout, stored separately from the change view layout that
        // loadChangeLayout fetches.
        createChangeLayoutRequest = session.getProvider().loadScreenLayout(
                createChangeLayoutListener,
                "change",
                "createChangeScreen");
    }

    public static void loadChangeLayout(final DataServiceConnection session) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} loadChangeLayout ", "MetadataFetcher");
        }
        session.getProvider().unsubscribe(changeLayoutRequest);
        changeLayoutRequest = session.getProvider().loadScreenLayout(
                changeLayoutListener,
                "change",
                "changeViewScreen");
    }

    /**
     * Each ticket type's request is also kept in its own field, so cancelAll can drop all four.
     */
    public static void loadTicketActions(
            final DataServiceConnection session,
            final TicketType ticketType) {
        // A new ActionsListener is made per call so each response is saved under its own ticket
        // type.
        ticketActionsRequest = session.getProvider().getConfigurableActions(ticketType).executeAsync(
            new ActionsListener(ticketType));
        // Types other than these four are kept only in ticketActionsRequest, which the next call
        // overwrites.
        if (ticketType == TicketType.INCIDENT) incidentActionsRequest = ticketActionsRequest;
        else if (ticketType == TicketType.CHANGE) changeActionsRequest = ticketActionsRequest;
        else if (ticketType == TicketType.WORK_ORDER) workOrderActionsRequest = ticketActionsRequest;
        else if (ticketType == TicketType.TASK) taskActionsRequest = ticketActionsRequest;
    }

    /**
     * Releases one latch count; listeners call it as their request finishes, PersonListener only
     * on success, and loadRelationshipTypes calls it directly when it skips its request.
     */
    public static void onLoadStepDone() {
        // After abortLoading has drained the latch this is a no-op, so steps finishing late do not
        // disturb the released thread.
        latch.countDown();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{} Remaining count {} ",
                    "MetadataFetcher",
                    latch.getCount());
        }
    }
}
