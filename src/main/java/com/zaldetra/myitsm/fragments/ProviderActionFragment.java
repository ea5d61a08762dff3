/*
 * Builds a form of input widgets for a provider action's prompt mappings and returns the entered
 * values as a map keyed by mapped field id. onCreate reads the action and its template and
 * prepares a form builder around an empty ticket. createContentView creates one required widget
 * for each "input-prompt" action mapping that matches an "input" template mapping with a data
 * type. Picker results arrive through onValue and, for dates, through onResult, and are written
 * into the widget found in widgetsById. save validates every widget and returns the map together
 * with the action and template.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.SmartItUtils;

import app.callbacks.BundleCallback;
import app.callbacks.ValueListener;
import app.util2.MessageToaster;
import app.util2.TicketFormBuilder;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.widget.CheckBoxFlyField;
import com.zaldetra.myitsm.components.widget.DropDownFlyField;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.components.widget.RadioFlyField;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.ProviderActionIOMap;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.ActionProviderFieldMap;
import com.zaldetra.myitsm.data.model.response.ActionProviderTemplate;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;

public class ProviderActionFragment extends TicketUpdateBaseFragment implements ValueListener, BundleCallback {
    public LinearLayout container;
    public Action action;
    public TicketFormBuilder fieldBuilder;
    /**
     * Data type of each created widget, keyed by its mapped field id; save uses it to choose
     * between string and numeric output.
     */
    public HashMap<Integer, String> mappedDataTypes;
    public ActionProviderTemplate template;
    public boolean isOutputPrompt;
    /**
     * Widgets keyed by the string form of their mapped field id, looked up with the "extraId"
     * carried by picker results.
     */
    public HashMap<String, FlyWidget> widgetsById;
    /**
     * Id of the field whose picker was opened last; onResult reads no id from its data and relies
     * on this value to find the widget.
     */
    public String currentFieldId;
    public TicketItem ticketItem;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle extras = getArguments();
        // Falls back to the hosting activity's intent extras when the fragment was created without
        // arguments.
        if (extras == null) {
            extras = getActivity().getIntent().getExtras();
        }
        if (extras != null) {
            action = (Action) extras.getSerializable("extraAction");
            ticketType = extras.getString("extraType");
            editOperationType = extras.getString("extraEditOperationType");
            isOutputPrompt = extras.getBoolean("providerActionPromptIsOutput");
            template = (ActionProviderTemplate) extras.getSerializable("providerActionTemplate");
        }

        // The builder gets an empty TicketItem as its ticket source and this fragment as its
        // action callback.
        fieldBuilder = new TicketFormBuilder(getActivity(), icicle, null, true);
        fieldBuilder.actionCallback = this;
        fieldBuilder.scheduleMode = true;
        ticketItem = new TicketItem();
        fieldBuilder.setTicketFromSource(ticketItem, ticketType, "");

        // Saving is enabled from the start and markDirty never changes it, so the check for
        // missing values happens in save.
        saveEnabled = true;
    }

    @Override
    public void markDirty() {
    }

    @Override
    public void save() {
        HashMap<String, Object> output = new HashMap<>();
        FlyWidget widget;
        Object value;
        // Each child of container is expected to be a FlyWidget tagged with its
        // ProviderActionIOMap by createContentView. Inside the loop the local action shadows the
        // field, so the Action put into the result after the loop is the field.
        for (int i = 0; i < container.getChildCount(); i++) {
            widget = (FlyWidget) container.getChildAt(i);
            ProviderActionIOMap action = (ProviderActionIOMap) widget.getTag();

            // Radio and drop-down widgets report their string value instead of getValue().
            if (widget instanceof RadioFlyField) {
                value = ((RadioFlyField) widget).getStringValue();
            } else if (widget instanceof DropDownFlyField) {
                value = ((DropDownFlyField) widget).getStringValue();
            } else {
                value = widget.getValue();
            }
            if (widget instanceof CheckBoxFlyField) {
                // A checkbox with no value or with "-1" becomes the Integer -1, which passes the
                // empty check below and is stored as -1.0; otherwise its index value is used.
                value = value == null || value.equals("-1") ? -1 : ((CheckBoxFlyField) widget).getIndexValue();
            }
            // The first widget with no value, an empty string or the empty metadata item stops the
            // save with a warning, and no result is returned.
            if (value == null || (value instanceof String && TextUtils.isEmpty(value.toString())) ||
                    (value instanceof TicketMetadataItem && (value.equals(TicketMetadataItem.EMPTYITEM)))) {
                MessageToaster.showWarning(getActivity(), getResources().getString(R.string.missing_required_fields));
                return;
            }

            // Non-numeric types are stored as strings. Numeric types and the checkbox -1 are
            // stored as Double, for example "42" becomes 42.0 and -1 becomes -1.0. Every widget has
            // a data type entry, because it is stored before the widget is created.
            if (!isNumericType(mappedDataTypes.get(action.getMappedFieldId())) &&
                    !(value instanceof Integer && Integer.parseInt(value.toString()) == -1)) {
                output.put(String.valueOf(action.getMappedFieldId()), value.toString());
            } else {
                try {
                    // A numeric-type value that does not parse as a double, for example the text
                    // "abc", shows a debug toast and aborts the whole save.
                    output.put(String.valueOf(action.getMappedFieldId()), Double.valueOf(value.toString()));
                } catch (NumberFormatException e) {
                    MessageToaster.showDebugToast(getResources().getString(R.string.provider_action_map_error));
                    return;
                }
            }
        }
        Bundle data = new Bundle();
        data.putBoolean("providerActionPrompt", true);
        data.putSerializable("providerActionPromptOutput", output);
        data.putBoolean("providerActionPromptIsOutput", isOutputPrompt);
        data.putSerializable("extraAction", action);
        data.putSerializable("providerActionTemplate", template);
        finishWithResult(data, true);
    }

    @Override
    public View createContentView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.provider_action_fragment, null, false);
        container = (LinearLayout) view.findViewById(R.id.container);

        // Both maps are recreated with each view, so they describe only the widgets of the current
        // view.
        mappedDataTypes = new HashMap<>();
        widgetsById = new HashMap<>();

        for (ProviderActionIOMap fieldMap : action.getMappings()) {
            if ("input-prompt".equals(fieldMap.getType())) {
                for (ActionProviderFieldMap mappedField : template.getMappings()) {
                    // Ids are compared with ==. A widget is created for every matching template
                    // entry, so an id matched by several "input" entries gives several widgets,
                    // and widgetsById keeps the last one.
                    if (fieldMap.getMappedFieldId() == mappedField.getMappedFieldId() && "input".equals(mappedField.getType())) {
                        if (mappedField.getMappedField() != null && mappedField.getMappedField().getDataType() != null) {
                            // The data type is recorded before the widget is created, which is
                            // what lets save read a type for every widget.
                            mappedDataTypes.put(fieldMap.getMappedFieldId(), mappedField.getMappedField().getDataType());
                            ConstraintLayout.LayoutParams paramsWgt = new ConstraintLayout.LayoutParams(
                                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            FlyWidget widget = fieldBuilder.createWidget(String.valueOf(mappedField.getMappedFieldId()), "common", mappedField.getMappedField(), paramsWgt);
                            widget.addTextWatcher();
                            widget.setRequired(true);
                            widgetsById.put(String.valueOf(mappedField.getMappedFieldId()), widget);
                            if (mappedField.getDefaultValue() != null) {
                                widget.setValue(mappedField.getDefaultValue());
                            }
                            container.addView(widget);
                            // The tag links the widget to its action mapping; save reads the
                            // mapped field id from it.
                            widget.setTag(fieldMap);
                        }
                    }
                }
            }
        }

        container.invalidate();
        return view;
    }

    /**
     * Date, time and datetime count as numeric, matching onResult, which stores millisecond values
     * for them.
     */
    public boolean isNumericType(String type) {
        return (type.equals("integer") ||
                type.equals("decimal") ||
                type.equals("real") ||
                type.equals("currency") ||
                type.equals("datetime") ||
                type.equals("date") ||
                type.equals("time")
        );
    }

    /**
     * Method used for date time, menu, radio selection widgets
     *
     * @param result Object
     */
    @Override
    public void onValue(Object result) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("ProviderActionFragment, performAction: ");
        if (result != null && result instanceof Bundle) {
            Bundle bundle = (Bundle) result;
            // Dispatches on the "ui_action_type" string, and unknown types are ignored. Every
            // branch except the date-time one writes "extra_selected_value" straight into the
            // widget named by "extraId".
            switch (bundle.getString("ui_action_type")) {
                case "action_date_time":
                    showDateTime(bundle);
                    break;
                case "action_menu_selection":
                    setMenuItem(bundle);
                    break;
                case "action_radio_selection":
                    setRadioItem(bundle);
                    break;
                case "action_checkbox_selection":
                    setCheckBoxItem(bundle);
                    break;
                case "action_dropbox_selection":
                    setDropBoxItem(bundle);
                    break;
                case "action_edit_field":
                    setStringField(bundle);
                    break;
            }
        }
    }

    private void showDateTime(Bundle extras) {
        Calendar mycalendar = Calendar.getInstance();
        currentFieldId = extras.getString("extraId");
        // The current value arrives as a millisecond string in "extraParams", so "0" opens the
        // picker at the epoch. The picker is shown only when a field type is given.
        long time = Long.parseLong(extras.getString("extraParams"));
        mycalendar.setTimeInMillis(time);
        String fldType = extras.getString("extraFieldType");
        if (fldType != null) {
            DateUtil.showDatePickerForFragment(this, mycalendar, DateUtil.DateType.CUSTOM_FIELD, fldType, 0);
        }
    }

    private void setCheckBoxItem(Bundle extras) {
        Object result = extras.get("extra_selected_value");
        currentFieldId = extras.getString("extraId");
        // Expects extraId to name a widget created in createContentView; the other selection
        // setters below follow the same pattern.
        widgetsById.get(currentFieldId).setValue(result);
    }

    private void setRadioItem(Bundle extras) {
        Object result = extras.get("extra_selected_value");
        currentFieldId = extras.getString("extraId");
        widgetsById.get(currentFieldId).setValue(result);
    }

    private void setDropBoxItem(Bundle extras) {
        Object result = extras.get("extra_selected_value");
        currentFieldId = extras.getString("extraId");
        widgetsById.get(currentFieldId).setValue(result);
    }


    /**
     * Method used for date time result
     *
     * @param key      String
     * @param myBundle Bundle
     */
    @Override
    public void onResult(String key, Bundle data) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("ProviderActionFragment, performAction: ");
        if (data != null) {
            boolean resultCleared = data.getBoolean("extra_date_time_cleared");
            // The chosen time is read from a Calendar under "extraParams"; when the cleared flag
            // is set, the widget is emptied instead.
            long millis = ((Calendar) data.getSerializable("extraParams")).getTimeInMillis();
            FlyWidget widget = widgetsById.get(currentFieldId);
            if (resultCleared) {
                widget.setValue(null);
            } else {
                // The widget receives a long millisecond value.
                widget.setValue(millis);
            }
        }
    }

    private void setStringField(Bundle extras) {
        Object text = extras.get("extra_selected_value");
        currentFieldId = extras.getString("extraId");
        widgetsById.get(currentFieldId).setValue(text);
    }

    private void setMenuItem(Bundle extras) {
        Object menuItem = extras.get("extra_selected_value");
        currentFieldId = extras.getString("extraId");
        widgetsById.get(currentFieldId).setValue(menuItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
