package app.util2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} implementation that enforces a maximum character limit
 * on the title field of a ticket form.
 *
 * <p>The maximum length is determined by the type of ticket:
 * tasks allow up to 255 characters, while other ticket types are limited to 100 characters.</p>
 *
 */
public class MaxLengthTextWatcher implements TextWatcher {
  public final TicketFormBuilder owner;

  /**
   * Constructs a MaxLengthTextWatcher for the title field of the given form builder.
   *
   * @param builder the {@link TicketFormBuilder} containing the title field
   */
  public MaxLengthTextWatcher(TicketFormBuilder builder) {
    this.owner = builder;
  }

  /**
   * Not used.
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Not used.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Triggered after text has changed. Enforces the character limit by calling
   * {@code TicketFormBuilder.checkMaxLength} on the title field.
   *
   * <p>The limit is 255 for task tickets and 100 for other types.</p>
   *
   * @param s the text input (unused)
   */
  @Override
  public void afterTextChanged(Editable s) {
    // The match is exact and case-sensitive: only "task" gets 255, and any other value, including
    // null, gets 100. The check runs after every edit, so pasted text is covered too.
    if ("task".equals(TicketFormBuilder.getTicketType(owner)))
      TicketFormBuilder.checkMaxLength(owner, TicketFormBuilder.getTitleField(owner), 255);
    else
      TicketFormBuilder.checkMaxLength(owner, TicketFormBuilder.getTitleField(owner), 100);
  }
}
