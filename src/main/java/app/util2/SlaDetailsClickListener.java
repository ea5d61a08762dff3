package app.util2;

import android.os.Bundle;
import android.view.View;

import app.callbacks.ValueListener;
import app.text.UiHelpers;

/**
 * Click listener for triggering the SLA Details action from a {@link TicketFormBuilder}.
 *
 * <p>When a user taps an SLA details element in the UI, this listener notifies any
 * {@link ValueListener} in the hosting context by sending a {@link Bundle} with an
 * action type of {@code "action_sla_details"}.</p>
 *
 */
public class SlaDetailsClickListener implements View.OnClickListener {
  public final TicketFormBuilder builder;

  /**
   * Creates a new SLA Details click listener.
   *
   * @param builder the {@link TicketFormBuilder} instance owning the UI context
   */
  public SlaDetailsClickListener(TicketFormBuilder builder) {
    this.builder = builder;
  }

  /**
   * Handles the click event.
   *
   * <p>If the hosting context implements {@link ValueListener}, it builds a {@link Bundle}
   * containing the action type {@code "action_sla_details"} and passes it to the listener.</p>
   *
   * @param v the clicked view
   */
  @Override
  public void onClick(View v) {
    // Clicks are ignored when the builder's context does not implement ValueListener. The bundle
    // carries only the action type, under the same "ui_action_type" key FieldEditHandler uses.
    if (TicketFormBuilder.getContext(builder) instanceof ValueListener) {
      Bundle bundle =
          UiHelpers.createSingleBundle("ui_action_type", "action_sla_details");
      ((ValueListener) TicketFormBuilder.getContext(builder)).onValue(bundle);
    }
  }
}
