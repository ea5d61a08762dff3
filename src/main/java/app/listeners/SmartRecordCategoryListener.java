package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;

import app.adapters2.SpanTypeHolder;
import app.ui.mention.spans.BaseClickableSpan;
import app.ui.mention.spans.UserMentionSpan;

public class SmartRecordCategoryListener extends SpanTypeHolder {

    public final SmartRecordActivity activity;

    public SmartRecordCategoryListener(
            SmartRecordActivity activity,
            Class spanType
    ) {
        super(spanType);
        this.activity = activity;
    }

    @Override
    public void onSpanAttached(BaseClickableSpan mentionSpan) {
        // The cast requires the span type given to the constructor to be UserMentionSpan. The
        // person is removed from the details before the state is refreshed.
        UserMentionSpan span = (UserMentionSpan) mentionSpan;
        activity.detailsFragment.removePersonByLoginId(span.loginId);
        activity.refreshState();
    }
}
