package app.listeners.ticket;

import b.j.d_2;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;

/**
 * Holds the activity for the inherited callback and adds no methods of its own.
 */
public class CustEditTicketCallback extends d_2.a_2 {

    public final CustEditTicketActivity activity;

    public CustEditTicketCallback(CustEditTicketActivity activity) {
        this.activity = activity;
    }
}
