/*
 * Keeps a filter row's company text field and the manufacturer part of its advanced filter in step
 * with the company picked from autocomplete. A pick rewrites the field text with the text watcher
 * detached, then stores the company name as the manufacturer value in the criterion's first value.
 * Clearing the search only forgets the remembered company and leaves the field and filter as they
 * were.
 */
package app.filter.dialog.block.listeners;

import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.OperatorValueObject;
import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

import app.filter.base.ChoiceBlock;

public class CompanySelectionListener implements CompanyAutoCompleteTextView.CompanyAutoCompleteListener {

    public final OperatorValueDialog.FilterRowHolder filterRow;
    public final ChoiceBlock.Criterion criterion;
    /**
     * Last company applied; null until the first pick and again after the search is cleared.
     */
    public Company selectedCompany;

    public CompanySelectionListener(OperatorValueDialog dialog, OperatorValueDialog.FilterRowHolder filterRow, ChoiceBlock.Criterion criterion) {
        this.filterRow = filterRow;
        this.criterion = criterion;
        this.selectedCompany = null;
    }


    @Override
    public void onCompanySelected(Company company) {
        // Picking a company whose name equals the one already applied returns early, so repeating
        // a pick rewrites neither the field nor the filter.
        if (company != null && selectedCompany != null && company.getName() != null && company.getName().equals(selectedCompany.getName())) {
            return;
        }

        this.selectedCompany = company;
        // The watcher is detached around setText so that writing the name from code is not handled
        // as user typing.
        this.filterRow.companyInput.detachTextWatcher();
        String companyName = "";
        if (selectedCompany != null && selectedCompany.getName() != null) {
            companyName = selectedCompany.getName();
        }
        this.filterRow.companyInput.setText(companyName);
        this.filterRow.companyInput.attachTextWatcher();

        // Assumes the criterion's first value is an AdvancedFilter; a null company stores an empty
        // name with operator 1.
        AdvancedFilter advancedFilter = (AdvancedFilter) criterion.values.get(0);
        OperatorValueObject manufacturer = advancedFilter.getManufacturer();
        if (manufacturer == null) {
            manufacturer = new OperatorValueObject();
        }
        manufacturer.setValue(companyName);
        manufacturer.setOperator(1);
        advancedFilter.setManufacturer(manufacturer);
        criterion.values.set(0, advancedFilter);
    }

    @Override
    public void onCompanySearchCleared() {
        selectedCompany = null;
    }
}
