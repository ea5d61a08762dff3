/*
 * Receives the result of an asset search for a search task, writes it into task.assets and asks
 * the fragment's adapter to redraw. A valid response replaces the list with the returned objects
 * and sets the adapter's currentIndex to the total match count. An error empties the list. An
 * invalid response is only logged and leaves the task as it was.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetListListener extends DataListener<AssetResponse[]> {
    public final AssetSearchTask task;

    public AssetListListener(AssetSearchTask task) {
        this.task = task;
    }

    @Override
    public boolean notifyError(Throwable error) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(ConfigurationItemFragment.TAG + ", " + error.getMessage(), error);
        }

        // Reset the list
        task.searching = false;
        task.assets = new ArrayList<AssetItemObject>();
        task.fragment.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDataReceived(AssetResponse[] response) {
        if (!MetadataRepository.isInvalidResponse(response) && response[0].items[0].objects != null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(ConfigurationItemFragment.TAG + ", onDataReceived: number of CIs returned=" + response[0].getObjects().length);
            }
            task.searching = false;
            // A new list replaces the old one rather than growing it, so rows from an earlier
            // response never remain.
            task.assets = new ArrayList<AssetItemObject>();
            if (response[0].getObjects().length > 0) {
                task.assets.addAll(Arrays.asList(response[0].getObjects()));
            }
            // currentIndex takes the total match count, not the number of objects received. For
            // example, 20 objects out of 120 matches leave 20 rows and a currentIndex of 120.
            task.fragment.adapter.currentIndex = response[0].items[0].totalMatches;
            task.fragment.adapter.notifyDataSetChanged();
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(ConfigurationItemFragment.TAG + ", onDataReceived: No valid data received");
            }
        }
    }
}
