package app.util2;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;

/**
 * Listener for checkbox selection changes in a dynamic form builder.
 * Invokes the owner's {@code updateCheckboxValue} method to update the corresponding field value.
 *
 * <p><b>Note:</b> Assumes a non-null container and metadata object are provided by the owner builder.</p>
 */
public class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final DynamicFieldViewBuilder owner;
  public final LinearLayout container;
  public final CustomFieldMetadata field;
  public final int index;

  /**
   * Constructs a listener to handle checkbox state changes.
   *
   * @param ownerRef the {@link DynamicFieldViewBuilder} instance that owns this listener
   * @param cont the container layout holding the checkboxes
   * @param metadata the metadata associated with the checkbox field
   * @param checkIdx the index of the checkbox represented by this listener
   */
  public CheckboxChangeListener(DynamicFieldViewBuilder ownerRef, LinearLayout cont, CustomFieldMetadata metadata, int checkIdx) {
    owner = ownerRef;
    container = cont;
    field = metadata;
    index = checkIdx;
  }

  /**
   * Called when the checkbox's checked state changes.
   * Triggers the update of the associated field value in the owner builder.
   *
   * @param button the {@link CheckBox} that changed state
   * @param isChecked {@code true} if the checkbox is now checked, {@code false} otherwise
   */
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // The button must be a CheckBox or the cast throws. Android also calls this for programmatic
    // setChecked changes, so state set while filling the form reaches the builder too. index tells
    // which checkbox in the container changed.
    owner.onCheckboxChanged((CheckBox) button, container, field, index);
  }
}
