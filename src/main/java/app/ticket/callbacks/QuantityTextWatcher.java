/*
 * Keeps the service request quantity field to positive whole numbers. Other input is reverted, and
 * valid input updates the stored quantity and the price.
 */
package app.ticket.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;

public class QuantityTextWatcher implements TextWatcher {
    public CharSequence previousText;
    public String lastText;
    public final CreateServiceRequestActivity activity;

    public QuantityTextWatcher(CreateServiceRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Snapshot taken before every edit, including the revert below, so it holds the text shown
        // before the change.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //empty
    }

    @Override
    public void afterTextChanged(Editable s) {
        String nowText = s.toString();
        // Skips text that was already handled on the previous call.
        if (nowText.equals(lastText)) {
            return;
        }

        lastText = nowText;

        boolean valid = false;
        if (!TextUtils.isEmpty(nowText)) {
            try {
                int result = Integer.parseInt(nowText);
                // Zero, negative numbers and values beyond int range, which throw, all count as
                // invalid.
                valid = result > 0;
            } catch (NumberFormatException e) {
                // not a number: treated as invalid
            }
        }

        if (valid) {
            int quantity = Integer.parseInt(nowText);
            activity.serviceRequestInEdit.setQuantity(quantity);

            if (activity.serviceRequestInEdit.getPriceForOne() != null) {
                activity.priceTextView.setText(activity.formatPrice(quantity));
            }
        } else {
            // Reverting fires the watcher again. For example, typing "0" over "5" restores "5",
            // which then passes as valid and sets the quantity to 5.
            s.replace(0, s.length(), previousText);
        }
    }
}
