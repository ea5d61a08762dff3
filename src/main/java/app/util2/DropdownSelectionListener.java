package app.util2;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;

import app.util.SmartItUtils;

import java.util.List;

/**
 * Handles selection events from dropdown spinners within dynamic field views.
 * Stores the selected index in the parent {@link DynamicFieldViewBuilder} instance or removes it if invalid or unchanged.
 *
 * <p><b>Note:</b> Assumes the provided list contains readable labels for dropdown items.</p>
 */
public class DropdownSelectionListener implements AdapterView.OnItemSelectedListener {
  public final DynamicFieldViewBuilder owner;
  public final List items;
  public final int initialIndex;
  public final CustomFieldMetadata field;

  /**
   * Constructs a listener to handle selection of a dropdown item.
   *
   * @param ownerRef the {@link DynamicFieldViewBuilder} instance owning this listener
   * @param list the list of selectable items
   * @param pos the initial position of the spinner
   * @param metadata the metadata for the dropdown field
   */
  public DropdownSelectionListener(DynamicFieldViewBuilder ownerRef, List list, int pos, CustomFieldMetadata metadata) {
    owner = ownerRef;
    items = list;
    initialIndex = pos;
    field = metadata;
  }

  /**
   * Triggered when an item is selected in the dropdown. Updates the selected index map or removes the entry if not relevant.
   *
   * @param parent the view connected to this listener
   * @param view the view within the AdapterView that was clicked
   * @param position the position of the view in the adapter
   * @param id the row ID of the selected item
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    try {
      // The item must be a String. Any other type throws ClassCastException, which is caught and
      // logged below.
      String parsedValue = (String) parent.getItemAtPosition(position);
      // The position is mapped back through items by label. A label missing from the list gives
      // -1, and a duplicated label resolves to its first occurrence.
      Integer parsedIdx = items.indexOf(parsedValue);

      // Only a change from the initial index is recorded. Reselecting the initial item, or an
      // unknown label, removes the entry, so selectedIndices holds just the changed dropdowns,
      // keyed by field name. This also covers the call Android makes when the spinner first shows
      // its initial selection.
      if (parsedIdx.intValue() != -1 && parsedIdx.intValue() != initialIndex)
        owner.modifiedValues.put(field.getName(), parsedIdx);
      else
        owner.modifiedValues.remove(field.getName());
    } catch (Exception e) {
      if (SmartItUtils.loggingEnabled)
        SmartItUtils.logger.error(DynamicFieldViewBuilder.TAG + ", createDropdownField() - Parse Error: " + e.toString(), e);
    }
  }

  /**
   * Triggered when no item is selected. Currently does nothing.
   *
   * @param item the view within the AdapterView that was clicked
   */
  @Override
  public void onNothingSelected(AdapterView<?> item) {
    // DO NOTHING
  }
}
