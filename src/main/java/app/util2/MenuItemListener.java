package app.util2;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.util.SmartItUtils;

/**
 * Listens for menu data updates and populates a spinner adapter with selectable options.
 * This listener processes a {@link MenuItemResponse} and maps keys and values to dropdown list items.
 *
 * <p><b>Note:</b> Ensure the provided adapter is not null to avoid NullPointerExceptions.
 */
public class MenuItemListener extends DataListener {
    public final CustomViewBuilder.MenuSpinnerAdapter adapter;

    /**
     * Constructor to initialize the MenuItemListener with a specified adapter.
     *
     * @param adapter the adapter to populate with menu items
     */
    public MenuItemListener(CustomViewBuilder.MenuSpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Processes the data received and populates the spinner adapter with menu items.
     *
     * @param data the response data containing menu information
     */
    @Override
    public void onDataReceived(Object data) {
        // A null response is ignored and leaves the adapter as it was. Any other type fails the
        // cast.
        MenuItemResponse responseData = (MenuItemResponse) data;
        if (responseData != null && responseData.getItems() != null) {
            // The list is rebuilt from scratch on each response, starting with a blank option at
            // position 0.
            adapter.clear();
            adapter.add(new CustomViewBuilder.SpinnerOption("", ""));
            int selPos = 0;
            boolean isPositionSet = false;
            for (String key : responseData.getItems().keySet()) {
                String menuValue = responseData.getItems().get(key);
                String menuKey = key;
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.info("{} menuValue=   {}  , menuName={} , selValue= " , CustomViewBuilder.logTag, menuKey, menuValue, adapter.currentValue);
                if (menuValue != null) {
                    adapter.add(new CustomViewBuilder.SpinnerOption(menuValue, menuKey));
                    // selPos counts only added options, so after the blank entry it equals the
                    // adapter position of the option just added. Entries with null values are
                    // skipped and do not advance it.
                    selPos++;
                    if (menuKey.equals(adapter.currentValue)) {
                        adapter.spinner.setSelection(selPos);
                        isPositionSet = true;
                    }
                }
            }
            // A printable selected value that is absent from the response is inserted at index 0,
            // ahead of the blank option. The value serves as both label and key.
            if (!isPositionSet && !TicketHelper.isNotPrintable(adapter.currentValue)) {
                adapter.insert(new CustomViewBuilder.SpinnerOption(adapter.currentValue, adapter.currentValue), 0);
            }

        }
    }
}
