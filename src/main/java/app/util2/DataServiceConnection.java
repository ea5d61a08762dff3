package app.util2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.provider.CacheProvider;
import com.zaldetra.myitsm.data.provider.NetworkProvider;

/**
 * Manages the binding between a client Activity or Fragment and the application's DataService.
 * This class handles the binding and unbinding process and provides access to the service's NetworkProvider.
 */
public class DataServiceConnection implements ServiceConnection {

  public final Context appContext;
  public final BindingCallback connectListener;
  public DataService.DataBinder binder;
  public boolean isBinding;
  public boolean wasBound;

  public DataServiceConnection(Context context) {
    // Only the application context is kept, so the binding does not hold on to an Activity.
    appContext = context.getApplicationContext();
    connectListener = null;
  }

  public DataServiceConnection(Context context, BindingCallback connectListener) {
    appContext = context.getApplicationContext();
    this.connectListener = connectListener;
  }

  public DataServiceConnection(Context context, final PendingActionQueue pendingActions) {
    DataServiceConnection.BindingCallback callback = new NotifyBindingCallback(pendingActions);
    appContext = context.getApplicationContext();
    connectListener = callback;
  }

  /**
   * Binds to the DataService if not already bound or binding.
   */
  public void bind() {
    // These flags stop a second bindService call while one is pending or established.
    if (!isBound() && !isBinding) {
      Intent intent = new Intent(appContext, DataService.class);

      appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);

      // Cleared again in onServiceConnected.
      isBinding = true;
    }
  }

  /**
   * Returns the NetworkProvider from the bound DataService.
   * Throws IllegalStateException if the service is not bound.
   *
   * @return The NetworkProvider instance.
   */
  public NetworkProvider getProvider() {
    // The message tells apart a pending bind, a connection that was unbound, and one that was
    // never bound.
    if (!isBound()) {
      if (isBinding) {
        throw new IllegalStateException(
                "Is binding. Wait till DataCoreHelper.Callback is notified.");
      } else {
        if (wasBound) {
          throw new IllegalStateException(
                  "Not bound. Because unbind() was previously called.");
        } else {
          throw new IllegalStateException(
                  "Not bound. Call bind() beforehand and wait till DataCoreHelper.Callback is notified.");
        }
      }
    }

    return binder.getProvider();
  }

  /**
   * Returns the CacheProvider of the bound DataService; like getProvider, only while bound.
   */
  public CacheProvider getCacheProvider() {
    if (!isBound()) {
      throw new IllegalStateException("Not bound. Call bind() beforehand and wait till DataCoreHelper.Callback is notified.");
    }
    return binder.getCacheProvider();
  }
  /**
   * Checks if the connection is currently bound to the DataService.
   *
   * @return true if bound, false otherwise.
   */
  public boolean isBound() {
    return (binder != null);
  }

  /**
   * Unbinds from the DataService.
   */
  public void unbind() {
    // Android throws IllegalArgumentException if this connection is not currently bound. isBinding
    // is cleared so a later bind call binds again.
    appContext.unbindService(this);
    binder = null;
    isBinding = false;
  }

  /**
   * Called after successful binding to the service. Sets the binder and updates state flags.
   * Notifies the provided callback, if any.
   *
   * @param name    The component name of the service.
   * @param service The IBinder instance to the service.
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    binder = (DataService.DataBinder) service;
    isBinding = false;
    // wasBound stays true after unbinding or disconnection, which selects the getProvider message
    // about an earlier unbind.
    wasBound = true;

    if (connectListener != null) {
      connectListener.onServiceBound();
    }
  }

  /**
   * Called if the service disconnects unexpectedly.
   * Clears the binder reference.
   *
   * @param name The component name of the service.
   */
  @Override
  public void onServiceDisconnected(ComponentName name) {
    // With BIND_AUTO_CREATE, Android reconnects later through onServiceConnected. Until then
    // isBound returns false while wasBound stays true.
    binder = null;
  }

  /**
   * Interface to notify when the service is bound.
   */
  public interface BindingCallback {

    void onServiceBound();
  }
}
