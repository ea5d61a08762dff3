/*
 * Keeps a list of default criteria and a list of added criteria for a multi-choice filter block,
 * and reports the checked ones from both lists. Defaults are added without duplicates, judged by
 * Criterion equality. getCheckedCriteria runs each list through checkedRowsAmong, defaults first,
 * and that method can put the block title in front of each label. generateDialog hands this same
 * block to a MultiChoiceWithOptionDialog, so the dialog works directly on these lists.
 */
package app.filter.base;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiChoiceCriteria<UnderlyingType> extends MultiChoiceBlock<UnderlyingType> {

    public MultiChoiceCriteria(int id, boolean showPrefix, int searchHint) {
        super(id, showPrefix);
        // The one-hint constructor resolves the string resource through the application instance
        // and passes it through ViewStyler.decapitalize. It then reuses the same text as the
        // plural hint.
        searchHintText = ViewStyler.decapitalize(MyITSMApplication.instance.getString(searchHint));
        pluralSearchHintText = searchHintText;
    }

    public MultiChoiceCriteria(int id, boolean showPrefix, int searchHint, int pluralSearchHint) {
        super(id, showPrefix, searchHint, pluralSearchHint);
    }

    @Override
    public void clearDefaults() {
        // Clears the list in place, so a caller still holding the list from getDefaults sees it
        // empty; a null list stays null.
        if (mDefaults != null)
            mDefaults.clear();
    }

    @Override
    public MultiChoiceBlock addDefault(UnderlyingType value) {
        if (value != null) {
            Criterion criterion = new Criterion(value);
            // An equal criterion already in the list is silently skipped, and the block is still
            // returned so calls can be chained.
            if (!mDefaults.contains(criterion))
                mDefaults.add(criterion);
        }
        return this;
    }

    @Override
    public MultiChoiceBlock addDefault(int index, UnderlyingType value) {
        if (value != null) {
            Criterion criterion = new Criterion(value);
            if (!mDefaults.contains(criterion))
                mDefaults.add(index, criterion);
        }
        return this;
    }

    @Override
    public List<Criterion> checkedRowsAmong(List<Criterion> criteria, boolean labeled) {
        List<Criterion> result = new ArrayList<Criterion>();
        for (Criterion c : criteria) {
            if (c.checked) {
                // The title prefix is added only when the block shows prefixes and the caller
                // asked for labels. The label is rewritten on the criterion itself rather than on
                // a copy, so the change shows wherever that Criterion is shared.
                if (mShowPrefix && labeled)
                    c.label = MyITSMApplication.instance.getResources().getString(R.string.prefix_title, mTitle, c.label);
                else
                    c.label = c.label;
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        MultiChoiceWithOptionDialog dialog = new MultiChoiceWithOptionDialog();
        dialog.filterCriteria = this;
        return dialog;
    }

    @Override
    public List<Criterion> getCheckedCriteria(boolean labeled) {
        // Defaults come before additions in the result, and checked flags are read as they stand
        // at the moment of the call.
        List<Criterion> result = checkedRowsAmong(mDefaults, labeled);
        result.addAll(checkedRowsAmong(mAdditions, labeled));
        return result;
    }

    @Override
    public void setDefaults(List<Criterion> defaults) {
        mDefaults = defaults;
    }

    @Override
    public List<Criterion> getDefaults() {
        return mDefaults;
    }

    @Override
    public int getDefaultsSize() {
        return mDefaults.size();
    }
}
