/*
 * Span hook for the smart record editor. When the tracked span is attached, the company named by
 * that span is removed from the details fragment.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;

import app.adapters2.SpanTypeHolder;
import app.ui.mention.spans.CompanyMentionSpan;
import app.ui.mention.spans.BaseClickableSpan;

public class SmartRecordSaveListener extends SpanTypeHolder {
	public final SmartRecordActivity smartRecordActivity;

	public SmartRecordSaveListener(SmartRecordActivity activity, Class clz) {
		super(clz);
		smartRecordActivity = activity;
	}

	@Override
	public void onSpanAttached(BaseClickableSpan span) {
		// The span must be a CompanyMentionSpan; any other type throws ClassCastException.
		CompanyMentionSpan mentionSpan = (CompanyMentionSpan) span;
		smartRecordActivity.detailsFragment
			.removeCompany(mentionSpan.companyName);
	}
}
