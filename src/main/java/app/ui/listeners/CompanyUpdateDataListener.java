/*
 * Fills the company picker from a foundations lookup. On a non-empty response it copies the
 * returned foundations, optionally prepends an All entry and removes companies already chosen. It
 * also shows a too-many-results banner when the chunk size is exceeded, builds a single-choice
 * adapter with the current company preselected, and enables saving only if entries remain.
 * Otherwise it shows an empty list, holding at most an All entry, and disables saving.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.fragments.CompanyUpdateFragment;

import app.adapters.SingleChoiceAdapter;
import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CompanyUpdateDataListener extends DataListener<GetFoundationsResponse[]> {
    public final CompanyUpdateFragment fragment;

    public CompanyUpdateDataListener(final CompanyUpdateFragment mFragment) {
        this.fragment = mFragment;
    }

    @Override
    public void onDataReceived(GetFoundationsResponse[] foundationsResponse) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so onFinished finds nothing
        // left to dismiss.
        fragment.progressDialog = null;

        if (foundationsResponse != null && foundationsResponse[0].getObjects() != null && foundationsResponse[0].getObjects().length != 0) {
            GetFoundationsResponse response = foundationsResponse[0];
            List<Foundation> foundationList = Arrays.asList(response.getObjects());
            if (!foundationList.isEmpty()) {
                List<Foundation> foundationListCopy = new ArrayList<>();
                // Arrays.asList gives a fixed-size view that rejects add and remove. The entries
                // are therefore copied into an ArrayList before the All node is inserted and
                // matches are removed.
                foundationListCopy.addAll(foundationList);
                if (fragment.showAll) {
                    Foundation allNode = new Foundation(fragment.getString(R.string.all));
                    foundationListCopy.add(0, allNode);
                }
                // Drop the companies that are already selected
                if (fragment.companies != null) {
                    // Each chosen company removes at most one foundation, the first whose name
                    // matches ignoring case, so any further duplicates stay listed.
                    for (Company company : fragment.companies) {
                        Iterator<Foundation> foundationIt = foundationListCopy.iterator();
                        while (foundationIt.hasNext()) {
                            if (foundationIt.next().getName().equalsIgnoreCase(company.getName())) {
                                foundationIt.remove();
                                break;
                            }
                        }
                    }
                }
                // The banner is restyled on each call because the same view also shows the
                // empty-list message, which resets the color, background and padding.
                if (response.isExceedsChunkSize()) {
                    fragment.resultInfoView.setVisibility(View.VISIBLE);
                    fragment.resultInfoView.setText(R.string.info_message_too_many_results);
                    fragment.resultInfoView.setTextColor(fragment.getResources().getColor(R.color.red_regular));
                    fragment.resultInfoView.setBackgroundResource(R.drawable.bottom_border);
                    fragment.resultInfoView.setPadding(0, 0, 0, (int) SmartItUtils.dpToPx(16));
                } else {
                    fragment.resultInfoView.setVisibility(View.GONE);
                }
                fragment.adapter = new SingleChoiceAdapter(foundationListCopy);

                // Index 0 is preselected when no company is set, which is the All entry when
                // showAll prepended it.
                int indexToSelect = 0;
                if (fragment.company != null) {
                    indexToSelect = fragment.adapter.indexOfItem(fragment.company.getName());
                }
                // A negative index from indexOfItem leaves selectedPosition unchanged.
                if (indexToSelect >= 0) {
                    fragment.adapter.selectedPosition = indexToSelect;
                }

                fragment.listView.setAdapter(fragment.adapter);
                // Removal can leave the copy empty even though the response had foundations, for
                // example when every returned company was already chosen.
                if (foundationListCopy.isEmpty()) {
                    fragment.resultInfoView.setVisibility(View.VISIBLE);
                    fragment.resultInfoView.setText(R.string.company_list_empty);
                    fragment.resultInfoView.setTextColor(fragment.getResources().getColor(R.color.dusty_gray));
                    fragment.resultInfoView.setBackgroundResource(0);
                    fragment.resultInfoView.setPadding(0, 0, 0, 0);
                    // Each branch sets saveEnabled and then asks the activity to rebuild its
                    // options menu.
                    fragment.saveEnabled = false;
                    fragment.getActivity().invalidateOptionsMenu();
                } else {
                    fragment.saveEnabled = true;
                    fragment.getActivity().invalidateOptionsMenu();
                }
            }
        } else {
            fragment.adapter = new SingleChoiceAdapter(new ArrayList<Foundation>());

            // Here the All entry is added only when showAll is set and no chosen company is named
            // All, ignoring case. The non-empty path above handles this by removal instead.
            boolean needShowOnTopAllNode = true;
            if (fragment.showAll) {
                if (fragment.companies != null) {
                    for (Company company : fragment.companies) {
                        if (company.getName().equalsIgnoreCase(fragment.getString(R.string.all))) {
                            needShowOnTopAllNode = false;
                            break;
                        }
                    }
                }
                if (needShowOnTopAllNode) {
                    Foundation allNode = new Foundation(fragment.getString(R.string.all));
                    fragment.adapter.items.add(0, allNode);
                }
            }

            fragment.listView.setAdapter(fragment.adapter);
            fragment.resultInfoView.setVisibility(View.VISIBLE);
            fragment.resultInfoView.setText(R.string.company_list_empty);
            fragment.resultInfoView.setTextColor(fragment.getResources().getColor(R.color.dusty_gray));
            fragment.resultInfoView.setBackgroundResource(0);
            fragment.resultInfoView.setPadding(0, 0, 0, 0);
            fragment.saveEnabled = false;
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onFinished() {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }
}
