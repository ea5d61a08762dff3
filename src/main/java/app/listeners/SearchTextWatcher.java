/*
 * Watches the knowledge search text. It shows the close button only while there is text, and
 * resets the results once the text is emptied.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;

public class SearchTextWatcher implements TextWatcher {

    public final KnowledgeSearchActivity activity;

    public SearchTextWatcher(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or zero-length text hides the button with INVISIBLE, which keeps its layout space.
        boolean sEmpty = s == null || s.length() <= 0;
        KnowledgeSearchActivity.getCloseButton(activity).setVisibility(sEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Resets only when the text is empty; a null Editable is ignored.
        if (s != null && s.length() == 0) {
            // Reset result layouts
            KnowledgeSearchActivity.resetResults(activity);
        }
    }
}
