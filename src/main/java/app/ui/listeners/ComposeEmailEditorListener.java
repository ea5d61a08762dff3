/*
 * On the Done action or an Enter key-down in the recipient field, builds a Person whose full name
 * is the value returned by recipientEditText.getTail(). It passes that Person, with false, to the
 * field's method a and consumes the action. Any other action returns false so default handling
 * continues.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

public class ComposeEmailEditorListener implements TextView.OnEditorActionListener {
  public final ComposeEmailFragment composeEmailFragment;

  public ComposeEmailEditorListener(ComposeEmailFragment composeEmailFragment) {
    this.composeEmailFragment = composeEmailFragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE ||
        event != null
            && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      Person person = new Person();
      person.setFullName(composeEmailFragment.recipientEditText.getTail());
      composeEmailFragment.recipientEditText.a(person, false);
      return true;
    }
    return false;
  }
}
