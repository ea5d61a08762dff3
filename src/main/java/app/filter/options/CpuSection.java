/*
 * Static-choice filter block holding MinMaxObject values, whose getId reports the key "cpu".
 */
package app.filter.options;

import com.zaldetra.myitsm.data.model.response.MinMaxObject;

import app.filter.base.StaticChoiceBlock;

public final class CpuSection extends StaticChoiceBlock<MinMaxObject> {
    public CpuSection(int titleResId, boolean visible) {
        super(titleResId, visible);
    }

    @Override
    public String getId() {
        return "cpu";
    }
}
