/*
 * Multi-choice filter block over SlmStatus values, built from a prompt resource id, with the fixed
 * id "slmStatusFactory".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.SlmStatus;

import app.filter.base.MultiChoiceBlock;

public final class SlmStatusFactory extends MultiChoiceBlock<SlmStatus> {

    public SlmStatusFactory(int prompt, boolean isCustomFactory) {
        super(prompt, isCustomFactory);
    }

    @Override
    public String getId() {
        return "slmStatusFactory";
    }
}
