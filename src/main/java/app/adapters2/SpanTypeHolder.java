/*
 * Holds the class of span to look for, plus an onSpanAttached hook. The hook does nothing here and
 * can be overridden for each span type.
 */
package app.adapters2;

import app.ui.mention.spans.BaseClickableSpan;

public class SpanTypeHolder<Span extends BaseClickableSpan> {

    public Class<Span> spanType;

    public SpanTypeHolder(Class<Span> spanTypeClass) {
        this.spanType = spanTypeClass;
    }

    public void onSpanAttached(Span span) {
    }

}
