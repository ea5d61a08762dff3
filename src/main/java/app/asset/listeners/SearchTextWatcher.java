/*
 * Each text change is passed to scheduleFilter on the owner field of EditAssetProfileFragment,
 * with the same start, before and count values.
 */
package app.asset.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

/**
 * Forwards text changes to the owner field's filter.
 */
public class SearchTextWatcher implements TextWatcher {
    public final EditAssetProfileFragment fragment;

    public SearchTextWatcher(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged acts; the before and after callbacks are empty, so the owner field
        // gets one filter request per edit along with its changed range.
        EditAssetProfileFragment.getOwnerField(fragment).scheduleFilter(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
