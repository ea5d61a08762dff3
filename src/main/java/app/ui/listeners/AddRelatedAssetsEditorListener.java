/*
 * Handles the search key or an Enter key-down in the related-assets search box. When the field
 * holds at least three characters it starts a search on the fragment, and it reports the action as
 * consumed in either case.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;

public class AddRelatedAssetsEditorListener implements TextView.OnEditorActionListener {
  public final AddRelatedAssetsFragment addRelatedAssetsFragment;

  public AddRelatedAssetsEditorListener(AddRelatedAssetsFragment addRelatedAssetsFragment) {
    this.addRelatedAssetsFragment = addRelatedAssetsFragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
        event != null
            && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      // Shorter input is ignored but the action is still consumed, so no default editor action
      // follows; for example "ab" returns true without searching.
      if (AddRelatedAssetsFragment.getItemSearch(addRelatedAssetsFragment).getText().toString().length() >= 3) {
        AddRelatedAssetsFragment.searchWhenReady(addRelatedAssetsFragment);
      }
      return true;
    }
    return false;
  }
}
