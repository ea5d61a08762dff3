/*
 * Keeps a suggestion field's popup in step with its adapter: a data change re-shows a popup that
 * is already open, and invalidation dismisses it.
 */
package app.icon;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.components.SuggestionEditText;

public class SuggestionDataObserver extends DataSetObserver {

    public final SuggestionEditText text;

    public SuggestionDataObserver(SuggestionEditText text) {
        this.text = text;
    }

    @Override
    public void onChanged() {

        // show() is called only while the popup is already showing, so a data change never opens a
        // closed popup.
        if (SuggestionEditText.getPopupWindow(this.text).isShowing()) {
            SuggestionEditText.getPopupWindow(this.text).show();
        }
    }

    @Override
    public void onInvalidated() {
        SuggestionEditText.getPopupWindow(this.text).dismiss();
    }
}
