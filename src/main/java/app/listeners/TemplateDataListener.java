/*
 * Shows the result of a template search on the request-with-template screen. A reply counts as
 * empty when the repository deems it invalid or it has no objects, and a no-template message then
 * replaces the list. Otherwise the templates are copied into a mutable list, wrapped in a new
 * adapter and shown. In both cases the matched count is set, a toast warns when the server flags
 * more results than one chunk, and the options menu is rebuilt. Errors show the same empty state
 * with a count of zero.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RequestChangeWithTemplateActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.TemplateResponse;

import app.util2.MetadataRepository;
import app.util2.MessageToaster;

import java.util.ArrayList;
import java.util.Arrays;

public class TemplateDataListener extends DataListener<TemplateResponse[]> {

    public final RequestChangeWithTemplateActivity mTarget;

    public TemplateDataListener(RequestChangeWithTemplateActivity target) {
        super();
        mTarget = target;
    }

    @Override
    public void onDataReceived(TemplateResponse[] data) {
        int searchResultCount = 0;
        // The progress toggle switches back to content first, whatever the outcome.
        mTarget.templateToggle.setState(ProgressShowToggle.State.CONTENT);
        if (MetadataRepository.isInvalidResponse(data) || data[0].getObjects() == null) {
            mTarget.searchResultText.setVisibility(View.VISIBLE);
            mTarget.searchResultText.setText(R.string.no_template_found);
            mTarget.templateList.setVisibility(View.GONE);
        } else {
            searchResultCount = data[0].getObjects().length;
            // Wrapping Arrays.asList in an ArrayList gives a resizable copy, since the asList view
            // has a fixed size.
            mTarget.templates = new ArrayList<>(Arrays.asList(data[0].getObjects()));
            mTarget.templateAdapter = mTarget.new TemplateAdapter(mTarget, mTarget.templates);
            mTarget.searchResultText.setVisibility(View.GONE);
            mTarget.templateList.setVisibility(View.VISIBLE);
            mTarget.templateList.setAdapter(mTarget.templateAdapter);
        }
        mTarget.matchedCountView.setText(mTarget.getResources().getString(R.string.matched_count, searchResultCount));
        // Validity is checked again here because the empty state may come from an invalid reply,
        // whose chunk flag is not read.
        if (!MetadataRepository.isInvalidResponse(data) && data[0].isExceedsChunkSize()) {
            MessageToaster.showShortToastRes(R.string.info_message_too_many_results);
        }
        mTarget.invalidateOptionsMenu();
    }

    @Override
    public boolean onError(Throwable cause) {
        mTarget.templateToggle.setState(ProgressShowToggle.State.CONTENT);
        mTarget.searchResultText.setVisibility(View.VISIBLE);
        mTarget.searchResultText.setText(R.string.no_template_found);
        mTarget.templateList.setVisibility(View.GONE);
        mTarget.matchedCountView.setText(mTarget.getResources().getString(R.string.matched_count, 0));
        mTarget.invalidateOptionsMenu();
        return false;
    }

}
