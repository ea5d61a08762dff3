/*
 * Sets the contract shared by the single and composite mention adapters: insert a picked item into
 * an EditText, describe the results for a query, and report a selection.
 */
package app.adapters2;

import android.widget.EditText;

public interface MentionSource {

    void applySelection(EditText editText, int position);

    String getResultsMessage(String query);

    void selectItem(int position);

}
