package app.util2;

/**
 * A {@link DataServiceConnection.BindingCallback} implementation that notifies
 * a {@link PendingActionQueue} once the DataService connection is established.
 */
public class NotifyBindingCallback implements DataServiceConnection.BindingCallback {
    /** The queue notified when the service is bound. */
    public final PendingActionQueue callback;

    /**
     * Creates a new NotifyBindingCallback bound to a specific queue.
     *
     * @param callback the {@link PendingActionQueue} to notify when the DataService connection is established
     */
    public NotifyBindingCallback(PendingActionQueue callback) {
        // A null queue makes onServiceBound throw NullPointerException.
        this.callback = callback;
    }

    /**
     * Called when the DataService is successfully bound.
     * Notifies the wrapped {@link PendingActionQueue}.
     */
    @Override
    public void onServiceBound() {
        // DataServiceConnection calls this on every onServiceConnected, including an automatic
        // reconnect, so runReadyActions is invoked each time the binder arrives.
        callback.runReadyActions();
    }
}
