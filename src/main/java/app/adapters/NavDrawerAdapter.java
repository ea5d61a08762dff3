/*
 * Builds the two-level navigation drawer menu once, in the constructor, from enabled features,
 * read and write permissions, form factor, the logging flag and a configured list of global
 * actions. Top-level rows go into groupItems, and child rows go into childItems, keyed by their
 * group's type number. Groups of type 14, 17 or 100 open a submenu; other types have no children.
 * A type of -1 draws a divider instead of a label. The expandable list pulls rows through the
 * adapter overrides, which share one recyclable row layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.TicketType;

import app.SessionState;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;
import app.util2.TicketFieldAccessor;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavDrawerAdapter extends BaseExpandableListAdapter {

  /**
   * Matches placeholders such as "[loginId]" in a global action URL, with group 1 capturing the
   * word characters between the brackets, here "loginId".
   */
  public static final Pattern placeholderPattern = Pattern.compile("\\[([\\w]*)\\]");

  public List<MenuItem2> groupItems;
  public Map<Integer, List<MenuItem2>> childItems;
  public Context context;
  public ArrayList<Action> globalMenu;
  public boolean rtl;
  /**
   * Points right by default and left in right-to-left layouts; used as the More group's icon and
   * as every collapsed submenu arrow.
   */
  public int chevronIcon = R.string.ic_angle_right;

  /**
   * Creates new instance of NavDrawerAdapter
   * @param context A context for resolving resources
   */
  public NavDrawerAdapter(Context context) {
    this.context = context;
    this.rtl = ViewStyler.isRtl();
    if (rtl) {
      chevronIcon = R.string.ic_angle_left;
    }
    // May be null or empty, in which case neither the More group nor its children are added.
    globalMenu = MyITSMApplication.settings.getActionList("global_menu");

    // create all child items
    Map<Integer, List<MenuItem2>> childItems = new HashMap<>();

    // create the items of the "create" group
    List<MenuItem2> exploreItems = new ArrayList<>();

    // With the feature on, either knowledge write access or KCS author read access adds the
    // Knowledge entry.
    if (MyITSMApplication.instance.hasFeature(Feature.KNOWLEDGE)
        && (MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)
        || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_KCS_AUTHOR_ACCESS))) {
      // The type numbers passed here double as menu action ids; the Create submenu collects 4 to 8
      // and 16, stored under key 14.
      UiHelpers.addRangeEntry(4, R.string.knowledge,
          R.string.ic_lightbulb_o, exploreItems);
    }

    if (MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_BROADCAST_ACCESS)) {
      UiHelpers.addRangeEntry(5, R.string.broadcast,
          R.string.ic_speaker, exploreItems);
    }

    if (MyITSMApplication.instance.hasFeature(Feature.CHANGE)
        && MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
      UiHelpers.addRangeEntry(6, R.string.change_request,
          R.string.ic_files_change_o, exploreItems);
    }

    if (MyITSMApplication.instance.hasFeature(Feature.PROBLEM)
        && MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
      UiHelpers.addRangeEntry(7, R.string.problem_profile,
          R.string.ic_search_exclamation, exploreItems);
    }

    //Problem Profile and Known Error should share the same permission
    if (MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR)
        && MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
      UiHelpers.addRangeEntry(8, R.string.known_error,
          R.string.ic_file_exclamation_o, exploreItems);
    }

    if (MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_ASSET_ACCESS)) {
      UiHelpers.addRangeEntry(16, R.string.asset, R.string.ic_cube_o, exploreItems);
    }

    // Stored even when empty, so the get(14) check further down never sees null.
    childItems.put(14, exploreItems);

    // create Master Console menu items
    if (SmartItUtils.isTablet(context)) {
      // tablet version of the console has a console overview
      List<MenuItem2> consoleItems = new ArrayList<>();

      // Tablet-only Console submenu under key 17: 2 for the main console, 13 for knowledge and 15
      // for assets, each added only with read access for that area.
      if (MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_NORMAL_ACCESS)
          || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_CHANGE_ACCESS)
          || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
        UiHelpers.addRangeEntry(2, R.string.master_console,
            R.string.ic_files_copy_o, consoleItems);
      }

      if (MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)
          || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_KCS_AUTHOR_ACCESS)) {
        UiHelpers.addRangeEntry(13, R.string.knowledge_console,
            R.string.ic_file_lightbulb_o, consoleItems);
      }

      if (MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_ASSET_ACCESS)) {
        UiHelpers.addRangeEntry(15, R.string.asset_console,
            R.string.ic_cube_o, consoleItems);
      }
      childItems.put(17, consoleItems);
    }
    // create global items from the global menu actions
    if (globalMenu != null && !globalMenu.isEmpty()) {
      List<MenuItem2> globalItems = new ArrayList<>();
      // Global entries are numbered from 101 upward (the first action gets 101), so they never
      // clash with the More group's own type 100 or the fixed ids.
      for (int i = 1; i <= globalMenu.size(); i++) {
        Action globalMenuItem = globalMenu.get(i - 1);
        MenuItem2 newItem = new MenuItem2(i + 100, globalMenuItem.getLabel(),
            globalMenuItem.getUrl());

        // replace all placeholders with matching values
        Matcher matcher = placeholderPattern.matcher(newItem.url);
        // Each placeholder is resolved in turn: session info first, then a person field read
        // through getters, then a person custom field, then the global out-of-box mapping. The
        // matcher scans the URL string as it was when the matcher was made, so replacing text in
        // newItem.url does not disturb the scan.
        while (matcher.find()) {
          String placeholder = matcher.group();
          String fieldName = matcher.group(1);
          String fieldValue = null;

          if (SessionState.getInstance().sessionInfo != null) {
            fieldValue = (String) TicketFieldAccessor.getCompoundFieldValueWithGetters(
                SessionState.getInstance().sessionInfo, fieldName);
            // A value found on session info wins; continue skips the person lookups and moves to
            // the next placeholder.
            if (fieldValue != null) {
              newItem.url = newItem.url.replace(placeholder, fieldValue);
              continue;
            }
          }

          // try getting the value from the person
          if (SessionState.getInstance().person != null) {
            Object fieldValueObj =
                TicketFieldAccessor.getCompoundFieldValueWithGetters(SessionState.getInstance().person,
                    fieldName);
            // A list value is joined with commas, e.g. ["A", "B"] gives "A,B"; an empty list gives
            // "", which still counts as a found value.
            if (fieldValueObj instanceof ArrayList) {
              ArrayList fieldValueList = (ArrayList) fieldValueObj;
              StringBuilder apiArray = new StringBuilder();
              for (Object item : fieldValueList) {
                apiArray.append(item.toString()).append(",");
              }
              if (apiArray.toString().endsWith(",")) {
                fieldValue = apiArray.substring(0, apiArray.length() - 1);
              } else {
                fieldValue = apiArray.toString();
              }
            } else if (fieldValueObj != null) {
              fieldValue = fieldValueObj.toString();
            }

            if (fieldValue != null) {
              // Only values from the person getter lookup pass through the metadata localisation
              // for person fields before insertion.
              newItem.url = newItem.url.replace(placeholder,
                  MetadataRepository.getLocalizedValue(TicketType.PERSON, fieldName, fieldValue));
              continue;
            }

            // Reached only when the getter lookup gave null; a missing field raises
            // NoSuchFieldException and leads to the mapping fallback.
            try {
              fieldValue = (String) TicketFieldAccessor.getCustomFieldValue(
                  SessionState.getInstance().person, fieldName);
              if (fieldValue != null) {
                newItem.url = newItem.url.replace(placeholder, fieldValue);
              }
            } catch (NoSuchFieldException e) {
              // fall back to the OOTB field mapping, if any
              Map<String, String[]> ootbMapping =
                  MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getOotbMapping();
              if (ootbMapping != null) {
                // The mapping lists person field names to read for this placeholder's field name;
                // a null value there is written as an empty string.
                String[] supportGroupArray = ootbMapping.get(fieldName);
                if (supportGroupArray != null) {
                  for (String key : supportGroupArray) {
                    fieldValue = (String) TicketFieldAccessor.getCompoundFieldValueWithGetters(
                        SessionState.getInstance().person, key);
                    if (fieldValue == null) {
                      newItem.url = newItem.url.replace(placeholder, "");
                    } else {
                      newItem.url = newItem.url.replace(placeholder, fieldValue);
                    }
                  }
                }
              }
            }
          }
        }

        // A placeholder that no source resolved stays in the URL as written.
        globalItems.add(newItem);
      }
      // Keyed by 100 to match the More group added near the end.
      childItems.put(100, globalItems);
    }

    // Assigned before the group list is built, because the Create check reads this.childItems.
    this.childItems = childItems;

    List<MenuItem2> items = new ArrayList<>();
    UiHelpers.addRangeEntry(1, R.string.updates, R.string.ic_clock_o, items);

    // Form factor here comes from a boolean resource, while the Console submenu used
    // SmartItUtils.isTablet; getChildrenCount returns 0 for group 17 if it has no child list.
    if (MyITSMApplication.instance.getResources().getBoolean(R.bool.is_tablet)) {
      UiHelpers.addRangeEntry(17, R.string.console,
          R.string.ic_files_copy_o, items);
    } else if (MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_NORMAL_ACCESS)
        || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_CHANGE_ACCESS)
        || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_PROBLEM_ACCESS)
        || MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)
        || MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_KCS_AUTHOR_ACCESS)
        || MyITSMApplication.settings.hasReadPermission(AccessMappingId.GALILEO_ASSET_ACCESS)) {
      // On phones, Console is a plain entry of type 2 with no submenu, shown if any
      // console-related access is granted.
      UiHelpers.addRangeEntry(2, R.string.console,
          R.string.ic_files_copy_o, items);
    }
    if (MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_NORMAL_ACCESS)) {
      UiHelpers.addRangeEntry(3, R.string.smart_record,
          R.string.ic_file_infinity_o, items);
    }
    // Create appears only when at least one create entry passed its checks.
    if (this.childItems != null && !this.childItems.get(14).isEmpty()) {
      UiHelpers.addRangeEntry(14, R.string.create, R.string.ic_file_plus_o, items);
    }
    if (MyITSMApplication.instance.hasFeature(Feature.REPORTS)) {
      UiHelpers.addRangeEntry(18, R.string.menu_reports,
          R.string.ic_file_chart_bar_o, items);
    }

    // -1 marks a separator
    items.add(new MenuItem2(-1));
    // Global search is added with no permission check.
    items.add(new MenuItem2(9, R.string.global_search, R.string.ic_search));

    if (MyITSMApplication.settings.hasWritePermission(AccessMappingId.GALILEO_RECEIVING_ACCESS)) {
      UiHelpers.addRangeEntry(10, R.string.code_scan, R.string.ic_qrcode,
          items);
    }

    // Log entries 19 to 21 carry no icon, so getGroupView hides the icon view for them.
    if (SmartItUtils.loggingEnabled) {
      items.add(new MenuItem2(-1));
      items.add(new MenuItem2(19, R.string.menu_clear_logs));
      items.add(new MenuItem2(20, R.string.menu_send_logs));
      items.add(new MenuItem2(21, R.string.logs_disable));
    }

    if (globalMenu != null && !globalMenu.isEmpty()) {
      items.add(new MenuItem2(-1));
      // The chevron doubles as this group's icon, but getGroupView hides the left icon for type
      // 100 and shows the arrow on the right.
      items.add(new MenuItem2(100, R.string.more, chevronIcon));
    }

    this.groupItems = items;
  }

  /**
   * Looks up the child list by the group's type rather than its position, so it only works for
   * groups whose type has an entry in childItems.
   */
  @Override public Object getChild(int groupPosition, int childPosition) {
    return this.childItems.get(this.groupItems.get(groupPosition).type).get(childPosition);
  }

  @Override public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    int margin = (int) context.getResources().getDimension(R.dimen.double_margin);

    RowHolder holder;
    // Recycled rows carry their RowHolder as the view tag, which the RowHolder constructor sets.
    if (convertView == null) {
      holder = new RowHolder(context);
    } else {
      holder = (RowHolder) convertView.getTag();
    }

    boolean isSeparatorMode = (((MenuItem2) getChild(groupPosition, childPosition)).type == -1);
    if (isSeparatorMode) {
      setSeparatorMode(holder, true);
      holder.itemContainer.setPadding(0, 0, margin, 0);
    } else {
      LinearLayout.LayoutParams labelTxtLayoutParams =
          (LinearLayout.LayoutParams) holder.label.getLayoutParams();
      // Reset first, because a recycled row may still hold the left margin set earlier for an
      // icon-less child.
      labelTxtLayoutParams.setMargins(0, 0, 0, 0);
      holder.label.setLayoutParams(labelTxtLayoutParams);

      // Turning separator mode off shows all three views, so the right icon is hidden again just
      // after.
      setSeparatorMode(holder, false);
      holder.itemContainer.setPadding(
          (int) context.getResources().getDimension(R.dimen.nav_drawer_left_padding),
          (int) context.getResources().getDimension(R.dimen.nav_drawer_child_top_padding), margin,
          (int) context.getResources().getDimension(R.dimen.nav_drawer_child_bottom_padding));
      holder.rightIconView.setVisibility(View.GONE);

      MenuItem2 menuItem = (MenuItem2) getChild(groupPosition, childPosition);

      // Global action children have a literal title, and other children use a string resource; if
      // neither is set, the label keeps whatever text the recycled row had.
      if (menuItem.title != null) {
        holder.label.setText(menuItem.title);
      } else if (menuItem.titleRes != 0) {
        holder.label.setText(menuItem.titleRes);
      }

      // With an icon, the child left margin goes on the icon; without one, the same margin moves
      // to the label.
      if (menuItem.iconRes != 0) {
        holder.iconView.setText(menuItem.iconRes);
        holder.iconView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams iconLayoutParams =
            (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
        iconLayoutParams.setMargins((int) context.getResources()
            .getDimension(R.dimen.nav_drawer_child_left_margin), 0, 0, 0);
        holder.iconView.setLayoutParams(iconLayoutParams);
      } else {
        holder.iconView.setVisibility(View.GONE);
        labelTxtLayoutParams.setMargins(
            (int) context.getResources().getDimension(R.dimen.nav_drawer_child_left_margin), 0, 0,
            0);
        holder.label.setLayoutParams(labelTxtLayoutParams);
      }
    }

    return holder.rowView;
  }

  @Override public int getChildrenCount(int groupPosition) {
    // Groups whose type has no child list, such as separators and plain entries, report no
    // children.
    if (this.childItems.get(this.groupItems.get(groupPosition).type) == null) {
      return 0;
    } else {
      return this.childItems.get(this.groupItems.get(groupPosition).type).size();
    }
  }

  @Override public Object getGroup(int groupPosition) {
    return this.groupItems.get(groupPosition);
  }

  @Override public int getGroupCount() {
    return this.groupItems.size();
  }

  @Override public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    int margin = (int) context.getResources().getDimension(R.dimen.double_margin);

    RowHolder holder;
    if (convertView == null) {
      holder = new RowHolder(context);
    } else {
      holder = (RowHolder) convertView.getTag();
    }

    // if the item is a separator
    boolean isSeparatorMode = (groupItems.get(groupPosition).type == -1);
    if (isSeparatorMode) {
      setSeparatorMode(holder, true);
      // Dividers get no left padding, unlike labelled rows.
      holder.itemContainer.setPadding(0, margin, margin, margin);
    } else {
      setSeparatorMode(holder, false);
      holder.itemContainer.setPadding(
          (int) context.getResources().getDimension(R.dimen.nav_drawer_left_padding), margin,
          margin, margin);
      MenuItem2 menuItem = groupItems.get(groupPosition);
      // setSeparatorMode(false) has just made the icon visible, so it stays shown unless iconRes
      // is 0.
      if (menuItem.iconRes != 0) {
        holder.iconView.setText(menuItem.iconRes);
      } else {
        holder.iconView.setVisibility(View.GONE);
      }
      // Group rows always use titleRes; separators never reach this branch.
      holder.label.setText(menuItem.titleRes);
      holder.rightIconView.setVisibility(View.GONE);

      // if the item is a submenu
      if (menuItem.type == 100
          || menuItem.type == 14
          || menuItem.type == 17) {
        // The More group already uses the chevron as its icon, so the left copy is hidden and only
        // the right one shows.
        if (menuItem.type == 100) {
          holder.iconView.setVisibility(View.GONE);
        }
        holder.rightIconView.setVisibility(View.VISIBLE);
        // An expanded submenu shows an up arrow, and a collapsed one shows the direction-aware
        // chevron.
        if (isExpanded) {
          holder.rightIconView.setText(R.string.ic_angle_up);
        } else {
          holder.rightIconView.setText(chevronIcon);
        }
      }
    }

    return holder.rowView;
  }

  @Override public boolean hasStableIds() {
    // Ids are plain positions, which change whenever the menu contents change.
    return false;
  }

  @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Switches a row between divider only and icon, label and right icon; callers then hide
   * individual views as needed.
   */
  public final void setSeparatorMode(RowHolder holder, boolean isTrue) {
    if (isTrue) {
      holder.iconView.setVisibility(View.GONE);
      holder.label.setVisibility(View.GONE);
      holder.rightIconView.setVisibility(View.GONE);
      holder.divider.setVisibility(View.VISIBLE);
    } else {
      holder.iconView.setVisibility(View.VISIBLE);
      holder.label.setVisibility(View.VISIBLE);
      holder.rightIconView.setVisibility(View.VISIBLE);
      holder.divider.setVisibility(View.GONE);
    }
  }

  /**
   * Helper object to hold components of one list item. It's a simple substitute for ViewHolder
   * pattern.
   */
  private static class RowHolder {
    public final TextView label;
    public final FontIconTextView iconView;
    public final FontIconTextView rightIconView;
    public final View divider;
    public final View rowView;
    public final LinearLayout itemContainer;

    public RowHolder(Context context) {
      // Inflated without a parent; storing the holder as the tag lets getChildView and
      // getGroupView get it back from convertView.
      this.rowView = LayoutInflater.from(context).inflate(R.layout.drawer_left_list_item, null);
      this.itemContainer = (LinearLayout) rowView.findViewById(R.id.drawer_item);
      this.label = (TextView) rowView.findViewById(R.id.text_menu_list_item);
      this.iconView = (FontIconTextView) rowView.findViewById(R.id.image_type_menu_list_item);
      this.rightIconView =
          (FontIconTextView) rowView.findViewById(R.id.image_type_menu_list_item_right);
      this.divider = rowView.findViewById(R.id.divider);
      rowView.setTag(this);
    }
  }

  /**
   * Navigation Drawer menu item POJO object to hold an item representation.
   */
  public static class MenuItem2 {
    /**
     * Serves as both the menu action id and the childItems key; -1 marks a separator.
     */
    public int type;
    public int iconRes;
    public int titleRes;
    public String url;
    public String title;

    public MenuItem2(int type) {
      this.type = type;
      this.titleRes = 0;
      this.iconRes = 0;
    }

    public MenuItem2(int type, int titleRes) {
      this.type = type;
      this.titleRes = titleRes;
      this.iconRes = 0;
    }

    public MenuItem2(int type, int titleRes, int iconRes) {
      this.type = type;
      this.titleRes = titleRes;
      this.iconRes = iconRes;
    }

    /**
     * Used for global actions, whose url is rewritten in the adapter constructor as placeholders
     * are resolved; titleRes stays 0, so the literal title is shown.
     */
    public MenuItem2(int type, String title, String url) {
      this.type = type;
      this.title = title;
      this.iconRes = 0;
      this.url = url;
    }
  }

}
