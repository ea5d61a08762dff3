/*
 * Reacts to edits of the related-assets search text, but only while the fragment allows
 * text-change handling. Text equal to the fragment's stored search keyword does nothing. Both
 * onTextChanged and afterTextChanged apply the same length rule: three or more characters start a
 * search, and one or two reset the related items search.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;

public class AddRelatedAssetsTextWatcher implements TextWatcher {
  public final AddRelatedAssetsFragment addRelatedAssetsFragment;

  public AddRelatedAssetsTextWatcher(AddRelatedAssetsFragment addRelatedAssetsFragment) {
    this.addRelatedAssetsFragment = addRelatedAssetsFragment;
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!AddRelatedAssetsFragment.isTextChangeEnabled(addRelatedAssetsFragment)) {
      return;
    }
    // A null Editable becomes null text, which skips all handling below.
    String text = s != null ? s.toString() : null;
    if (text != null && !text.equals(AddRelatedAssetsFragment.getSearchKeyword(addRelatedAssetsFragment))) {
      if (text.length() >= 3) {
        AddRelatedAssetsFragment.searchWhenReady(addRelatedAssetsFragment);
      } else if (text.length() > 0) {
        AddRelatedAssetsFragment.getRelatedItemsFragment(addRelatedAssetsFragment).resetSearch();
      } else {
        AddRelatedAssetsFragment.setSearchKeyword(addRelatedAssetsFragment, text);
        addRelatedAssetsFragment.filterModel.setKeywords(AddRelatedAssetsFragment.getSearchKeyword(addRelatedAssetsFragment));
        addRelatedAssetsFragment.consoleConfiguration.setModel(addRelatedAssetsFragment.filterModel);
      }
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after) {
    if (!AddRelatedAssetsFragment.isTextChangeEnabled(addRelatedAssetsFragment)) {
      return;
    }
    if (!s.toString().equals(AddRelatedAssetsFragment.getSearchKeyword(addRelatedAssetsFragment))) {
      if (s.toString().length() >= 3) {
        AddRelatedAssetsFragment.searchWhenReady(addRelatedAssetsFragment);
      } else if (s.toString().length() > 0) {
        AddRelatedAssetsFragment.getRelatedItemsFragment(addRelatedAssetsFragment).resetSearch();
      }
    }
  }
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
}
