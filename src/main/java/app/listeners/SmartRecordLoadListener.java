/*
 * Span hook for the smart record editor. When the tracked span is attached, the asset with that
 * span's reconciliation id is removed from the details fragment.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;

import app.adapters2.SpanTypeHolder;
import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.BaseClickableSpan;

public class SmartRecordLoadListener extends SpanTypeHolder {
	public final SmartRecordActivity smartRecordActivity;

	public SmartRecordLoadListener(SmartRecordActivity activity, Class clz) {
		super(clz);
		smartRecordActivity = activity;
	}

	@Override
	public void onSpanAttached(BaseClickableSpan span) {
		// The span must be an AssetMentionSpan; any other type throws ClassCastException.
		AssetMentionSpan mentionSpan = (AssetMentionSpan) span;
		smartRecordActivity.detailsFragment
			.removeAsset(mentionSpan.reconciliationId);
	}
}
