/*
 * Relays events from the content view's script side to the knowledge editor. Selection changes
 * update the format bar. Toolbar state maps enable, disable or highlight the fragment's format
 * buttons by matching key.
 */
package app.asset.listeners;

import android.view.View;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.components.knowledge.ToolbarButtonsState;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util.SmartItUtils;

import java.util.Map;

public class JsEventHandler implements KnowledgeContentView.JsEventListener {
    public final EditKnowledgeFragment fragment;

    public JsEventHandler(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(boolean isSelected, String selectedSectionName) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(EditKnowledgeFragment.TAG + " onSelectionChanged: " + isSelected + " selectedSectionName: " + selectedSectionName);
        EditKnowledgeFragment.updateFormatBarOf(fragment, isSelected, selectedSectionName);
    }

    @Override
    public void onToolbarButtonsStateChanged(Map<String, ToolbarButtonsState> statesMap) {
        if (statesMap == null) {
            return;
        }
        // Iterates the fragment's buttons, not the incoming map, so map keys without a button are
        // ignored.
        for (String key : EditKnowledgeFragment.getFormatButtons(fragment).keySet()) {
            View button = EditKnowledgeFragment.getFormatButtons(fragment).get(key);
            if (button == null) continue;

            ToolbarButtonsState state = statesMap.get(key);
            // A button with no state in the map keeps its current look.
            if (state == null) continue;

            // Dispatches on the enum's declaration order: 0 disables and deselects, 1 enables and
            // selects, and 2 enables and deselects. Any other ordinal leaves the button unchanged.
            switch (state.ordinal()) {
                case 0:
                    button.setEnabled(false);
                    button.setSelected(false);
                    break;
                case 2:
                    button.setEnabled(true);
                    button.setSelected(false);
                    break;
                case 1:
                    button.setEnabled(true);
                    button.setSelected(true);
                    break;
            }
        }
    }
}
