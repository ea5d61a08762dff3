/*
 * Copies the search field's text into the fragment's search state on every change, so the latest
 * query survives with the rest of that state. Only onTextChanged does any work.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddPeopleFragment;

public class AddPeopleTextWatcher implements TextWatcher {
    public final AddPeopleFragment fragment;

    public AddPeopleTextWatcher(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is stored each time, not the changed range, so the state always
        // equals what the field shows.
        AddPeopleFragment.getSearchState(this.fragment).searchText = s.toString();
    }
}
