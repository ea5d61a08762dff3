package app.util2;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.DrawerActivity;

import app.text.UiHelpers;

/**
 * A {@link TextWatcher} implementation for monitoring changes to the "summary" field in a {@link TicketFormBuilder}.
 *
 * <p>This watcher delays processing of text input by using a {@link android.os.Handler}.</p>
 *
 * <p><b>Key Behavior:</b></p>
 * <ul>
 *     <li>Delays the send of the text after 1 second of inactivity using a Handler.</li>
 *     <li>Sends a Bundle containing the new text, ticket type, and field name.</li>
 *     <li>Disables the Save button immediately upon any input change.</li>
 * </ul>
 */
public class SummaryTextWatcher implements TextWatcher {
  public final TicketFormBuilder owner;

  /**
   * Constructs the SummaryTextWatcher and binds it to the given TicketFormBuilder.
   *
   * @param builder the parent builder that contains this field
   */
  public SummaryTextWatcher(TicketFormBuilder builder) {
    this.owner = builder;
  }

  /**
   * Not used.
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // No-op
  }

  /**
   * Called whenever the text in the summary field changes.
   *
   * <ul>
   *     <li>Removes any pending delayed messages from the handler.</li>
   *     <li>Delays sending the updated summary text by 1 second.</li>
   *     <li>Disables the Save button via {@link DrawerActivity#setSaveEnabled(boolean)} if applicable.</li>
   * </ul>
   *
   * @param s       the current full text of the field
   * @param start   the start index of the changed text
   * @param before  the length of the replaced text
   * @param count   the length of the new text
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Clearing everything queued on the handler restarts the 1 s delay on each keystroke, so only
    // the text left after a 1 s pause is sent. This also drops any other message or callback
    // queued on the same handler.
    TicketFormBuilder.getMessageHandler(owner).removeCallbacksAndMessages(null);
    Message msg = TicketFormBuilder.getMessageHandler(owner).obtainMessage();
    // The keys match those FieldEditHandler reads: "keyInput", "extraType" and "extraFldName".
    Bundle args = UiHelpers.createSingleBundle("keyInput", s.toString());
    args.putString("extraType", TicketFormBuilder.getTicketType(owner));
    args.putString("extraFldName", "summary");
    msg.setData(args);
    TicketFormBuilder.getMessageHandler(owner).sendMessageDelayed(msg, 1000L);
    // Save stays disabled until the delayed message is handled; FieldEditHandler re-enables it
    // when it handles such a message.
    if (TicketFormBuilder.getContext(owner) instanceof DrawerActivity) {
      ((DrawerActivity) TicketFormBuilder.getContext(owner)).setSaveEnabled(false);
    }
  }

  /**
   * Not used.
   */
  @Override
  public void afterTextChanged(Editable s) {
    // No-op
  }
}
