/*
 * Takes asset responses from a data request and hands the objects of the first response to a
 * multi-choice block as its suggestions, with create and modified dates cleared.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AssetSuggestionsListener extends DataListener<AssetResponse[]> {

    public final MultiChoiceBlock listener;

    public AssetSuggestionsListener(final MultiChoiceBlock listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(final AssetResponse[] responses) {
        // Only the first response is read; a null or empty array, or a first response with no
        // objects, leaves the block's suggestions as they were.
        if (responses != null && responses.length > 0 && responses[0].getObjects() != null) {
            final List<AssetItemObject> suggestions = new ArrayList<>(Arrays.asList(responses[0].getObjects()));

            for (final AssetItemObject object : suggestions) {
                // Both list copies hold the same object instances as the response, so the received
                // objects themselves lose these dates.
                object.setCreateDate(null);
                object.setModifiedDate(null);
            }

            listener.setSuggestions(suggestions);
        }
    }
}
