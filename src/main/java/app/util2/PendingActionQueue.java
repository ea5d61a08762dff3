/*
 * Keeps deferred actions, each guarded by a predicate; runReadyActions runs every action whose
 * predicate, called with null, returns true and removes it, leaving the rest for a later call.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;

public class PendingActionQueue {
    public List<PendingAction> pendingActions = new ArrayList<>();

    public void runReadyActions() {
        // Walking from the end keeps remove(i) from shifting entries not yet visited.
        for (int i = pendingActions.size() - 1; i >= 0; --i) {
            PendingAction pendingAction = pendingActions.get(i);
            if (pendingAction.condition.apply(null)) {
                pendingAction.action.run();
                pendingActions.remove(i);
            }
        }
    }

    public static class PendingAction {
        public final Predicate<Void> condition;
        public final Runnable action;

        public PendingAction(Predicate<Void> condition, Runnable action) {
            this.condition = condition;
            this.action = action;
        }
    }
}
