/*
 * Watches the smart-record input. Before each edit it drops pending handler messages and
 * unsubscribes the person, asset, template and foundation requests. A non-empty change resets the
 * chosen template and the checked items. A change of exactly one character schedules a delayed
 * search message.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zaldetra.myitsm.activities.SmartRecordActivity;

import java.util.ArrayList;

public class SmartRecordTextWatcher implements TextWatcher {

    public final SmartRecordActivity activity;

    public SmartRecordTextWatcher(SmartRecordActivity activity) {
        this.activity = activity;
    }

    // needed for options menu invalidation when descriptionInput
    // gets changed
    @Override
    public void afterTextChanged(Editable s) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.handler.removeCallbacksAndMessages(null);
        // cancel previous request(s)
        activity.serviceConnection.getProvider()
            .unsubscribe(activity.personsRequest);
        activity.serviceConnection.getProvider()
            .unsubscribe(activity.assetsRequest);
        activity.serviceConnection.getProvider()
            .unsubscribe(activity.templatesRequest);
        activity.serviceConnection.getProvider()
            .unsubscribe(activity.foundationsRequest);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text only shows the hint and leaves the current selections untouched.
        if (s.length() == 0) {
            activity.hintText.setVisibility(View.VISIBLE);
            return;
        }
        activity.selectedTemplate = null;
        activity.checkedOutages = new ArrayList<>();
        activity.checkedTickets = new ArrayList<>();
        activity.checkedSuggestions = new ArrayList<>();
        activity.lastClickedTicket = null;
        String keyInput = s.toString();
        // The hint stays visible for a lone @, and also for a lone # when searching by company.
        if (keyInput.equals("@") || (activity.searchByCompany && keyInput.equals("#"))) {
            activity.hintText.setVisibility(View.VISIBLE);
        } else {
            activity.hintText.setVisibility(View.GONE);
        }

        // A difference of exactly one between the inserted and removed counts means one typed or
        // deleted character; pasting "abc" gives count 3 and before 0, so nothing is scheduled.
        if (Math.abs(count - before) == 1) { // no paste or cut detected
            // A leading @ is dropped from the query, so "@ann" searches for "ann", but a lone "@"
            // is kept as it is.
            if (keyInput.length() > 1 && keyInput.charAt(0) == '@') {
                keyInput = keyInput.substring(1);
            }

            // only the latest input is searched, after a delay
            activity.callbackHandler.removeCallbacksAndMessages(null);
            Message msg = activity.callbackHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("keyInput", keyInput);
            msg.setData(bundle);
            activity.callbackHandler.sendMessageDelayed(msg, 1000L);
        }
    }
}
