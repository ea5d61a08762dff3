/*
 * Fills a menu field's adapter from a remote MenuItemResponse. The list is cleared and a select
 * prompt is put first. Each item with a non-null name is then appended as a MenuOption, and the
 * one whose key equals the field's current value becomes the selection.
 */
package app.ui.widget.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.MenuFlyField;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;

import app.util2.TicketHelper;

public class MenuFlyFieldDataListener extends DataListener {
    public final MenuFlyField.MenuAdapter adapter;

    public MenuFlyFieldDataListener(MenuFlyField.MenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDataReceived(Object result) {
        final MenuItemResponse menuItemResponse = (MenuItemResponse) result;
        // A null response or a null item map leaves the adapter's existing contents untouched.
        if (menuItemResponse != null && menuItemResponse.getItems() != null) {
            adapter.clear();
            adapter.add(new MenuFlyField.MenuOption(MenuFlyField.getSelectPrompt(), MenuFlyField.selectHint));

            boolean containsSelectedValue = false;
            int count = 0;
            for (final String menuValue : menuItemResponse.getItems().keySet()) {
                final String menuName = menuItemResponse.getItems().get(menuValue);
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{},  menuValue={}, menuName={}, selValue={}", MenuFlyField.getLogTag(adapter.getOwner()), menuValue, menuName, MenuFlyField.getCurrentValue(adapter));
                }
                if (menuName != null) {
                    adapter.add(new MenuFlyField.MenuOption(menuName, menuValue));
                    count++;
                    // count is the option's adapter position: the prompt sits at 0, so the third
                    // item added is selected at index 3.
                    if (menuValue.equals(MenuFlyField.getCurrentValue(adapter))) {
                        MenuFlyField.setSelection(adapter, count);
                        containsSelectedValue = true;
                    }
                }
            }

            // A printable current value missing from the data is inserted at position 0, ahead of
            // the prompt, with the value used as both name and value.
            if (!containsSelectedValue && (!TicketHelper.isNotPrintable(MenuFlyField.getCurrentValue(adapter)))) {
                // Adds returned selection to list, since it was not in the remote data
                adapter.insert(new MenuFlyField.MenuOption(MenuFlyField.getCurrentValue(adapter), MenuFlyField.getCurrentValue(adapter)), 0);
            }
        }
    }
}
