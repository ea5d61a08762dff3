/*
 * Global-layout listener holding an edit text and its saved state. On the first layout pass it
 * hands both to RecipientEditText.a and then unregisters itself.
 */
package recipients;

import android.view.ViewTreeObserver;

import com.android.chips.RecipientEditText;

/* Defers restoring the saved state until the layout has completed. */
public class RecipientStateRestorer implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RecipientEditText editText;
    public final RecipientEditText.SavedState savedState;
    public RecipientStateRestorer( final RecipientEditText editText, final RecipientEditText.SavedState savedState )
    {
        this.editText = editText;
        this.savedState = savedState;
    }
    
    @Override
    public void onGlobalLayout()
    {
        RecipientEditText.a(editText, savedState);
        // Without this removal, the call would repeat on every later layout pass.
        editText.getViewTreeObserver().removeOnGlobalLayoutListener( RecipientStateRestorer.this );
    }
}
