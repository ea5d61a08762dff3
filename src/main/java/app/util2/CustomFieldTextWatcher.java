package app.util2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.util.SmartItUtils;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.util.CustomViewBuilder;

/**
 * Keeps a custom text field's entry in builder.values in step with the EditText. For real, decimal
 * and integer types it also pulls a number above the metadata max down to it and rewrites the text.
 */
public class CustomFieldTextWatcher implements TextWatcher {

    public final CustomViewBuilder builder;
    public final String initiallValue;
    public final CustomFieldMetadata metadata;
    public final EditText editText;
    public String lastText;

    public CustomFieldTextWatcher(
            CustomViewBuilder builder, CustomFieldMetadata metadata, String initiallValue, EditText editText) {
        this.builder = builder;
        this.metadata = metadata;
        this.initiallValue = initiallValue;
        this.editText = editText;
        lastText = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Double dv;
        Integer iv;
        String input = s.toString();
        // The numeric branches call setText, which calls this method again. The second pass stores
        // the formatted text in lastText, so the third call returns here and stops the loop.
        if (TextUtils.equals(lastText, input)) {
            // Text is unchanged since the last call (e.g. set by this watcher), so skip it
            return;
        }
        lastText = input;
        String type = metadata.getDataType();
        // store the value only if it differs from the initial one
        if (!input.equals(initiallValue)) {
            builder.updateFieldValue(metadata, input);
        } else {
            builder.modifiedValues.remove(metadata.getName());
        }
        if (metadata.isRequired() && TicketHelper.isNotPrintable(input)) {
            editText.setError(builder.context.getString(R.string.required_field));
        } else if (metadata.getMaxLength() > 0 && input.length() == metadata.getMaxLength()) {
            editText.setError(builder.context.getString(R.string.field_max_length_reached));
        }
        if ("real".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(input)) {
                try {
                    dv = Double.parseDouble(input);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(CustomViewBuilder.logTag, e.toString());
                    }
                    // Text that won't parse yet, such as "-" or "1.2.3", is left as typed and
                    // kept as text, so a number still being entered is not rewritten.
                    return;
                }
                // A max of 0 or less means no upper bound. A number not above the max is left as
                // typed, as more may follow. With max 100 and min 10, "250" becomes 100, while "3"
                // stays so that "35" can be typed, and "1." stays so that "1.5" can.
                if (metadata.getMax() > 0 && dv > metadata.getMax()) {
                    dv = metadata.getMax();
                } else {
                    return;
                }
                builder.modifiedValues.put(metadata.getName(), dv);
                String text = CustomViewBuilder.formatNumber(dv);
                editText.setText(text);
                // selection is reset after text changed programmatically, move it to the end again
                editText.setSelection(text.length());
            }
        } else if ("decimal".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(input)) {
                try {
                    dv = Double.parseDouble(input);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(CustomViewBuilder.logTag, e.toString());
                    }
                    return;
                }
                if (metadata.getMax() > 0 && dv > metadata.getMax()) {
                    dv = metadata.getMax();
                } else {
                    return;
                }
                builder.modifiedValues.put(metadata.getName(), dv);
                String text = CustomViewBuilder.formatNumber(dv);
                editText.setText(text);
                // selection is reset after text changed programmatically, move it to the end again
                editText.setSelection(text.length());
            }
        } else if ("integer".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(input)) {
                try {
                    iv = Integer.parseInt(input);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(CustomViewBuilder.logTag, e.toString());
                    }
                    // Text that won't parse yet, such as "-", is left as typed. Digits that
                    // overflow, such as "3000000000", become Integer.MAX_VALUE before clamping.
                    if (!TextUtils.isDigitsOnly(input)) {
                        return;
                    }
                    iv = Integer.MAX_VALUE;
                }
                if (metadata.getMax() > 0 && iv > metadata.getMax()) {
                    iv = metadata.getMax().intValue();
                } else if (iv < metadata.getMin()) {
                    return;
                }
                builder.modifiedValues.put(metadata.getName(), iv);
                String text = CustomViewBuilder.formatNumber(iv);
                editText.setText(text);
                // selection is reset after text changed programmatically, move it to the end again
                editText.setSelection(text.length());
            }
        } else {
            editText.setError(null);
        }
    }
}
