package app.util2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldetra.myitsm.activities.DrawerActivity;

import app.callbacks.ValueListener;

/**
 * Handler for processing field edit actions delayed updates, and routing data back to the UI layer.
 */
public class FieldEditHandler implements Handler.Callback {
  public final TicketFormBuilder owner;

  /**
   * Constructs a FieldEditHandler with a reference to the owning TicketFormBuilder.
   *
   * @param owner the TicketFormBuilder that initiated this handler
   */
  public FieldEditHandler(TicketFormBuilder owner) {
    this.owner = owner;
  }

  /**
   * Handles incoming messages for field editing.
   * If valid field data is provided, it constructs a Bundle and sends it to the context implementing ValueListener.
   *
   * @param msg the message containing field editing data
   * @return false to allow other handlers to process the message, if needed
   */
  @Override
  public boolean handleMessage(Message msg) {
    // These are the keys SummaryTextWatcher writes. A missing key reads as null.
    String keyInput = msg.getData().getString("keyInput");
    String fieldName = msg.getData().getString("extraFldName");
    String ticketType = msg.getData().getString("extraType");

    // Empty or missing text is not forwarded, and nothing is sent when the context is not a
    // ValueListener.
    if (!TextUtils.isEmpty(keyInput) && TicketFormBuilder.getContext(owner) instanceof ValueListener) {
      Bundle bundle = new Bundle();
      bundle.putString("ui_action_type", "action_field_edit");
      bundle.putBoolean("is_ootb_field", true);
      bundle.putString("extraData", keyInput);
      bundle.putString("extraFldName", fieldName);
      bundle.putString("extraType", ticketType);

      ((ValueListener) TicketFormBuilder.getContext(owner)).onValue(bundle);
    }

    // Save is re-enabled after every message, even one with empty text. SummaryTextWatcher
    // disables it on each keystroke.
    if (TicketFormBuilder.getContext(owner) instanceof DrawerActivity) {
      ((DrawerActivity) TicketFormBuilder.getContext(owner)).setSaveEnabled(true);
    }
    // Returning false lets the Handler's own handleMessage run after this callback.
    return false;
  }
}
