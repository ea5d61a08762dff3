/*
 * Builds Android views for metadata-described custom fields of a ticket form, both as read-only
 * displays and as editable inputs, and tracks the user's edits. createPanelView is the entry point
 * for a panel: it sorts the fields, creates top-level rows through createFieldRow or
 * createLabeledRow, and fills group layouts with their member fields as tiers, where an empty
 * member hides the members after it. Each input reads its starting value from fieldValues and
 * writes edits into modifiedValues by field name; a null value marks a cleared field and a missing
 * key means unchanged. validatePanel and isFormValid check required fields against both maps. Date
 * and time inputs store the field and view being edited in currentField and currentView so that
 * onDateSet can apply the picked value, and updateTierValue resets later tiers when a grouped
 * value changes.
 */
package com.zaldetra.myitsm.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.CustomFieldsPanel;
import com.zaldetra.myitsm.components.NetworkedAutoComplete;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.DynamicFieldMetadata;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;

import app.util2.CustomFieldTextWatcher;
import app.util2.DataServiceConnection;
import app.util2.DateFormatUtils;
import app.util2.ClearFieldWatcher;
import app.util2.CustomFieldSpinnerListener;
import app.util2.DecimalInputFilter;
import app.util2.TicketFormBuilder;
import app.util2.ErrorAttachListener;
import app.util2.MenuItemListener;
import app.util2.MenuItemSelectListener;
import app.util2.MetadataRepository;
import app.util2.QueryMenuAdapter;
import app.util2.RequiredRadioGroup;
import app.util2.TicketHelper;
import app.util2.ViewStyler;
import app.text.UiHelpers;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomViewBuilder {
  public static final String logTag = CustomViewBuilder.class.getName();

  /**
   * These three formatters render stored millisecond timestamps. dateTimeFormat and timeFormat get
   * their AM/PM strings in the constructor, and createReadOnlyValue, createDateField and onDateSet
   * all use these same instances.
   */
  public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
  public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
  public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
  public String formName;
  public LayoutInflater inflater;
  public BaseTicketItem ticket;
  /**
   * Original values keyed by field name. Inputs read their starting value from this map and never
   * write into it.
   */
  public Map<String, Object> fieldValues = new HashMap<>();
  /**
   * Edits keyed by field name. A key holding null records a cleared field, and a missing key means
   * the original value stands. validatePanel, updateTierValue and tagViewWithBundle all read both
   * maps by this rule.
   */
  public Map<String, Object> modifiedValues = new HashMap<>();
  public String formType;
  public boolean tablet;
  public Context context;
  public DateUtil.DateType dateType;
  public Resources resources;
  /**
   * Set by the date and time click listeners just before the picker opens, and read back by
   * onDateSet. The pair therefore always refers to the input clicked last.
   */
  public TextView currentView;
  public CustomFieldMetadata currentField;
  /**
   * No-op default, so menu selection can notify without a null check. Callers replace it to react
   * to changes.
   */
  public ValueChangeListener valueListener = (id, field, newvalue) -> {};

  /**
   * Working state for createPanelView, mapping each group field to the view id of its layout. It
   * is cleared at the start and end of each panel build; createGroupLayout fills it on demand when
   * called outside that build.
   */
  public Map<CustomFieldMetadata, Integer> groupIds = new HashMap<>();
  /**
   * Fields flagged as group members in the current panel. They are rendered inside their group's
   * layout, not as top-level rows.
   */
  public List<CustomFieldMetadata> groupMemberFields = new ArrayList<>();
  /**
   * Group member views whose field declares a non-empty dependency array. createPanelView fills
   * this map and nothing here clears it.
   */
  public Map<CustomFieldMetadata, View> dependentViews = new HashMap<>();
  /**
   * Top-level editable dynamic menu rows by field name, each tagged with its bundle by
   * tagViewWithBundle.
   */
  public Map<String, View> fieldViews = new HashMap<>();

  /**
   * A null fieldValues keeps the empty map from the field initializer, so lookups never run
   * against a null map.
   */
  public CustomViewBuilder(Context context, Map<String, Object> fieldValues, String formType) {
    this(context, formType);
    if(fieldValues != null) {
      this.fieldValues = fieldValues;
    }
  }

  /**
   * The ticket must not be null, since its custom fields are read at once. A null custom field map
   * leaves fieldValues empty.
   */
  public CustomViewBuilder(Context context, BaseTicketItem ticket, String formType) {
    this(context, formType);
    if(ticket.getCustomFields() != null) {
      this.fieldValues = ticket.getCustomFields();
    }
    this.ticket = ticket;
  }

  public CustomViewBuilder(Context context, BaseTicketItem ticket, String formType, String formName) {
    this(context, ticket, formType);
    this.formName = formName;
  }

  /**
   * Base constructor that every other constructor chains to. It reads the tablet flag, which later
   * decides whether label and value sit side by side or stacked.
   */
  public CustomViewBuilder(Context context, String formType) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.formType = formType;

    resources = context.getResources();
    tablet = resources.getBoolean(R.bool.is_tablet);

    DateFormatUtils.applyAmPmStrings(dateTimeFormat);
    DateFormatUtils.applyAmPmStrings(timeFormat);

    // dateType is passed to DateUtil.showDatePicker by every date and time input.
    dateType = DateUtil.DateType.CUSTOM_FIELD;
  }

  public Map<String, Object> getModifiedValues() {
    return modifiedValues;
  }

  /**
   * Null is ignored so the map stays usable. Otherwise the caller's map is kept by reference, and
   * later edits land in it.
   */
  public void setModifiedValues(Map<String, Object> modifiedValues) {
    if(modifiedValues != null) {
      this.modifiedValues = modifiedValues;
    }
  }

  public void setFieldValues(Map<String, Object> fieldValues) {
    if(fieldValues != null) {
      this.fieldValues = fieldValues;
    }
  }

  /**
   * Formats whole values without a fraction. For example, 3.0 casts to 3 and compares equal,
   * giving "3"; 2.5 casts to 2, fails the comparison and gives "2.5". It is used for the min/max
   * hints.
   */
  public static String formatNumber(double number) {
    long whole = (long) number;
    // Whole numbers are shown without a fractional part
    if(number == whole) {
      return String.format("%d", whole);
    }
    return String.format("%s", number);
  }

  /**
   * Builds the plain EditText shared by text, textarea, decimal, real and integer fields. Callers
   * then change its input type, lines or filters. The text watcher receives the starting value
   * together with the field and the view.
   */
  public final EditText createTextField(CustomFieldMetadata field, String value) {
    EditText editText = new EditText(context);
    if(value != null) {
      editText.setText(value);
    }
    // The shared id lets other code find the value view inside a row with findViewById, as
    // createLabeledRow and updateTierValue do.
    editText.setId(R.id.edit_field_id);

    String type = field.getDataType();
    // A hint is set only when a positive max exists. Real fields print min and max with
    // Number.toString, for example "0.0" and "10.0", while decimal and integer fields go through
    // formatNumber and give "0" and "10".
    if("real".equalsIgnoreCase(type)) {
      if(field.getMax() > 0.0) {
        String min = field.getMin().toString();
        String max = field.getMax().toString();
        editText.setHint(context.getResources().getString(R.string.min_max_hint, min, max));
      }
    } else if(("decimal".equalsIgnoreCase(type) || "integer".equalsIgnoreCase(type)) && field.getMax() > 0.0) {
      String min = formatNumber(field.getMin().doubleValue());
      String max = formatNumber(field.getMax().doubleValue());
      editText.setHint(context.getResources().getString(R.string.min_max_hint, min, max));
    }

    // A required field with no printable starting value shows the required error from the first
    // render.
    if(field.isRequired() && TicketHelper.isNotPrintable(value)) {
      editText.setError(resources.getString(R.string.required_field));
    } else {
      editText.setError(null);
    }

    styleView(editText, false);
    // This is set before callers adjust the view; the numeric branches of createEditableField
    // replace this input type afterward.
    editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    editText.addTextChangedListener(new CustomFieldTextWatcher(this, field, value, editText));
    return editText;
  }

  /**
   * Converts a field's text to the stored type and records it in modifiedValues. Text and textarea
   * keep blanks as "", and numeric types store null for blanks. An integer entry of "4.7" parses
   * as a double and truncates to 4. A parse failure is caught and logged and leaves the map as it
   * was; types other than these five are ignored.
   */
  public void updateFieldValue(CustomFieldMetadata field, Object data) {
    try {
      String type = field.getDataType();
      String name = field.getName();

      if(type.equals("text") || type.equals("textarea")) {
        if(TicketHelper.isNullOrBlank(data)){
          modifiedValues.put(name, "");
        } else {
          modifiedValues.put(name, data);
        }
      } else if(type.equals("real") || type.equals("decimal")) {
        if(TicketHelper.isNullOrBlank(data)) {
          modifiedValues.put(name, null);
        } else {
          // data must be a String here. Any other type throws and ends in the catch.
          double myDouble = Double.parseDouble((String) data);
          modifiedValues.put(name, myDouble);
        }
      } else if(type.equals("integer")) {
        if(TicketHelper.isNullOrBlank(data)) {
          modifiedValues.put(name, null);
        } else {
          int myInt = Double.valueOf((String) data).intValue();
          modifiedValues.put(name, myInt);
        }
      }
    } catch(Exception e) {
      if(SmartItUtils.loggingEnabled) SmartItUtils.logger.error(logTag, "updateFieldValue() - Parse Error: ", e);
    }
  }

  /**
   * Builds a horizontal row with the label and a read-only-style value side by side, each with
   * weight 1 so they split the width evenly. It is used for dynamic menu fields in editable
   * panels. The row is returned even when building fails, holding whatever was added before the
   * failure.
   */
  public View createLabeledRow(int groupLayoutId, CustomFieldMetadata field, boolean readOnly) {
    View value = null;
    LinearLayout rowLayout = (LinearLayout) inflater.inflate(R.layout.custom_field_row, null);
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    rowLayout.setBackgroundResource(R.drawable.bottom_border);

    try {
      TextView label = new TextView(context);
      String customFieldLabel = field.getLabel();
      // Required labels are rendered as HTML with the required marker resource appended.
      if (field.isRequired()) {
        label.setText(Html.fromHtml(customFieldLabel + MyITSMApplication.instance.getResources().getString(R.string.red_asterisk)));
      } else {
        label.setText(customFieldLabel);
      }
      label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
      label.setSingleLine(false);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
      label.setTextAppearance(context, R.style.IncidentCreateEditLabel);
      int padding = (int) SmartItUtils.dpToPx(6);
      label.setPadding(padding, padding, padding, padding);
      label.setLayoutParams(lp);
      label.setTextColor(context.getResources().getColor(R.color.dusty_gray));
      rowLayout.addView(label);

      // Group fields and nameless fields get only a label. A missing menu value is passed as the
      // none-selected text so that a value view is still built, since createReadOnlyValue returns
      // null for null data.
      if(field.getName() != null && !TextUtils.equals("group", field.getDataType())) {
        Object data = fieldValues.get(field.getName());
        value = createReadOnlyValue(field,
          data == null && field.getDataType().equals("menu") ? context.getString(R.string.none_selected) : data);
      }

      if(value != null) {
        styleInputView(value);
        // In editable mode, a menu with no saved value shows the none-selected text again after
        // styling.
        if(!readOnly && fieldValues.get(field.getName()) == null && field.getDataType().equals("menu")) {
          ((TextView) value.findViewById(R.id.edit_field_id)).setText(R.string.none_selected);
        }
        rowLayout.addView(value);
      }
      new Bundle().putInt("group_id", groupLayoutId);
    } catch (Exception e) {
      if(SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, e.getMessage());
      }
    }
    return rowLayout;
  }

  /**
   * Builds a panel in three passes over the fields, sorted by
   * TicketFormBuilder.fieldOrderComparator. The first pass assigns view ids to group fields and
   * collects group members. The second adds group layouts and top-level rows in order. The third
   * fills each group layout with its members. The panel is hidden when no field or member row was
   * rendered.
   */
  public View createPanelView(boolean readOnly, CustomPanelMetadata panel) {
    // These working maps are shared with createGroupLayout, so they are reset here to keep an
    // earlier panel's groups out of this build.
    if(groupIds != null) {
      groupIds.clear();
    }
    if(groupMemberFields != null) {
      groupMemberFields.clear();
    }

    LinearLayout panelLayout;
    if(readOnly) {
      panelLayout = new CustomFieldsPanel(context);
    } else {
      panelLayout = new LinearLayout(context);
    }
    panelLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    int margin = context.getResources().getDimensionPixelSize(R.dimen.ticket_edit_margin_with_border);
    if(!readOnly) {
      lp.setMargins(margin, 0, margin, 0);
    }

    CustomFieldMetadata[] fields = panel.getFields();
    // Arrays.sort reorders the array returned by getFields in place.
    Arrays.sort(fields, TicketFormBuilder.fieldOrderComparator);

    for(CustomFieldMetadata field : fields) {
      if(field == null) continue;
      if(field.getDataType().equals("group")) {
        // Ids come from View.generateViewId so that findViewById can locate each group layout in
        // the third pass.
        int id = View.generateViewId();
        groupIds.put(field, id);
      } else {
        if(field.isGroupMember()) {
          groupMemberFields.add(field);
        }
      }
    }

    boolean atLeastOneItemRendered = false;
    String previousType = null;

    for(CustomFieldMetadata field : fields) {
      if(field == null) continue;

      if(field.getDataType().equals("group")) {
        // The kind of the previous row is stored as the group layout's tag. The third pass adds a
        // top separator only when a field row came just before the group.
        View groupLayout = createGroupLayout(field, previousType);
        // Consecutive groups therefore carry this marker, and no top separator is added between
        // them.
        previousType = "follows_group_field";
        panelLayout.addView(groupLayout);
      } else {
        View fieldRow;

        // In an editable panel, top-level dynamic menus use the side-by-side labeled row, are
        // tagged with their bundle and are kept in fieldViews. Other fields go through
        // createFieldRow, and group members are skipped here.
        if(!readOnly && isDynamicMenuField(field) && !field.isGroupMember()) {
          fieldRow = createLabeledRow(0, field, readOnly);
          tagViewWithBundle(0, field, fieldRow);
          fieldViews.put(field.getName(), fieldRow);
        } else {
          // createFieldRow returns null when it has no value to show, so an empty read-only field
          // adds no row.
          fieldRow = field.isGroupMember() ? null : createFieldRow(0, field, readOnly);
        }

        if(fieldRow != null) {
          fieldRow.setLayoutParams(lp);
          panelLayout.addView(fieldRow);
          previousType = "follows_any_field";
          atLeastOneItemRendered = true;
        }
      }
    }

    if(groupMemberFields != null && !groupMemberFields.isEmpty()) {

      // Fills each group. The map's iteration order does not affect layout, because the second
      // pass has already placed each group layout in order.
      for(Map.Entry<CustomFieldMetadata, Integer> entry : groupIds.entrySet()) {
        CustomFieldMetadata groupField = entry.getKey();
        int groupLayoutId = entry.getValue();

        LinearLayout headerLayout = (LinearLayout) panelLayout.findViewById(groupLayoutId);
        // A group whose layout is not found in this panel is skipped.
        if(headerLayout == null) continue;

        // Members are matched to this panel's member fields by name, following the group's own
        // member list, and then sorted by display order.
        List<CustomFieldMetadata> groupMemberFieldsCopy = new ArrayList<>();
        for (CustomFieldMetadata gf : groupField.getMembers()) {
          for (CustomFieldMetadata f : groupMemberFields) {
            if (TextUtils.equals(f.getName(), gf.getName())) {
              groupMemberFieldsCopy.add(f);
              break;
            }
          }
        }

        // The comparator subtracts display orders. Collections.sort is stable, so members with
        // equal orders keep their matched order.
        Collections.sort(groupMemberFieldsCopy,
          (lhs, rhs) -> lhs.getDisplayOrder() - rhs.getDisplayOrder());
        // No fields to render - remove group label
        if(groupMemberFieldsCopy.isEmpty()) {
          panelLayout.removeView(headerLayout);
          continue;
        }

        List<View> tierItems = new ArrayList<>();
        // Tier rule: once a member has no saved value, every member after it starts hidden. For
        // members A holding "x", B holding null, and C, both A and B are shown and C is hidden.
        boolean disableNext = false;

        if(!readOnly && TextUtils.equals((String) headerLayout.getTag(), "follows_any_field")) {
          headerLayout.addView(createSeparator(true));
        }

        for(CustomFieldMetadata groupMemberField : groupMemberFieldsCopy) {
          View entryView;

          if(isDynamicMenuField(groupMemberField) && !readOnly) {
            entryView = createLabeledRow(groupLayoutId, groupMemberField, readOnly);
          } else {
            entryView = createFieldRow(groupLayoutId, groupMemberField, readOnly);
          }

          if(entryView == null) continue;

          // Dynamic menu members are tagged in both modes, so updateTierValue can read each tier's
          // field from its bundle.
          if(isDynamicMenuField(groupMemberField)) {
            tagViewWithBundle(groupLayoutId, groupMemberField, entryView);
          }

          entryView.setLayoutParams(lp);
          headerLayout.addView(entryView);
          tierItems.add(entryView);
          if(disableNext) {
            entryView.setVisibility(View.GONE);
          }

          // Only the original values are checked here, not modifiedValues, so the starting
          // visibility reflects the saved record.
          Object savedFieldVal = fieldValues.get(groupMemberField.getName());
          if(savedFieldVal == null || (savedFieldVal instanceof String && TextUtils.isEmpty((String) savedFieldVal))) {
            disableNext = true;
          }

          if(groupMemberField.getDependency() != null && groupMemberField.getDependency().length > 0) {
            dependentViews.put(groupMemberField, entryView);
          }

          atLeastOneItemRendered = true;
        }

        if(!readOnly) {
          headerLayout.addView(createSeparator(false));
        }
        // The member views are stored in display order under the group's layout id.
        // updateTierValue indexes into this list.
        tierViews.put(groupLayoutId, tierItems);
      }
    }

    // Clearing again leaves no group state behind, so a later createGroupLayout call outside a
    // panel build generates a fresh id.
    if(groupIds != null) {
      groupIds.clear();
    }
    if(groupMemberFields != null) {
      groupMemberFields.clear();
    }

    if(atLeastOneItemRendered) {
      panelLayout.setVisibility(View.VISIBLE);
    } else {
      panelLayout.setVisibility(View.GONE);
    }

    return panelLayout;
  }

  /**
   * A RadioButton that can be unchecked by tapping it again. Toggling a checked button clears the
   * whole group and sets the flag; the radio listener reads the flag to record a cleared value.
   */
  protected static class ToggleRadioButton extends AppCompatRadioButton {
    public boolean clearedByToggle = false;

    public ToggleRadioButton(Context context) {
      super(context, null, R.attr.radioButtonStyle);
    }

    public boolean wasClearedByToggle() {
      return clearedByToggle;
    }

    @Override
    public void toggle() {
      // A plain RadioButton ignores a toggle while it is checked. Here the parent group is cleared
      // instead, so the user can deselect.
      if(isChecked()) {
        if(getParent() instanceof RadioGroup) {
          clearedByToggle = true;
          ((RadioGroup) getParent()).clearCheck();
        }
      } else {
        // The flag resets when the button is checked again. A later uncheck caused by picking
        // another button is then not taken as a clear.
        clearedByToggle = false;
        setChecked(true);
      }
    }
  }

  /**
   * Picks the input view for a field's data type from the raw stored value. Non-editable fields
   * get a read-only value, or a group layout for groups. An editable field of a type not listed
   * here returns null, which createFieldRow treats as nothing to show.
   */
  public View createEditableField(@IdRes int groupLayoutId, CustomFieldMetadata field, Object data) {
    if(field.isEditable()) {
      String type = field.getDataType();
      // Text
      if (type.equals("text")) {
        String value = "";

        try {
          // data is cast to String. A non-String value throws, the error is logged, and the field
          // starts empty.
          if (!TicketHelper.isNotPrintable((String) data)) {
            value = data.toString();
          }
        } catch (Exception e) {
          logParseError(e);
        }

        EditText editText = createTextField(field, value);
        if(field.getMaxLength() > 0) {
          // The length filter replaces any earlier filters on the view.
          editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getMaxLength()) });
        }
        return editText;

        // TextArea
      } else if(type.equals("textarea")) {
        String value = "";

        try {
          if (!TicketHelper.isNotPrintable((String) data)) {
            value = data.toString();
          }
        } catch (Exception e) {
          logParseError(e);
        }

        EditText editText = createTextField(field, value);
        editText.setSingleLine(false);
        editText.setLines(3);

        if(field.getMaxLength() > 0) {
          editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getMaxLength()) });
        }

        return editText;

        // Decimal
      } else if(type.equals("decimal") || type.equals("real")) {
        String value = "";
        try {
          if (!TicketHelper.isNullOrBlank(data)) {
            // The stored value must be a Double. Anything else is logged and leaves the field
            // empty.
            value = ((Double) data).toString();
          }
        } catch (Exception e) {
          logParseError(e);
        }

        EditText editText = createTextField(field, value);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER
          | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Input is limited by DecimalInputFilter using the field's precision; this replaces
        // earlier filters.
        editText.setFilters(new InputFilter[] { new DecimalInputFilter(field.getPrecision()) });
        return editText;

        // Integer
      } else if(type.equals("integer")) {
        String value = "";
        try {
          if (!TicketHelper.isNullOrBlank(data)) {
            // The value is parsed from its text and truncated, so a stored 12.0 shows as "12".
            value = Long.toString(Double.valueOf(data.toString()).longValue());
          }
        } catch (Exception e) {
          logParseError(e);
        }

        EditText editText = createTextField(field, value);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return editText;

        // Dropdown
      } else if(type.equals("dropdown") || type.equals("select")) {
        return createDropdownField(field);

        // Radio
      } else if(type.equals("radio")) {
        return createRadioField(field);

        // Checkbox
      } else if(type.equals("checkbox")) {
        return createCheckboxField(field);

        // Menu
      } else if(type.equals("menu")) {
        return createMenuField(groupLayoutId, field);

        // Group
      } else if(type.equals("group")) {
        return createGroupLayout(field, null);

      } else if(type.equals("date")) {
        Calendar cal = GregorianCalendar.getInstance();
        // clear() unsets every calendar field, so createDateField can detect a missing date with
        // isSet(Calendar.YEAR). Applying a stored timestamp sets all fields again.
        cal.clear();
        try {
          if (!TicketHelper.isNullOrBlank(data)) {
            long dataValue = Double.valueOf(data.toString()).longValue();
            cal.setTimeInMillis(dataValue);
          }
        } catch (Exception e) {
          logParseError(e);
        }

        return createDateField(field, cal);

      } else if(type.equals("time")) {
        // The calendar is final because the click listener captures it, and the picker works on
        // this same instance.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.clear();
        try {
          if (!TicketHelper.isNullOrBlank(data)) {
            long dataValue = Double.valueOf(data.toString()).longValue();
            cal.setTimeInMillis(dataValue);
          }
        } catch (Exception e) {
          logParseError(e);
        }

        final TextView timeText = new TextView(context);
        styleSpinnerText(timeText);

        // HOUR is set only after a timestamp was applied. An empty time therefore shows blank
        // text, plus the required error when the field needs a value.
        if(cal.isSet(Calendar.HOUR)) {
          timeText.setText(timeFormat.format(cal.getTimeInMillis()));
        } else {
          timeText.setText("");
          if(field.isRequired()) {
            timeText.setError(resources.getString(R.string.required_field));
          }
        }

        // Records which field and view are being edited before opening the picker; onDateSet reads
        // both.
        timeText.setOnClickListener(v -> {
          currentField = field;
          currentView = timeText;
          Activity activity = (Activity) context;
          DateUtil.showDatePicker(activity, cal, dateType, currentField.getDataType());
        });

        return timeText;
        // Date Time
      } else if(type.equals("datetime")) {
        final Calendar cal = GregorianCalendar.getInstance();
        cal.clear();
        try {
          if (!TicketHelper.isNullOrBlank(data)) {
            long dataValue = Double.valueOf(data.toString()).longValue();
            cal.setTimeInMillis(dataValue);
          }
        } catch (Exception e) {
          logParseError(e);
        }

        // A datetime value uses one date-style input that formats with dateTimeFormat, wrapped in
        // a horizontal layout at half width.
        LinearLayout dateTimeLayout = new LinearLayout(context);
        dateTimeLayout.setOrientation(LinearLayout.HORIZONTAL);

        View dateTimeDate = createDateField(field, cal);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
          ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        dateTimeDate.setLayoutParams(lp);
        dateTimeLayout.addView(dateTimeDate);

        // On tablets, the wrapper shares the same half-width params as the date view.
        if (tablet) {
          dateTimeLayout.setLayoutParams(lp);
        }

        return dateTimeLayout;
      }
    } else {
      // group field  non editable
      if(field.getDataType().equals("group")){
        return createGroupLayout(field, null);
      }
      // Non-editable values get the editable styling here, not the read-only style.
      View view = createReadOnlyValue(field, data);
      if(view != null){
        styleView(view, false);
      }
      return view;
    }
    return null;
  }

  /**
   * Shows each option as a checkbox, though onCheckboxChanged lets only one stay checked. The
   * stored value is parsed as a number, so "3.0" checks option index 3, and unparsable data is
   * logged and leaves nothing checked. Options appear in the order the options map yields them,
   * without the sorting createDropdownField applies.
   */
  public View createCheckboxField(final CustomFieldMetadata field) {
    int selected = -1;
    try {
      Object data = fieldValues.get(field.getName());
      if (data != null && data.toString().length() > 0) {
        double dataValue = Double.valueOf(data.toString());
        selected = (int) dataValue;
      }
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, "createCheckboxField() - Parse Error: " + e.toString());
      }
    }
    Map<Integer, CustomFieldLabel> optionsMap = new HashMap<>();
    CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(formType, field.getName(), formName);
    if (customFieldLabelMap != null && customFieldLabelMap.getOptionsMap() != null) {
      optionsMap = customFieldLabelMap.getOptionsMap();
    }
    List<CustomFieldLabel> optionList = new ArrayList<>(optionsMap.values());

    LinearLayout checkboxLayout = new LinearLayout(context);
    checkboxLayout.setOrientation(LinearLayout.VERTICAL);
    if (tablet) {
      checkboxLayout.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    }
    for (CustomFieldLabel option : optionList) {
      CheckBox checkbox = new CheckBox(context);
      checkbox.setTag(option.getIndex());
      checkbox.setChecked(option.getIndex() == selected);
      checkbox.setText(option.getLabel());
      checkbox.setTextAppearance(context, R.style.IncidentCreateEditValue);
      checkboxLayout.addView(checkbox);
      // The initial selection is captured for each listener, so changes are compared against the
      // saved value rather than the current one.
      int selectedRealTime = selected;
      checkbox.setOnCheckedChangeListener((checkBox, value) -> {
        CheckBox cbox =  (CheckBox) checkBox;
        onCheckboxChanged(cbox, checkboxLayout, field, selectedRealTime);
      });
    }

    checkboxLayout.addOnAttachStateChangeListener(new ErrorAttachListener(this, field, checkboxLayout));
    return checkboxLayout;
  }

  /**
   * Enforces a single choice and records the result. Checking a box first unchecks the others, and
   * their own listeners may run during that loop, so the final put or remove for the checked index
   * comes afterward and wins. Re-choosing the saved index removes the entry. Unchecking the saved
   * box records null as a cleared value; unchecking any other box removes the entry.
   */
  public void onCheckboxChanged(CheckBox checkBox, LinearLayout checkboxLayout, CustomFieldMetadata field, int initialSelected) {
    if (checkBox.isChecked()) {
      // Checkboxes act as a single choice
      int childCount = checkboxLayout.getChildCount();
      for (int i = 0; i < childCount; i++) {
        CheckBox child = (CheckBox) checkboxLayout.getChildAt(i);
        if (!child.equals(checkBox)) {
          child.setChecked(false);
        }
      }
      int index = (int) checkBox.getTag();
      // Index -1, or the saved index, means no change from the original, so the entry is dropped.
      if (index == -1 || index == initialSelected) {
        modifiedValues.remove(field.getName());
      } else {
        modifiedValues.put(field.getName(), index);
      }

      checkBox.setError(null);
    } else {
      int selected = (int) checkBox.getTag();
      if (selected == initialSelected) {
        modifiedValues.put(field.getName(), null);
      } else {
        modifiedValues.remove(field.getName());
      }

    }
    // The label is taken to be the view just before the checkbox layout in its parent, which is
    // the order createFieldRow adds them in. A parent must exist when this runs.
    View labelView = ((ViewGroup) checkboxLayout.getParent()).getChildAt(((ViewGroup) checkboxLayout.getParent()).indexOfChild(checkboxLayout) - 1);
    // The required error is set first and then removed by clearCheckErrors if any box is checked.
    // It therefore stays only when a required field has nothing checked.
    if (labelView instanceof TextView && field.isRequired()) {
      ((TextView) labelView).setError(resources.getString(R.string.required_field));
    }

    clearCheckErrors(checkboxLayout, labelView);
  }

  /**
   * Clears the label's error as soon as one checked box is found; otherwise the label is left as
   * it is.
   */
  public final void clearCheckErrors(LinearLayout checkboxLayout, View labelView) {
    for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
      View v = checkboxLayout.getChildAt(i);
      if (v instanceof CheckBox && ((CheckBox) v).isChecked()) {
        ((TextView) labelView).setError(null);
        break;
      }
    }
  }

  /**
   * Menus of type dynamicSelectionField get a NetworkedAutoComplete backed by QueryMenuAdapter;
   * other menus get a spinner filled by a menu request. Either way, the starting text is the saved
   * value's string, or "" when it is blank.
   */
  public View createMenuField(@IdRes int groupLayoutId, CustomFieldMetadata field) {
    final Object data = fieldValues.get(field.getName());
    String defaultValueText = "";
    if (!TicketHelper.isNullOrBlank(data)) {
      defaultValueText = data.toString();
    }

    if (field.getType().equalsIgnoreCase("dynamicSelectionField")) {
      // Captured for the click listener, which compares the picked label with the saved one.
      final String initialValue = defaultValueText;

      NetworkedAutoComplete autoComplete = new NetworkedAutoComplete(context);
      autoComplete.setSearchText(defaultValueText);
      autoComplete.setId(R.id.edit_field_id);

      final QueryMenuAdapter adapter = new QueryMenuAdapter(context, field, defaultValueText, fieldValues,  this.getModifiedValues(), ticket, formType, null);

      autoComplete.setNetworkAdapter(adapter);
      autoComplete.setNetworkListener(adapter);

      autoComplete.addTextChangedListener(new ClearFieldWatcher(this, groupLayoutId, field));

      autoComplete.setOnItemClickListener((parent, view, position, id) ->{
        QueryMenuItem menuItem = adapter.getItem(position);
        if(menuItem == null){
          return;
        }

        // Both the shown text and the stored value are the item's label.
        autoComplete.setText(menuItem.getLabel());

        String selectedValue = menuItem.getLabel();
        // Picking the saved label removes the entry. An empty label records null and notifies the
        // listener with null. Any other label is recorded, and the listener receives the whole
        // menu item.
        if(!selectedValue.equals(initialValue)) {
          if(!selectedValue.equals("")) {
            modifiedValues.put(field.getName(), selectedValue);
            valueListener.onValueChanged(groupLayoutId, field, menuItem);
          } else {
            modifiedValues.put(field.getName(), null);
            valueListener.onValueChanged(groupLayoutId, field, null);
          }
        } else{
          modifiedValues.remove(field.getName());
        }
      });
      return autoComplete;
    } else {
      return createNetworkSpinner(field, defaultValueText);
    }
  }

  /**
   * Turns a stored option index into its label; for example, "2.0" parses to key 2 and returns
   * that option's label. A missing map or key gives "", while a value that does not parse as a
   * number is shown as its own text.
   */
  public String getSelectionLabel(CustomFieldMetadata field, Object data, String formName) {
    String selectedValue = "";

    try {
      int selectedKey = Double.valueOf(data.toString()).intValue();
      CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(formType, field.getName(), formName);
      if(customFieldLabelMap != null) {
        Map<Integer, CustomFieldLabel> optionsMap = customFieldLabelMap.getOptionsMap();
        if(optionsMap != null && optionsMap.get(selectedKey) != null) {
          selectedValue = optionsMap.get(selectedKey).getLabel();
        }
      }
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled){
        SmartItUtils.logger.error(logTag, "getValueForSelectionFields() - Parse Error: " + e.toString());
      }
      if(!TextUtils.isEmpty(data.toString())) {
        selectedValue = data.toString();
      }
    }
    return selectedValue;
  }

  /**
   * Formats a stored value as a disabled display view with the shared value id. It returns null
   * for null or empty text so callers can drop the row. Numeric, date and time types expect a
   * Double; other data makes the cast throw, the error is logged, and the view comes back without
   * text. Types not listed get empty text.
   */
  public View createReadOnlyValue(final CustomFieldMetadata field, Object data) {
    if (data == null || data.toString().length() == 0) return null;

    View view = new TextView(context);
    view.setId(R.id.edit_field_id);

    try {
      String type = field.getDataType();
      String formattedString = "";

      if (type.equals("text") || type.equals("textarea")) {
        // Text types use CollapsibleTextField, which is filled through its own setText below.
        view = new CollapsibleTextField(context);
      }
      view.setEnabled(false);

      // Text && TextArea
      if(type.equals("text") || type.equals("textarea")) {
        formattedString = data.toString();

        // Menu
      } else if (type.equals("menu")) {
        String menuValue = data.toString();
        if(TextUtils.isEmpty(menuValue)) {
          menuValue = context.getResources().getString(R.string.none_selected);
        }
        formattedString = menuValue;

        // Decimal
      } else if(type.equals("decimal") || type.equals("real")) {
        Double myDouble = (Double) data;
        // Uses the default locale's number format, so grouping separators appear; 12345.5 shows as
        // "12,345.5" in an English locale.
        formattedString = NumberFormat.getNumberInstance().format(myDouble);

        // Integer
      } else if(type.equals("integer")) {
        Long myLong = ((Double) data).longValue();
        // The Double is truncated to a long before formatting.
        formattedString = NumberFormat.getNumberInstance().format(myLong);

        // Date
      } else if(type.equals("date")) {
        long dataValue = ((Double) data).longValue();
        formattedString = dateFormat.format(dataValue);

        // Time
      } else if(type.equals("time")) {
        long dataValue = ((Double) data).longValue();
        formattedString = timeFormat.format(dataValue);

        // Date Time
      } else if(type.equals("datetime")) {
        long dataValue = ((Double) data).longValue();
        formattedString = dateTimeFormat.format(dataValue);

        // Dropdown, Radio, Checkbox
      } else if(type.equals("dropdown") || type.equals("select") || type.equals("radio") || type.equals("checkbox")) {
        formattedString = getSelectionLabel(field, data, formName);
      }

      if(view instanceof CollapsibleTextField) {
        ((CollapsibleTextField) view).setText(formattedString);
      } else {
        ((TextView) view).setText(formattedString);
      }
      styleView(view, true);
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, "createReadOnlyFieldValue() - Parse Error: " + e.toString());
      }
    }

    return view;
  }

  public final void logParseError(Exception e) {
    if (SmartItUtils.loggingEnabled) {
      SmartItUtils.logger.error("{} createEditableFieldValue() - Parse Error:{} ", logTag, e.toString());
    }
  }

  /**
   * Looks up the field's saved value by name and builds its input. Nameless fields give null.
   */
  public View createFieldView(@IdRes int groupLayoutId, CustomFieldMetadata field) {
    if(field == null || field.getName() == null) {
      return null;
    }
    final Object data = fieldValues.get(field.getName());
    return createEditableField(groupLayoutId, field, data);
  }

  /**
   * Option shown by MenuSpinnerAdapter; label is the displayed text. An empty value marks the
   * option that getView shows with the required error.
   */
  public static class SpinnerOption {
    public String label;
    public String value;

    public SpinnerOption(String value, String label) {
      this.value = value;
      this.label = label;
    }
  }

  /**
   * Spinner adapter for non-dynamic menu fields that loads its options from the data service.
   * Binding starts in the constructor. Once bound, onServiceBound requests the menu items, with
   * menuListener as the receiver of the response.
   */
  public class MenuSpinnerAdapter extends ArrayAdapter<SpinnerOption> implements DataServiceConnection.BindingCallback {
    public final Spinner spinner;
    public final String currentValue;

    public InProgress<MenuItemResponse> menuRequest;
    public CustomFieldMetadata field;
    public final DataServiceConnection loader;
    public final DataListener<MenuItemResponse> menuListener = new MenuItemListener(this);

    public MenuSpinnerAdapter(Context context, CustomFieldMetadata field, Spinner spinner, String currentValue) {
      super(context, R.layout.simple_spinner_item);
      this.field = field;
      this.spinner = spinner;
      this.currentValue = currentValue;
      loader = new DataServiceConnection(context, this);
      loader.bind();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      // The drop-down row reuses the base view and shows the option label with value styling.
      TextView itemMenu =(TextView)super.getView(position, convertView, parent);
      if (itemMenu==null) itemMenu = new TextView(getContext());
      styleValueText(itemMenu, false);
      SpinnerOption optionItem = getItem(position);
      itemMenu.setText(optionItem.label);
      return itemMenu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;

      if(view == null) {
        view = UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
      }

      TextView textView = (TextView) view.findViewById(android.R.id.text1);
      styleValueText(textView, false);

      SpinnerOption optionItem = getItem(position);
      if(optionItem != null) {
        textView.setText(optionItem.label);
        // A required field shows the error while the shown option has an empty value.
        if(field.isRequired() && optionItem.value.equals("")){
          textView.setError(resources.getString(R.string.required_field));
        } else {
          textView.setError(null);
        }
      }
      return view;
    }

    @Override
    public void onServiceBound() {
      if(loader != null && loader.isBound()) {
        // The menu name comes from the field and is replaced by its value field when one is set.
        String initialValue = field.getMenu();
        if(!TextUtils.isEmpty(field.getValueField())) {
          initialValue = field.getValueField();
        }
        // An earlier request is unsubscribed first, so at most one request per adapter stays
        // subscribed.
        if(menuRequest != null) {
          loader.getProvider().unsubscribe(menuRequest);
        }
        menuRequest = loader.getProvider().menuItems(menuListener, formType, initialValue);
      }
    }
  }

  /**
   * Spinner adapter for fixed option lists. Labels are end-aligned, and the required error shows
   * while the shown item has an empty name.
   */
  private class LabelSpinnerAdapter extends ArrayAdapter<CustomFieldLabel> {
    public final boolean required;

    public LabelSpinnerAdapter(Context context, List<CustomFieldLabel> items, boolean required) {
      super(context, R.layout.simple_spinner_item, items);
      this.required = required;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      TextView itemMenu =(TextView)super.getView(position, convertView, parent);
      if (itemMenu==null) itemMenu = new TextView(getContext());
      styleValueText(itemMenu, false);
      itemMenu.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
      CustomFieldLabel labelItem = getItem(position);
      itemMenu.setText(labelItem.getLabel());
      return itemMenu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;

      if(view == null) {
        view = UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent, false);
      }

      TextView textView = (TextView) view.findViewById(android.R.id.text1);

      styleValueText(textView, false);
      textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
      FieldLabel labelItem = getItem(position);
      if(labelItem != null) {
        textView.setText(labelItem.getLabel());
        if(required && labelItem.getName().equals("")){
          textView.setError(resources.getString(R.string.required_field));
        } else {
          textView.setError(null);
        }
      }
      return view;
    }
  }

  /**
   * Builds a spinner whose options come from MenuSpinnerAdapter. The saved value goes to both the
   * adapter and the selection listener.
   */
  public View createNetworkSpinner(CustomFieldMetadata field, String value) {
    String fieldName = field.getName();
    Spinner spinner = new Spinner(context);
    final MenuSpinnerAdapter adapter = new MenuSpinnerAdapter(context, field, spinner, value);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(new MenuItemSelectListener(this, adapter, value, fieldName));

    if (tablet) {
      spinner.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    }
    return spinner;

  }

  /**
   * Builds a spinner over the field's options, sorted by index with an empty option in front, and
   * selects the saved value. For example, options with indexes 0, 1 and 2 land at positions 1, 2
   * and 3, so a stored "1.0" selects position 2. With no saved value, position 0 (the empty
   * option) stays selected.
   */
  public View createDropdownField(final CustomFieldMetadata field) {
    int selected = 0;

    int selectedKey = -1;
    try {
      Object data = fieldValues.get(field.getName());
      if (!TicketHelper.isNullOrBlank(data)) {
        double dataDouble = Double.valueOf(data.toString());
        selectedKey = (int) dataDouble;
      }
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, "createDropdownField() - Parse Error: ", e);
      }
    }

    Map<Integer, CustomFieldLabel> optionsMap;

    CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(formType, field.getName(), formName);
    if(customFieldLabelMap != null) {
      optionsMap = customFieldLabelMap.getOptionsMap();
    } else {
      optionsMap = new HashMap<>();
    }

    List<CustomFieldLabel> arrayList;

    if(optionsMap != null) {
      arrayList = new ArrayList<>(optionsMap.values());
    } else {
      arrayList = new ArrayList<>();
    }

    Collections.sort(arrayList, (lhs, rhs) -> {
      if (lhs.getIndex() < rhs.getIndex()) {
        return -1;
      } else {
        return 1;
      }
    });

    // The empty option is inserted after sorting so that it stays first.
    arrayList.add(0, CustomFieldLabel.EMPTY_OPTION);

    Spinner spinner = new Spinner(context);
    spinner.setAdapter(new LabelSpinnerAdapter(context, arrayList, field.isRequired()));

    if(selectedKey >= 0 && optionsMap != null) {
      selected = arrayList.indexOf(optionsMap.get(selectedKey));
    }

    // The stored value may be the option's name or label instead of its index
    Object data = fieldValues.get(field.getName());
    // This runs only when the stored value did not parse as a number. Names and labels are
    // compared ignoring case, and the first match gives the key.
    if(selectedKey==-1 && data!=null && optionsMap!=null &&  !TextUtils.isEmpty(data.toString())) {

      String currentValue = data.toString();
      int matchedKey = 0;
      Iterator<Map.Entry<Integer, CustomFieldLabel>> custFieldLabelEntries =optionsMap.entrySet().iterator();
      while (custFieldLabelEntries.hasNext()) {
        Map.Entry<Integer, CustomFieldLabel> custFieldEntry =  custFieldLabelEntries.next();
        CustomFieldLabel value = custFieldEntry.getValue();

        if(currentValue.equalsIgnoreCase(value.getName()) || currentValue.equalsIgnoreCase(value.getLabel())){
          matchedKey = value.getIndex();
          break;
        }
      }
      selected = arrayList.indexOf(optionsMap.get(matchedKey));
    }
    spinner.setSelection(selected);
    // The listener receives the list including the empty option, and the parsed key as the
    // original.
    spinner.setOnItemSelectedListener(new CustomFieldSpinnerListener(this, arrayList, selectedKey, field));

    if (tablet) {
      spinner.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    }
    return spinner;
  }

  /**
   * Builds a RequiredRadioGroup of ToggleRadioButtons, one per option, with the saved index
   * checked. Each button records its own change: checking the saved index removes the entry,
   * checking another index records it, and a toggle-clear records null. The group listener updates
   * the required error on the label.
   */
  public View createRadioField(final CustomFieldMetadata field) {
    int selected = -1;
    try {
      Object data = fieldValues.get(field.getName());
      if (data != null && data.toString().length() > 0) {
        double dataValue = Double.valueOf(data.toString());
        selected = (int) dataValue;
      }
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, "createRadioField() - Parse Error: " + e.toString());
      }
    }

    CustomFieldLabelMap customFieldLabelMap = MetadataRepository.getCustomFieldLabel(formType, field.getName(), formName);
    List<CustomFieldLabel> optionList = new ArrayList<>();
    if (customFieldLabelMap != null) {
      optionList.addAll(customFieldLabelMap.getOptionsMap().values());
    }

    RadioGroup radioGroup = new RequiredRadioGroup(this, context, field);

    radioGroup.setOrientation(RadioGroup.VERTICAL);
    if (tablet) {
      radioGroup.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    }

    for (CustomFieldLabel option : optionList) {
      RadioButton radioButton = new ToggleRadioButton(context);
      // The button joins the group before setChecked, so the group tracks which button is checked.
      radioGroup.addView(radioButton);

      radioButton.setTag(option.getIndex());
      radioButton.setText(option.getLabel());
      radioButton.setTextAppearance(context, R.style.IncidentCreateEditValue);
      radioButton.setChecked(option.getIndex() == selected);

      int initialSelection = selected;
      radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
        if (buttonView.isChecked()) {
          int key = (int) buttonView.getTag();
          if (key == -1 || key == initialSelection) {
            modifiedValues.remove(field.getName());
          } else {
            modifiedValues.put(field.getName(), key);
          }
        } else {
          if(buttonView instanceof ToggleRadioButton
            && ((ToggleRadioButton) buttonView).wasClearedByToggle()) {
            modifiedValues.put(field.getName(), null);
          }
        }
      });
    }

    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      if (group.getCheckedRadioButtonId() != -1) {
        // The label view precedes the group in its parent
        View labelView = ((ViewGroup) group.getParent()).getChildAt(((ViewGroup) group.getParent()).indexOfChild(group) - 1);
        if (field.isRequired()) {
          RadioButton rButton = group.findViewById(group.getCheckedRadioButtonId());
          int index = group.indexOfChild(rButton);

          AppCompatRadioButton btn = (AppCompatRadioButton) group.getChildAt(index);


          if (!btn.isChecked()) {
            if (labelView instanceof TextView) {
              ((TextView) labelView).setError(resources.getString(R.string.required_field));

            }
          } else {
            ((TextView) labelView).setError(null);
          }

        }
      }
    });
    return radioGroup;
  }

  /**
   * Builds a row with the label and the value view, vertical unless the field is editable on a
   * tablet. The row is returned only when a value view exists, so empty read-only fields and
   * unsupported types give null. A failure while building is logged and also gives null.
   */
  public View createFieldRow(@IdRes int groupLayoutId, CustomFieldMetadata field, boolean readOnly) {
    if(field == null) return null;

    LinearLayout fieldRowLayout = (LinearLayout) inflater.inflate(R.layout.custom_field_row, null);

    // Editable rows on tablets place the label beside the value
    if (!readOnly && tablet) {
      fieldRowLayout.setOrientation(LinearLayout.HORIZONTAL);
    } else {
      fieldRowLayout.setOrientation(LinearLayout.VERTICAL);
    }

    // Bottom border on editable rows
    if(!readOnly) {
      fieldRowLayout.setBackgroundResource(R.drawable.bottom_border);
    }

    try {
      TextView label = new TextView(context);
      View value;

      String customFieldLabel = field.getLabel();
      if (field.isRequired()) {
        label.setText(Html.fromHtml(customFieldLabel + MyITSMApplication.instance.getResources().getString(R.string.red_asterisk)));
      } else {
        label.setText(customFieldLabel);
      }

      // For non-dynamic fields, a non-empty label from MetadataRepository replaces the field's own
      // label, including its required marker.
      if (!(field instanceof DynamicFieldMetadata)) {
        CustomFieldLabelMap customFieldLabelMap
          = MetadataRepository.getCustomFieldLabel(formType, field.getName(), formName);
        if (customFieldLabelMap != null && customFieldLabelMap.getLabel() != null && customFieldLabelMap.getLabel().length() > 0) {
          label.setText(customFieldLabelMap.getLabel());
        }
      }

      styleLabelText(label, readOnly);

      if(readOnly) {
        value = createReadOnlyFieldView(field);
      } else {
        value = createFieldView(groupLayoutId, field);
        styleView(value, false);
        // Editable text values are end-aligned so they sit at the far edge of the row.
        if (value instanceof TextView) {
          ((TextView) value).setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
          value.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        }
      }

      if (value != null) {
        // The label is left out only for read-only rows of fields marked to hide it.
        if(!field.isHideLabel() || !readOnly) {
          fieldRowLayout.addView(label);
        }
        fieldRowLayout.addView(value);
        return fieldRowLayout;
      }
    } catch (Exception e) {
      if(SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.error(logTag, e.getMessage());
      }
    }

    return null;
  }

  /**
   * Creates the empty vertical layout that holds a group's members. Its id comes from groupIds
   * when createPanelView assigned one; otherwise a new id is taken from ViewStyler and stored. The
   * kind of the previous row is kept as the tag.
   */
  public View createGroupLayout(CustomFieldMetadata field, String previousType) {

    LinearLayout layout = (LinearLayout)inflater.inflate(
      R.layout.custom_field_row, null);
    layout.setOrientation(LinearLayout.VERTICAL);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    int margin = context.getResources().getDimensionPixelSize(R.dimen.half_margin);
    lp.setMargins(0, margin, 0, margin);
    layout.setLayoutParams(lp);

    Integer layoutId = groupIds.get(field);
    if(layoutId != null) {
      layout.setId(layoutId);
    } else {
      layout.setId(ViewStyler.nextRequestCode());
      groupIds.put(field, layout.getId());
    }

    layout.setTag(previousType);
    return layout;
  }

  public static interface ValueChangeListener {
    public void onValueChanged(int groupLayoutId, CustomFieldMetadata inputField, Object value);
  }

  public static interface RefreshListener {
    public void refresh();
  }

  /** A search field whose suggestions a screen can open. */
  public static interface SearchTextField {
    public void focusAndShowDropDown();
  }

  /**
   * Attaches a bundle describing the field to the view as its tag, and updateTierValue reads the
   * field back from it. The current value prefers the edit in modifiedValues and falls back to the
   * original. Both maps are cast to Serializable, so they must be of a serializable type, such as
   * the HashMap these fields start with.
   */
  public final View tagViewWithBundle(int groupLayoutId, CustomFieldMetadata field, View view) {
    Bundle extras = new Bundle();
    Object currentValue = modifiedValues.get(field.getName());
    if(currentValue == null) {
      currentValue = fieldValues.get(field.getName());
    }

    if(currentValue != null) {
      extras.putString("extraCurrentVal", currentValue.toString());
    }
    extras.putInt("extraGrpLayoutId", groupLayoutId);
    extras.putString("extraType", formType);
    extras.putSerializable("custom_field", field);
    IntentDataHelper.put(extras, ticket, "extraTicket");
    extras.putSerializable("custom_attributes", (Serializable) fieldValues);
    extras.putSerializable("custom_modified_attributes", (Serializable) modifiedValues);
    view.setTag(extras);
    return view;
  }

  /**
   * Read-only labels use the details style at full width. Editable labels use the edit style with
   * start padding and, on tablets, take half the row width beside the value.
   */
  public void styleLabelText(TextView textView, boolean readOnly) {
    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    textView.setSingleLine();
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    if(readOnly) {
      textView.setTextAppearance(context, R.style.DetailsViewLabelText);
    } else {
      textView.setTextAppearance(context, R.style.IncidentCreateEditLabel);

      if(tablet) {
        lp = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
      }

      textView.setLayoutParams(lp);
      int padding = (int) SmartItUtils.dpToPx(6);
      textView.setPadding(padding, 0, 0, 0);
    }
    textView.setLayoutParams(lp);
    UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, textView);
  }

  public void styleValueText(TextView textView, boolean readOnly) {
    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    textView.setSingleLine();

    if(readOnly) {
      textView.setTextAppearance(context, R.style.DetailsViewRegularText);
    } else {
      textView.setTextAppearance(context, R.style.IncidentCreateEditValue);
    }
    UiHelpers.setTextColorFromResource(context, R.color.mine_shaft, textView);
  }

  /**
   * A 5dp bar in the separator color. With checkBottom the margin goes below it, as at the top of
   * a group; otherwise the margin goes above it, as at the group's end.
   */
  public final View createSeparator(boolean checkBottom) {
    View separator = new View(context);
    separator.setBackgroundColor(context.getResources().getColor(R.color.alto));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, (int) SmartItUtils.dpToPx(5));
    separator.setLayoutParams(lp);

    int margin = (int) SmartItUtils.dpToPx(context.getResources().getDimension(R.dimen.half_margin));
    if(checkBottom) {
      lp.setMargins(0, 0, 0, margin);
    } else {
      lp.setMargins(0, margin, 0, 0);
    }
    return separator;
  }

  /**
   * Styles the value in createLabeledRow: multiline, end-aligned and padded. Its weight of 1
   * matches the label's weight, so the row splits evenly.
   */
  public void styleInputView(View value) {
    value.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    if(value instanceof TextView) {
      TextView tv = ((TextView) value);

      // Allows multiline text
      tv.setSingleLine(false);

      tv.setTextAppearance(context, R.style.IncidentCreateEditValue);
      tv.setTextColor(context.getResources().getColor(R.color.mine_shaft));
      tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
      tv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

      int padding = (int) SmartItUtils.dpToPx(6);
      tv.setCompoundDrawablePadding(padding);
      value.setPadding(padding, padding, padding, padding);
    }

    value.setLayoutParams(new LinearLayout.LayoutParams(
      0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
  }

  /**
   * Editable views on tablets take half the row width beside the label. In every other case they
   * fill the row's width.
   */
  public void styleView(View value, boolean readOnly) {
    value.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    if(value instanceof TextView) {
      styleValueText((TextView) value, readOnly);
    }

    if(!readOnly && tablet) {
      value.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    } else {
      value.setLayoutParams(new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Makes a TextView look like a spinner for date and time values, end-aligned and half width on
   * tablets.
   */
  public void styleSpinnerText(TextView textView) {
    styleView(textView, false);
    textView.setBackgroundResource(R.drawable._spinner_background_holo_light);
    textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

    if(tablet) {
      textView.setLayoutParams(new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
    }
  }

  /**
   * Validates the stored layout for formType. A missing layout or missing panels count as valid.
   */
  public boolean isFormValid() {
    CustomViewMetaData customViewMetaData = MetadataRepository.getLayoutMetadata(formType);
    return validatePanels(customViewMetaData);
  }

  /**
   * Stops at the first invalid panel.
   */
  public boolean validatePanels(CustomViewMetaData layout){
    boolean result = true;

    if(layout != null && layout.getPanels() != null) {
      CustomPanelMetadata[] panels = layout.getPanels();
      for(CustomPanelMetadata panel : panels) {
        if(!validatePanel(panel)) {
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /**
   * A required field fails when its entry in modifiedValues is null or empty, whatever the
   * original was. Without an edit, it fails when the original is missing, null or empty. For
   * example, an original "abc" cleared to "" fails, while an untouched "abc" passes.
   */
  public boolean validatePanel(CustomPanelMetadata panel) {
    boolean result = true;

    for(CustomFieldMetadata field : panel.getFields()) {
      if(field != null && field.isRequired()) {
        String key = field.getName();
        if(modifiedValues.containsKey(key)) {
          if(modifiedValues.get(key) == null || modifiedValues.get(key).toString().length() == 0) {
            result = false;
            break;
          }
        } else {
          if(!fieldValues.containsKey(key) || (fieldValues.get(key) == null || fieldValues.get(key).toString().length() == 0)) {
            result = false;
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Maps a group layout id to its member views in display order; createPanelView fills it.
   */
  public Map<Integer, List<View>> tierViews = new HashMap<>();


  /**
   * Called when a tiered group member changes. It sets the changed view's text, then walks the
   * later members. The next member is shown only when this field now has a value, each later
   * member is reset to the none-selected text, and every member after that is hidden. For members
   * A, B and C with A set, B is shown and reset and C is hidden; with A empty, both are hidden.
   */
  public void updateTierValue(@IdRes int groupLayoutId, CustomFieldMetadata field, Object changedValue, Object originalvalue) {
    if (SmartItUtils.loggingEnabled) {
      SmartItUtils.logger.info("{} updateTierValue groupLayoutId={} , Field={} , changedValue={}", logTag, groupLayoutId, field.getName(), changedValue);
    }
    List<View> tiers = tierViews.get(groupLayoutId);
    // The display order is used as the index into the tier list, so members' orders must match
    // their positions counting from 0.
    int groupMembeIndex = field.getDisplayOrder();
    if (tiers == null || tiers.isEmpty()) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{} No tiers available to update ", logTag);
      }
      return;
    }
    boolean disableNext = false;
    // An edit, even to null, wins over the original. The original is used only when the field has
    // no entry.
    Object savedFieldVal = modifiedValues.get(field.getName());
    if (!modifiedValues.containsKey(field.getName())) {
      savedFieldVal = fieldValues.get(field.getName());
    }
    if (savedFieldVal == null) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{} This field is empty . Hide disable next field ", logTag);
      }
      disableNext = true;
    } else if (savedFieldVal instanceof String && TextUtils.isEmpty((String) savedFieldVal)) {
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{} This field is empty . Hide disable next field 2 ", logTag);
      }
      disableNext = true;
    }

    TextView currentTextView = (TextView) tiers.get(groupMembeIndex).findViewById(R.id.edit_field_id);
    if (currentTextView != null) {
      // changedValue must not be null here, since toString is called on it.
      currentTextView.setText(changedValue.toString());
    }

    for (int i = groupMembeIndex + 1; i < tiers.size(); i++) {
      View tierItem = tiers.get(i);
      if (disableNext) {
        tierItem.setVisibility(View.GONE);
      } else {
        tierItem.setVisibility(View.VISIBLE);
      }
      TextView textView = (TextView) tierItem.findViewById(R.id.edit_field_id);
      if (textView != null) {
        textView.setText(R.string.none_selected);
      }

      Bundle extras = (Bundle) tierItem.getTag();
      if (extras != null) {
        CustomFieldMetadata tiredField = (CustomFieldMetadata) extras.getSerializable("custom_field");
        if (tiredField == null) {
          continue;
        }
        // When the new value equals the original one, the later tiers' entries are dropped, which
        // restores their originals. Otherwise they are recorded as cleared.
        if (originalvalue != null && changedValue != null && originalvalue.equals(changedValue)) {
          modifiedValues.remove(tiredField.getName());
          if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Removing  {}  from modified list", logTag, tiredField.getName());
          }
        } else {
          modifiedValues.put(tiredField.getName(), null);
          if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Resetting   {}  in modified list", logTag, tiredField.getName());
          }
        }
      }
      if (SmartItUtils.loggingEnabled) {
        SmartItUtils.logger.info("{} Clearing field at  {}   ", logTag, i);
      }
      // After the first later member, every remaining member is hidden, whatever this field holds.
      disableNext = true;
    }
  }

  /**
   * True only for menu fields whose type is dynamicSelectionField. TextUtils.equals also accepts a
   * null type.
   */
  public final boolean isDynamicMenuField(final CustomFieldMetadata field) {
    return TextUtils.equals(field.getDataType(), "menu") && TextUtils.equals(field.getType(), "dynamicSelectionField");
  }

  /**
   * Group fields and nameless fields have no read-only value.
   */
  public View createReadOnlyFieldView(final CustomFieldMetadata field) {
    if(field == null || field.getName() == null ) {
      return null;
    }
    if(TextUtils.equals("group", field.getDataType())){
      return null;
    }
    final Object newData = fieldValues.get(field.getName());
    return createReadOnlyValue(field, newData);
  }

  /**
   * Shows the date, or the date and time for datetime fields, when the calendar has a year set.
   * Otherwise the text is blank, with the required error when the field needs a value. Opening the
   * picker on an empty field first fills the calendar with the current time.
   */
  public View createDateField(final CustomFieldMetadata field, final Calendar cal) {
    final TextView dueText = new TextView(context);
    styleSpinnerText(dueText);

    if(cal.isSet(Calendar.YEAR)) {
      String dateString = dateFormat.format(cal.getTimeInMillis());
      if (field.getDataType().equals("datetime")) {
        dateString = dateTimeFormat.format(cal.getTimeInMillis());
      }
      dueText.setText(dateString);
    } else {
      dueText.setText("");
      if(field.isRequired()) {
        dueText.setError(resources.getString(R.string.required_field));
      }
    }
    dueText.setOnClickListener(v -> {
      if(!cal.isSet(Calendar.YEAR)){
        cal.setTimeInMillis(System.currentTimeMillis());
      }
      currentField = field;
      currentView = dueText;
      Activity activity = (Activity) context;
      DateUtil.showDatePicker(activity, cal, dateType, currentField.getDataType());
    });

    return dueText;

  }

  /**
   * Applies a picked date to the field recorded by the last date or time click. With neverExpires
   * the timestamp becomes Long.MAX_VALUE and the text is blank, and nothing changes when the old
   * value is already empty. The new timestamp goes into modifiedValues, and the view's error is
   * cleared.
   */
  public void onDateSet(Calendar cal, boolean neverExpires) {
    long timestamp = cal.getTimeInMillis();
    Object oldData = fieldValues.get(currentField.getName());
    if (neverExpires && DateFormatUtils.isEmptyDateObject(oldData)) {
      return;
    }
    String dateString = "";
    if (neverExpires) {
      timestamp = Long.MAX_VALUE;
    } else {
      if (currentField.getDataType().equals("date")) {
        dateString = dateFormat.format(cal.getTimeInMillis());
      } else if (currentField.getDataType().equals("time")) {
        dateString = timeFormat.format(cal.getTimeInMillis());
      } else if (currentField.getDataType().equals("datetime")) {
        dateString = dateTimeFormat.format(cal.getTimeInMillis());
      }
    }
    modifiedValues.put(currentField.getName(), timestamp);
    currentView.setText(dateString);
    currentView.setError(null);
  }

  /**
   * Static accessors that reach a given builder's listener and checkbox error handling.
   */
  public static ValueChangeListener getFieldListener(CustomViewBuilder b) { return b.valueListener; }
  public static void clearCheckErrors(CustomViewBuilder b, LinearLayout checkboxLayout, View labelView) { b.clearCheckErrors(checkboxLayout, labelView); }
}
