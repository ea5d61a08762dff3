/*
 * Drives ticket creation, update and attachment upload through the provider reached via
 * DataServiceConnection. It keeps one progress dialog and one InProgress handle for each kind of
 * operation. createTask, createOtherTicket and updateTicket start provider calls with listener
 * objects that receive the results; CreateTaskListener continues a created task through
 * continueCreation into uploadAttachments, which either uploads files or reports success directly.
 * unbind unsubscribes all five handles before releasing the service binding. The static accessors
 * let the listener classes read and set this object's state.
 */
package app.util2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;

import java.util.List;

@Deprecated
public class TicketActions extends DataServiceConnection {
    public static final String TAG = "d.b.a.q.fb";
    @NonNull public final Activity activity;
    /**
     * statusInfo and ticketItem are set through setStatusInfo and setTicketItem and passed to
     * SuccessCallback as they stand, including when null.
     */
    @Nullable public StatusInfoResponse statusInfo;
    @Nullable public TicketItem ticketItem;
    public ProgressDialog progressDialog;
    public final String ticketTypeJson;

    /**
     * Each handle is replaced when its operation starts again and is unsubscribed in unbind.
     */
    public InProgress<AttachmentInfoResponse[]> uploadProgress;
    public InProgress<TicketUpdateResponse[]> updateProgress;
    public InProgress<StatusInfoResponse> createTaskProgress;
    public InProgress<Void> pendingProgress;
    public InProgress<SimpleTicketItemResponse[]> createTicketProgress;

    /**
     * @param activity used to show progress dialogs
     * @param cb       binding callback passed to the base class
     * @param type     ticket type as JSON, parsed into a TicketType when uploading attachments
     */
    @Deprecated
    public TicketActions(@NonNull final Activity activity, final BindingCallback cb, final String type) {
        super(activity, cb);
        this.activity = activity;
        ticketTypeJson = type;
    }

    public static ProgressDialog getProgressDialog(final TicketActions actions) {
        return actions.progressDialog;
    }

    public static TicketItem getTicketItem(final TicketActions actions) {
        return actions.ticketItem;
    }

    public static StatusInfoResponse getStatusInfo(final TicketActions actions) {
        return actions.statusInfo;
    }

    public static String getTicketTypeJson(final TicketActions actions) {
        return actions.ticketTypeJson;
    }

    public static Activity getActivity(final TicketActions actions) {
        return actions.activity;
    }

    public static TicketItem setTicketItem(final TicketActions actions, final TicketItem ticketItem) {
        actions.ticketItem = ticketItem;
        return ticketItem;
    }

    @Override
    public void unbind() {
        // All operation subscriptions are dropped before the service is unbound and the binder is
        // set to null.
        getProvider().unsubscribe(createTaskProgress);
        getProvider().unsubscribe(updateProgress);
        getProvider().unsubscribe(createTicketProgress);
        getProvider().unsubscribe(uploadProgress);
        getProvider().unsubscribe(pendingProgress);
        appContext.unbindService(this);
        binder = null;
    }

    public static StatusInfoResponse setStatusInfo(final TicketActions actions, final StatusInfoResponse statusInfo) {
        actions.statusInfo = statusInfo;
        return statusInfo;
    }

    public static InProgress setPendingProgress(final TicketActions actions, final InProgress progress) {
        actions.pendingProgress = progress;
        return progress;
    }

    /**
     * Static entry point used by CreateTaskListener; it forwards everything to uploadAttachments.
     */
    public static void continueCreation(final TicketActions actions, final String ticketType, final String ticketId, final List attachments,
        final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        actions.uploadAttachments(ticketType, ticketId, attachments, successCallback, errorCallback);
    }

    public void updateTicket(final TicketRequest ticketModel, final UpdateIncidentObject ticketItem, final List<ServerAttachment> attachmentsToDelete,
        final List<Uri> attachmentsToUpload, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        // A dialog that is still showing is dismissed before a new one replaces the field, so only
        // the latest dialog is tracked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
        updateProgress =
            getProvider().updateTicketAll(new UpdateTicketListener(this, attachmentsToDelete, ticketModel, attachmentsToUpload, successCallback, errorCallback),
                ticketModel, ticketItem);
    }

    public final void uploadAttachments(final String ticketType, final String ticketId, final List<Uri> attachments, final SuccessCallback successCallback,
        final ErrorCallback errorCallback) {
        if (attachments != null && !attachments.isEmpty()) {
            // Unlike the create and update calls, an already showing dialog is reused here rather
            // than replaced.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
            }
            MessageToaster.showShortToastRes(R.string.uploading_attachments);
            // ticketTypeJson is parsed with Gson only when there is something to upload.
            final TicketType aType = SerializationUtils.GSON.fromJson(ticketTypeJson, TicketType.class);
            // The result goes to an AttachmentSendListener that carries the same callbacks and
            // ticket type; the handle is kept so that unbind can unsubscribe it.
            uploadProgress = getProvider().uploadAttachments(attachments, ticketId, aType)
                .executeAsync(new AttachmentSendListener(this, successCallback, ticketType, errorCallback));
        } else {
            // With no attachments, success is reported only if a ticket item is stored or the type
            // is "task", passing the stored item and status info, either of which may be null.
            // Otherwise neither callback runs.
            if (successCallback != null && (ticketItem != null || "task".equals(ticketType))) {
                successCallback.onResult(ticketItem, statusInfo);
            }
        }
    }

    public void createOtherTicket(final String ticketType, @NonNull final BaseTicketItem ticketItem, final List<Uri> attachments,
        final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
        createTicketProgress = getProvider().createOtherTicket(ticketType, ticketItem,
            new CreateIncidentListener(this, ticketType, attachments, successCallback, errorCallback));
    }

    /**
     * Creating a task shows no progress dialog, unlike the other operations; a reply of 2000
     * continues in CreateTaskListener.
     */
    public void createTask(@NonNull final BaseTicketItem ticketItem, final List<Uri> attachments, final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        createTaskProgress = getProvider().createTask(ticketItem, new CreateTaskListener(this, ticketItem, attachments, successCallback, errorCallback));
    }

    /**
     * Receives the stored ticket item and status info once an operation finishes successfully.
     */
    public interface SuccessCallback {
        void onResult(@Nullable TicketItem ticket, @Nullable StatusInfoResponse statusInfo);
    }

    /**
     * Called by CreateTaskListener after a failed task creation, with no details of the cause.
     */
    public interface ErrorCallback {
        void onComplete();
    }
}
