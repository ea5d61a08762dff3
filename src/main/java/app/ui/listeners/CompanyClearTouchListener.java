package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;

/**
 * Treats a tap on the clear icon at the end of the search field as clear: empties the field and
 * reruns the company search.
 */
public class CompanyClearTouchListener implements View.OnTouchListener {
  public final CompanyUpdateFragment companyUpdateFragment;

  public CompanyClearTouchListener(CompanyUpdateFragment companyUpdateFragment) {
    this.companyUpdateFragment = companyUpdateFragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only finger-up is checked, and every other touch returns false so the field keeps its normal
    // touch handling.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (CompanyUpdateFragment.isRtlLayout(companyUpdateFragment)) {
        // In RTL the icon follows the start padding. With padding 16 and an icon 48 wide, x must
        // fall between 16 and 64.
        if (event.getX() > CompanyUpdateFragment.getSearchField(companyUpdateFragment).getPaddingStart()
            && event.getX() < CompanyUpdateFragment.getSearchField(companyUpdateFragment).getPaddingStart()
            + CompanyUpdateFragment.getClearIcon(companyUpdateFragment).getIntrinsicWidth()) {

          CompanyUpdateFragment.getSearchField(companyUpdateFragment).setText("");
          CompanyUpdateFragment.searchCompany(companyUpdateFragment);
          return true;
        }
      } else {
        // In LTR, x past width minus padding minus icon counts, e.g. 400 - 16 - 48 = 336.
        if (event.getX() > CompanyUpdateFragment.getSearchField(companyUpdateFragment).getWidth()
            - CompanyUpdateFragment.getSearchField(companyUpdateFragment).getPaddingRight()
            - CompanyUpdateFragment.getClearIcon(companyUpdateFragment).getIntrinsicWidth()) {

          CompanyUpdateFragment.getSearchField(companyUpdateFragment).setText("");
          CompanyUpdateFragment.searchCompany(companyUpdateFragment);
          return true;
        }
      }
    }
    return false;
  }
}
