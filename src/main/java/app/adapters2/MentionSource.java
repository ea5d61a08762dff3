package app.adapters2;

import android.widget.EditText;

public interface MentionSource {

    /**
     * Positions are indices into this source's own item list.
     */
    void applySelection(EditText editText, int i);

    String getResultsMessage(String str);

    void selectItem(int i);

}
