package app.util2;

import android.text.TextUtils;

import app.util.SmartItUtils;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.QueryMenuItemResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a QueryMenuAdapter from a query menu response, flattening nested menus into one list.
 */
public class QueryMenuDataListener extends DataListener<QueryMenuItemResponse[]> {
    public final QueryMenuAdapter menuBlock;

    public QueryMenuDataListener(QueryMenuAdapter block) {
        menuBlock = block;
    }

    /**
     * Convert a menu with sub-menu into a flat list of QueryMenuItem. This
     * method is recursive.
     * 
     * @param item
     *            the QueryMenuItem to flatten
     * @param parentName
     *            the accumulated name of visited parent items
     * @return a List of QueryMenuItem
     */
    public final List<QueryMenuItem> flattenSubMenu(QueryMenuItem item, String parentName) {
        // An item without a submenu yields an empty list.
        List<QueryMenuItem> subMenu = item.getSubMenu();
        if (subMenu == null) {
            return new ArrayList<>();
        }
        List<QueryMenuItem> flatList = new ArrayList<>();
        for (QueryMenuItem menuItem : subMenu) {
            if (menuItem.getSubMenu() != null) {
                // process children and add them to list
                flatList.addAll(flattenSubMenu(menuItem, item.getLabel()));
            } else {
                // build name from parent elements
                StringBuilder name = new StringBuilder();
                if (!TextUtils.isEmpty(parentName)) {
                    name.append(parentName + " > ");
                }
                name.append(item.getLabel() + " > ");
                // The prefix always ends in " > ". The leaf label and value are kept apart from
                // it.
                flatList.add(new QueryMenuItem(name.toString(), menuItem.getLabel(), menuItem
                    .getValue()));
            }
        }
        return flatList;
    }

    @Override
    public void onDataReceived(QueryMenuItemResponse[] result) {
        // On an invalid response the existing items are left in place.
        if (MetadataRepository.isInvalidResponse(result)) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("QueryMenuBlock,  no data received");
            }
            MessageToaster.showShortToastRes(R.string.no_results_found);
            return;
        }
        // clear existing items
        menuBlock.clear();
        // Only the first response element is read. When the server truncated the result, the
        // adapter is marked loading and the user is told.
        menuBlock.loading = result[0].isExceedsChunkSize();
        if (menuBlock.isBusy()) {
            MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
        }
        QueryMenuItem[] items = result[0].getItems();
        for (QueryMenuItem item : items) {
            if (item.getSubMenu() != null) {
                // flatten the list
                List<QueryMenuItem> flatList = flattenSubMenu(item, null);
                menuBlock.addItems(flatList);
            } else {
                // treat each item as entry
                QueryMenuItem menuItem = new QueryMenuItem(null, item.getLabel(), item.getValue());
                menuBlock.addItem(menuItem);
            }
        }
        menuBlock.notifyDataSetChanged();
        menuBlock.refreshViews();
    }
}
