/*
 * A FlyField built with no context, outside edit mode and with no field type, whose value is
 * always null, whose setValue only logs, and whose edit view is its value view.
 */
package com.zaldetra.myitsm.components.widget;

import android.view.View;

import app.util.SmartItUtils;

public class CompanyWidget extends FlyField {
    protected CompanyWidget() {
        super(null,false,null);
    }

    @Override
    public View getEditView() {
        return getValueView();
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("CompanyWidget, setValue   " + getName() + " , " + value);
        }
    }

    @Override
    public void addTextWatcher() {
    }
}
