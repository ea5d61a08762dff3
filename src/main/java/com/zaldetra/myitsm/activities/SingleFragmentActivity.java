/*
 * Gives a bare host screen whose whole content is one full-size FrameLayout carrying the
 * fragment_container id, so a fragment can be placed into it by that id. Results reported through
 * BundleCallback are handed on to whatever listener has been stored in resultListener. Ticket
 * action callbacks are accepted without effect, and every startActivityForResult call reaches the
 * superclass unchanged.
 */
package com.zaldetra.myitsm.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.callbacks.BundleCallback;
import app.ticket.callback.TicketActionCallback;

import java.util.Map;

public class SingleFragmentActivity extends AppBaseActivity implements BundleCallback, TicketActionCallback {

    /**
     * Set from outside to receive results; while it is null, onResult drops every result.
     */
    public BundleCallback resultListener;

    @Override
    public void onResult(String operation, Bundle data) {
        if(null != resultListener) {
            resultListener.onResult(operation, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is built in code rather than from a layout, so this id is the only handle
        // a fragment transaction has on it.
        container.setId(R.id.fragment_container);
        setContentView(container);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Whatever this check finds, the intent and request code are passed on to the superclass
        // unchanged.
        ComponentName component = intent.getComponent();
        if(component != null && component.getClassName().contains(TicketUpdateBaseActivity.class.getName())) {
            // No special handling for ticket update screens
        }

        // Resume default operation
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleAction(TicketItem ticket, String currentUserId, String assignedGroupId, TicketItem srTicket, Map<String, String> fields, Action action, boolean isApprovalRequired) {
        // Ticket actions are ignored here
    }
}
