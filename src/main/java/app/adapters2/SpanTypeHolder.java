package app.adapters2;

import app.ui.mention.spans.MentionSpan;

public class SpanTypeHolder<Span extends MentionSpan> {

    public Class<Span> spanType;

    public SpanTypeHolder(Class<Span> spanTypeClass) {
        this.spanType = spanTypeClass;
    }

    /**
     * No-op hook that subclasses may override to react when a span of spanType is attached.
     */
    public void onSpanAttached(Span span) {
    }

}
