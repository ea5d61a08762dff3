/*
 * Replays a decision-tree step. It gathers the id of the chosen step and of every later choice in
 * the fragment's history, then hands them with that choice and its index to the callback's
 * launchChoiceActivity.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.DecisionTreeChoice;
import com.zaldetra.myitsm.fragments.DecisionTreeHistoryFragment;

import java.util.ArrayList;

public class ChoiceHistoryRunnable implements Runnable {
    public final DecisionTreeHistoryFragment.JsCallback callback;
    public final int index;

    public ChoiceHistoryRunnable(DecisionTreeHistoryFragment.JsCallback jsCallback, int index) {
        this.callback = jsCallback;
        this.index = index;
    }

    @Override
    public void run() {
        ArrayList<DecisionTreeChoice> choicesHistory = DecisionTreeHistoryFragment.getDecisionHistory(this.callback.fragment).getChoicesHistory();
        ArrayList arrayList = new ArrayList<>();
        // Example: history ids 4, 7, 9 with index 1 give the list 7, 9. The index must be below
        // the history size, or the get call after the loop throws.
        for (int i = this.index; i < choicesHistory.size(); i++) {
            arrayList.add(Integer.valueOf(choicesHistory.get(i).getId()));
        }
        this.callback.launchChoiceActivity(choicesHistory.get(this.index), this.index, arrayList);
    }
}
