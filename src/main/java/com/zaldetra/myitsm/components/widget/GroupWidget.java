/*
 * Container widget for a group field: it inflates a layout and exposes its mainLayout, and has no
 * value, label, value view or edit view of its own, so the base class's null checks skip it.
 * setEditable only stores the flag without dimming, and addTextWatcher does nothing.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldetra.myitsm.R;

public class GroupWidget extends FlyWidget {

    public LinearLayout mainLayout;

    public GroupWidget(Context context,boolean editmode,String fieldId){
        super(context,editmode,fieldId);
        inflateLayout(R.layout.group_widget_layout);
    }

    public View inflateLayout(int res) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to the widget itself.
        View view = mInflater.inflate(res, this);
        mainLayout = view.findViewById(R.id.mainlayout);
        return view;
    }

    @Override
    public void setValue(Object value) {
        return ;
    }

    @Override
    public View getValueView() {
        return null;
    }

    @Override
    public View getEditView() {
        return getValueView();
    }

    public LinearLayout getMainLayout(){
        return mainLayout;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View getLabelView() {
        return null;
    }

    @Override
    public void addTextWatcher() {

    }

    @Override
    public Object getValue() {
        return null;
    }
}
