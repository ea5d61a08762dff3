package app.icon;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.components.SuggestionEditText;

public class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    public final SuggestionEditText text;

    public SuggestionItemClickListener(SuggestionEditText text) {
        this.text = text;
    }

    /**
     * Example: with one header view, a tap at position 3 gives index 2, and tapping the header
     * gives -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Correct for the header view being included in the position count
        int normalizedIndex = position - SuggestionEditText.getPopupWindow(this.text).getListView()
                .getHeaderViewsCount();

        // Notify the listener and dismiss the popup window
        SuggestionEditText.getMentionSource(this.text).applySelection(this.text, normalizedIndex);
        // The suggestion is applied before the click is reported, both with the same index.
        SuggestionEditText.getMentionSource(this.text).selectItem(normalizedIndex);
        // Dismissal comes last, after both listener calls.
        SuggestionEditText.getPopupWindow(this.text).dismiss();
    }
}
