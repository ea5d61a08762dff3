/*
 * Re-runs the company search as the text changes. It does so only when the text differs from the
 * fragment's stored searchText and is either empty or at least three characters long, so one or
 * two characters trigger nothing. After every change, the remove icon is shown at the field's end
 * only while the field holds text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;

public class CompanySearchWatcher implements TextWatcher {
  public final CompanyUpdateFragment companyFragment;

  public CompanySearchWatcher(CompanyUpdateFragment companyFragment) {
    this.companyFragment = companyFragment;
  }

  @Override
  public void onTextChanged(final CharSequence s, int start, int before, int count) {
    if ((s.length() == 0 || s.length() >= 3) && !s.toString().equals(companyFragment.searchText) ) {
      companyFragment.searchCompanies();
    }
    companyFragment.searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
      companyFragment.searchEditText.getText().toString().equals("") ? null : companyFragment.removeIcon, null);
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }
}
