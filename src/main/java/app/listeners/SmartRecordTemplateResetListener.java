/*
 * When the tracked span is attached, clears the template entered on the smart record screen and,
 * if the resources fragment exists, sets its selected template to null.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;

import app.adapters2.SpanTypeHolder;
import app.ui.mention.spans.BaseClickableSpan;
import app.ui.mention.spans.NoOpSpan;

public class SmartRecordTemplateResetListener extends SpanTypeHolder {
	public final SmartRecordActivity smartRecordActivity;

	public SmartRecordTemplateResetListener(SmartRecordActivity activity, Class clz) {
		super(clz);
		smartRecordActivity = activity;
	}

	@Override
	public void onSpanAttached(BaseClickableSpan span) {
		NoOpSpan mentionSpan = (NoOpSpan) span;
		smartRecordActivity.inputtedTemplate = null;
		// The fragment may not exist yet, so it is updated only when present, while
		// inputtedTemplate is cleared either way.
		if (smartRecordActivity.resourcesFragment != null) {
            smartRecordActivity.resourcesFragment
                .selectTemplate(null);
		}
	}
}
