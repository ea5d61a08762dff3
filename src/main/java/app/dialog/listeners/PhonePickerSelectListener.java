/*
 * Dials the number shown on the tapped view, then closes the picker dialog. The clicked view must
 * be a TextView whose text is the number.
 */
package app.dialog.listeners;

import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.dialogs.PhonePickerFragment;

public class PhonePickerSelectListener implements View.OnClickListener {

    public final PhonePickerFragment fragment;

    public PhonePickerSelectListener(PhonePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PhonePickerFragment.dialNumber(fragment, ((TextView) view).getText().toString());
        fragment.getDialog().dismiss();
    }

}
