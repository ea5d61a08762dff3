/*
 * Forwards each edit in the asset search field to the fragment's owner view, which schedules the
 * filter with the new text and the changed range.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AssetInventorySearchFragment;

public class AssetSearchTextWatcher implements TextWatcher {
    public final AssetInventorySearchFragment fragment;

    public AssetSearchTextWatcher(AssetInventorySearchFragment assetInventorySearchFragment) {
        this.fragment = assetInventorySearchFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Only this callback does work because the before and after hooks are empty. The filter
     * therefore gets each change once, with start, before and count as TextWatcher reports them.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        AssetInventorySearchFragment.getOwnerView(this.fragment).scheduleFilter(charSequence, start, before, count);
    }
}
