/*
 * A single shared touch listener that forwards every touch to BroadcastFragment.onMessyTouch. It
 * returns false, so the touch is not consumed and the view's usual handling continues.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.BroadcastFragment;

public final class BroadcastTouchListener implements View.OnTouchListener {
  public static final BroadcastTouchListener instance = new BroadcastTouchListener();

  private BroadcastTouchListener() {
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    BroadcastFragment.onMessyTouch(v, event);
    return false;
  }
}
