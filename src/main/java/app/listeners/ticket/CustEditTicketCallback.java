package app.listeners.ticket;

import androidx.databinding.Observable;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;

/**
 * Holds the activity for the inherited callback and adds no methods of its own.
 */
public class CustEditTicketCallback extends Observable.OnPropertyChangedCallback {

    public final CustEditTicketActivity activity;

    public CustEditTicketCallback(CustEditTicketActivity activity) {
        this.activity = activity;
    }
}
