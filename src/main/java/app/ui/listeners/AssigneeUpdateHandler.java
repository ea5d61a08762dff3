/*
 * Runs filterAssigneeList on the given looper for each message it gets, ignoring the message code
 * and payload, so any queued message leads to the same filtering.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldetra.myitsm.fragments.AssigneeUpdateFragment;

public class AssigneeUpdateHandler extends Handler {
    public final AssigneeUpdateFragment fragment;

    public AssigneeUpdateHandler(AssigneeUpdateFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.filterAssigneeList();
    }
}
