/*
 * A multi-choice filter field over WorkInfoType values, id worknoteTypes, built from a display
 * name resource and a refresh flag.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.WorkInfoType;

import app.filter.base.MultiChoiceBlock;

public final class WorknoteTypesField extends MultiChoiceBlock<WorkInfoType> {

    public WorknoteTypesField(int fieldDisplayNameResId, boolean refreshOnItemSelected) {
        super(fieldDisplayNameResId, refreshOnItemSelected);
    }

    @Override
    public String getId() {
        return "worknoteTypes";
    }
}
