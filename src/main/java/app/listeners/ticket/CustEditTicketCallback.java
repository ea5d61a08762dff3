package app.listeners.ticket;

import androidx.databinding.Observable;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;

/**
 * Told when a property of the activity's updated ticket changes; the menu is prepared again so
 * that the save action reflects the edit.
 */
public class CustEditTicketCallback extends Observable.OnPropertyChangedCallback {

    public final CustEditTicketActivity activity;

    public CustEditTicketCallback(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        activity.invalidateOptionsMenu();
    }
}
