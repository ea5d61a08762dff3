/*
 * Implemented by spans that can turn their displayed text back into mention markup.
 */
package app.ui.mention.spans;

public interface MarkupProvider {
    String toMarkup(String text);
}
