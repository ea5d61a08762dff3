/*
 * Shows the results of a visibility-group search. When the reply arrives, more than 100 matches
 * show a red too-many-results message, and 100 or fewer hide it. The items are then passed to
 * applyVisibilities with the search text that produced them. onFinished hides the progress view.
 */
package app.listeners;

import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.KnowledgeVisibilityResponse;

public class VisibilityGroupResultsListener extends DataListener<KnowledgeVisibilityResponse[]> {

    public final AddVisibilityGroupActivity activity;
    /**
     * The search text this request was made for, so the results are applied against that query
     * rather than against later edits in the field.
     */
    public final String searchText;

    public VisibilityGroupResultsListener(AddVisibilityGroupActivity activity, String searchText) {
        super();
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public void onFinished() {
        AddVisibilityGroupActivity.getProgressView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onDataReceived(KnowledgeVisibilityResponse[] data) {
        KnowledgeVisibility[] items = data[0].items[0];

        // For example, 101 items show the message, while exactly 100 hide it.
        if (items.length > 100) {
            AddVisibilityGroupActivity.getInfoMessageView(activity).setVisibility(View.VISIBLE);
            AddVisibilityGroupActivity.getInfoMessageView(activity).setText(R.string.info_message_too_many_results);
            AddVisibilityGroupActivity.getInfoMessageView(activity).setTextColor(activity.getResources().getColor(R.color.red_regular));
            AddVisibilityGroupActivity.getInfoMessageView(activity).setBackgroundResource(R.drawable.bottom_border);
            // Adds 16 dp of bottom padding, converted to pixels, so the text stands off from its
            // bottom border.
            AddVisibilityGroupActivity.getInfoMessageView(activity).setPadding(0, 0, 0, (int) SmartItUtils.dpToPx(16.0F));
        } else {
            AddVisibilityGroupActivity.getInfoMessageView(activity).setVisibility(View.GONE);
        }

        AddVisibilityGroupActivity.applyVisibilities(activity, searchText, items);
    }
}
