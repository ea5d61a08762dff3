/*
 * Loads the template list for CreateTaskFromTemplateFragment from the first response element,
 * toasting a warning when the server flags the result as exceeding the chunk size, and then
 * re-filters. When the request ends, it chains into loading task phases if the fragment has a
 * parent phase id and is not creating from scratch. Otherwise it dismisses the progress dialog.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class OtherTemplateListener extends DataListener<OtherTemplateResponse[]> {

    public final CreateTaskFromTemplateFragment fragment;


    public OtherTemplateListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(OtherTemplateResponse[] resultObject) {
        // An invalid response leaves the fragment's current templates unchanged.
        if (MetadataRepository.isInvalidResponse(resultObject)) return;

        if (resultObject[0].getObjects() != null) {
            if (resultObject[0].isExceedsChunkSize()) {
                MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
            }
            fragment.templates = resultObject[0].getObjects();
            fragment.filterTemplates();
        }
    }

    @Override
    public void onFinished() {
        if (fragment.parentTaskPhaseId != null && !fragment.createFromScratch) {
            fragment.loadTaskPhases();
        } else {
            fragment.progressDialog.dismiss();
        }
    }
}
