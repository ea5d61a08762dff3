/*
 * Turns an ACTION_UP touch on the clear icon inside the company search field into clearing the
 * text and re-running the company search, and consumes that touch. The hit band is computed from
 * the field's padding and the remove icon's intrinsic width, with a separate rule for
 * right-to-left layouts.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;

public class CompanyClearTouchListener implements View.OnTouchListener {
  public final CompanyUpdateFragment companyUpdateFragment;

  public CompanyClearTouchListener(CompanyUpdateFragment companyUpdateFragment) {
    this.companyUpdateFragment = companyUpdateFragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (companyUpdateFragment.searchEditText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
        // In RTL the band runs from the start padding to the start padding plus the icon width,
        // measured from the left edge. For example, with start padding 16 and icon width 48, any x
        // between 16 and 64 clears.
        if (event.getX() > companyUpdateFragment.searchEditText.getPaddingStart()
            && event.getX() < companyUpdateFragment.searchEditText.getPaddingStart()
            + companyUpdateFragment.removeIcon.getIntrinsicWidth()) {

          companyUpdateFragment.searchEditText.setText("");
          companyUpdateFragment.searchCompanies();
          return true;
        }
      } else {
        // Otherwise the band is the last icon width before the right padding. For example, width
        // 500, right padding 16 and icon width 48 clear for any x above 436.
        if (event.getX() > companyUpdateFragment.searchEditText.getWidth()
            - companyUpdateFragment.searchEditText.getPaddingRight()
            - companyUpdateFragment.removeIcon.getIntrinsicWidth()) {

          companyUpdateFragment.searchEditText.setText("");
          companyUpdateFragment.searchCompanies();
          return true;
        }
      }
    }
    return false;
  }
}
