package app.util2;

import android.content.Context;
import android.view.View;

import com.zaldetra.myitsm.components.widget.FlyField;

/**
 * A read-only extension of {@link FlyField} for fields that should not be modified.
 *
 * <p>This class overrides the {@code getEditView()} method to return the value view instead of an editable input,
 * and provides no-op implementations for {@code setValue}, {@code getValue}, and {@code validate}.</p>
 *
 */
public class ReadOnlyFlyField extends FlyField {

  /**
   * Constructs a new ReadOnlyFlyField.
   *
   * @param owner           the parent builder
   * @param context         the UI context
   * @param hasArrow        whether the field displays an arrow
   * @param customLabelName custom label for display
   */
  public ReadOnlyFlyField(TicketFormBuilder owner, Context context, boolean hasArrow,
                          String customLabelName) {

    super(context, hasArrow, customLabelName);
  }

  /**
   * Overrides {@link FlyField#getEditView()} to return the value view, since editing is disabled.
   *
   * @return the view that displays the field's value
   */
  @Override
  public View getEditView() {
    // Editing shows the same view as display, so the field cannot be changed in place.
    return getValueView();
  }

  /**
   * Part of Fly-field implementation. Read Only field never reports a changed value.
   */
  @Override
  public boolean isValueChanged(Object newVal) {
    // Always false, so this field never counts as changed.
    return false;
  }

  /**
   * Part of Fly-field Implementation
   */
  @Override
  public boolean validate(Object newVal) {
    // Always passes validation.
    return true;
  }

  /**
   * Part of Fly-field implementation
   */
  @Override
  public Object getValue() {
    // Reports no value. setValue below ignores its input, so nothing set can be read back.
    return null;
  }

  /**
   * Part of Fly-field implementation
   */
  @Override
  public void setValue(Object newVal) {
  }
}
