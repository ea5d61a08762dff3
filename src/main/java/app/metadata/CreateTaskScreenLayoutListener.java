/*
 * Stores the received create task layout array as JSON under the createTaskScreenLayout preference
 * and counts one load step done when the request ends.
 */
package app.metadata;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;

public final class CreateTaskScreenLayoutListener extends DataListener<ScreenLayout[]> {

    @Override
    public void onDataReceived(final ScreenLayout[] layouts) {
        // A null result skips the write, so an earlier stored layout stays.
        if (layouts != null) {
            MyITSMApplication.settings.setPreference(
                "createTaskScreenLayout",
                MetadataFetcher.gson.toJson(layouts));
        }
    }

    @Override
    public void onPostFinished() {
        MetadataFetcher.onLoadStepDone();
    }
}
