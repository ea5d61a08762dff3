/*
 * Reports the tapped list position to the fragment's resolved target as an OK result, then closes
 * the alert dialog if the fragment still holds one.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.dialogs.ArrayDialogFragment;

public class ArrayDialogItemClickListener implements AdapterView.OnItemClickListener {

    public final ArrayDialogFragment fragment;

    public ArrayDialogItemClickListener(ArrayDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position travels under the extra key "selected position result", and the receiver
        // must read it with that exact key.
        Intent intent = new Intent().putExtra("selected position result", position);
        fragment.resolveTargetFragment().onActivityResult(fragment.resolveTargetRequestCode(),
            Activity.RESULT_OK, intent);
        // The dialog closes only after the result has been delivered.
        if (ArrayDialogFragment.getAlertDialog(fragment) != null) {
            ArrayDialogFragment.getAlertDialog(fragment).dismiss();
        }
    }
}
