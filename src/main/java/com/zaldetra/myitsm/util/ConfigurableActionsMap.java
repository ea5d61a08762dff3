/*
 * Turns a list of actions into menu entries and maps tapped menu ids back to actions. initActions
 * sorts the actions by sequence number, gives each one a fresh id from ViewStyler.nextRequestCode
 * and keeps those without mapped fields in a linked map in that sorted order. The add methods then
 * place entries into a SubMenu under those ids, and getAction resolves a selected id. LAUNCH
 * actions can be filtered by the asset-class map of their scope, while other types are never
 * filtered in addFilteredToMenu.
 */
package com.zaldetra.myitsm.util;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.ProviderActionExpressions;
import com.zaldetra.myitsm.data.model.response.Scope;

import app.util2.ViewStyler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurableActionsMap implements Serializable {

    /**
     * Keys are the menu item ids handed to the SubMenu; insertion order is the sorted order shown
     * to the user.
     */
    public LinkedHashMap<Integer, Action> mMenuItemIdToActionMap = new LinkedHashMap<>();
    /**
     * Set once any action in the list is PROVIDER, including actions left out of the map for
     * mapped fields; nothing clears it, so a later initActions call keeps an earlier true.
     */
    public boolean isActionsContainsPA;

    public ConfigurableActionsMap(final List<Action> actionList) {
        if (actionList == null) {
            throw new IllegalArgumentException("actionList == null");
        }
        initActions(actionList);
    }


    public ConfigurableActionsMap(final GetActionsResponse.Item actionResponse) {
        if (actionResponse== null) {
            throw new IllegalArgumentException("item == null");
        }
        // Sorting reorders this copy, not the response's own list, though each action's
        // expressions are still sorted in place.
        initActions(new ArrayList<>(actionResponse.getActionList()));
    }

    public boolean hasProviderActions() {
        return isActionsContainsPA;
    }

    public boolean hasLaunchAction() {
        if (mMenuItemIdToActionMap == null || mMenuItemIdToActionMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<Integer, Action> entry : mMenuItemIdToActionMap.entrySet()) {
            if (Action.Type.LAUNCH.equals(entry.getValue().getActionType())) {
                return true;
            }
        }
        return false;
    }

    public final void initActions(final List<Action> actionList) {
        sortActions(actionList);
        mMenuItemIdToActionMap = new LinkedHashMap<>();
        for (final Action action : actionList) {
            // An id is taken even for actions skipped below, so the stored ids need not be
            // consecutive.
            final int id = ViewStyler.nextRequestCode();
            // Actions with any mapped fields never reach a menu or getAction.
            if (action.getMappedFields() == null || action.getMappedFields().isEmpty()) {
                mMenuItemIdToActionMap.put(id, action);
            }
            if (Action.Type.PROVIDER.equals(action.getActionType())) {
                if (!isActionsContainsPA) {
                    isActionsContainsPA = true;
                }
            }
        }
    }

    public Collection<Action> getActions() {
        return mMenuItemIdToActionMap.values();
    }

    public void addToMenu(final SubMenu subMenu) {
        if (subMenu == null) {
            return;
        }
        if (mMenuItemIdToActionMap.entrySet().isEmpty()) {
            return;
        }
        SubMenu currentMenu = subMenu;
        // With items already present, new entries go into a nested "see all" submenu rather than
        // being mixed with the existing ones.
        if (currentMenu.size() != 0) { // Need to add drop down menu to hold item
            currentMenu = currentMenu.addSubMenu(R.string.see_all);
        }
        for (Map.Entry<Integer, Action> integerActionEntry : mMenuItemIdToActionMap.entrySet()) {
            int id = integerActionEntry.getKey();
            String label = integerActionEntry.getValue().getLabel();
            currentMenu.add(Menu.NONE, id, Menu.NONE, label);
        }

    }

    public void addFilteredToMenu(final SubMenu subMenu, final String filterClass, final String filterCategory) {
        if (subMenu == null) {
            return;
        }
        if (mMenuItemIdToActionMap.entrySet().isEmpty()) {
            return;
        }
        SubMenu currentMenu = subMenu;
        if (currentMenu.size() != 0) { // Need to add drop down menu to hold item
            final SubMenu seeAllMenu = currentMenu.addSubMenu(R.string.see_all);
            // Stops at size() - 1 because addSubMenu just appended the "see all" entry last: with
            // 2 existing items the size becomes 3, and indices 0 and 1 are copied into it.
            for (int i = 0; i < currentMenu.size() - 1; ++i) {
                final MenuItem menuItem = currentMenu.getItem(i);
                seeAllMenu.add(Menu.NONE, menuItem.getItemId(), Menu.NONE, menuItem.getTitle());
            }
            currentMenu = seeAllMenu;
        }
        for (Map.Entry<Integer, Action> integerActionEntry : mMenuItemIdToActionMap.entrySet()) {
            int id = integerActionEntry.getKey();
            final Action action = integerActionEntry.getValue();

            boolean isAdd = true;
            // A LAUNCH action without an ALL scope is added only when the value for filterClass is
            // "ALL" or filterCategory, either directly or as an element of an array or Collection;
            // for example {"Computer": ["Laptop", "Desktop"]} admits filterClass "Computer" with
            // category "desktop". Such actions need a scope with an asset-class map, since both
            // are dereferenced without a check.
            if (action.getActionType() == Action.Type.LAUNCH && !isAllScope(action.getScope())) {
                isAdd = false;
                final Object scopeItem = action.getScope().getAssetClass().get(filterClass);
                if (scopeItem != null) {
                    if (scopeItem.toString().equalsIgnoreCase("ALL")) {
                        isAdd = true;
                    } else if (scopeItem.toString().equalsIgnoreCase(filterCategory)) {
                        isAdd = true;
                    } else {
                        final boolean isArray = scopeItem.getClass().isArray();
                        if (isArray) {
                            for (Object item : (Object[]) scopeItem) {
                                if (item.toString().equalsIgnoreCase("ALL")) {
                                    isAdd = true;
                                    break;
                                } else if (item.toString().equalsIgnoreCase(filterCategory)) {
                                    isAdd = true;
                                    break;
                                }
                            }
                        } else if (scopeItem instanceof Collection) {
                            for (Object item : (Collection) scopeItem) {
                                if (item.toString().equalsIgnoreCase("ALL")) {
                                    isAdd = true;
                                    break;
                                } else if (item.toString().equalsIgnoreCase(filterCategory)) {
                                    isAdd = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (isAdd) {
                String label = action.getLabel();
                currentMenu.add(Menu.NONE, id, Menu.NONE, label);
            }
        }
    }

    public void addFieldFilteredToMenu(final SubMenu subMenu, final List<String> classFields, final String filterClass) {
        if (subMenu == null) {
            return;
        }
        if (mMenuItemIdToActionMap.entrySet().isEmpty()) {
            return;
        }

        // The submenu is rebuilt from scratch on each call, and only LAUNCH actions are ever added
        // to it.
        subMenu.clear();
        for (Map.Entry<Integer, Action> integerActionEntry : mMenuItemIdToActionMap.entrySet()) {
            int id = integerActionEntry.getKey();
            final Action actionItem = integerActionEntry.getValue();

            boolean isFiltered = false;
            // Actions whose fields name any product field are left out whatever their scope.
            if (actionItem != null && actionItem.getFields() != null) {
                for (final String actionItemField : actionItem.getFields()) {
                    if (actionItemField.equals("productName")
                            || actionItemField.equals("model")
                            || actionItemField.equals("productCategoryTier1")
                            || actionItemField.equals("productCategoryTier2")
                            || actionItemField.equals("productCategoryTier3")) {
                        isFiltered = true;
                        break;
                    }
                }
            }

            if (isFiltered) {
                continue;
            }
            boolean isAdd = true;
            // A LAUNCH action must pass for every class field, and the loop stops at the first
            // failure; an empty classFields admits every remaining LAUNCH action. Unlike
            // addFilteredToMenu, no category is matched here, only "ALL".
            for (final String filterClassField : classFields) {
                if (actionItem != null && Action.Type.LAUNCH == actionItem.getActionType()) {
                    isAdd = false;
                    final Object scopeItem = actionItem.getScope().getAssetClass().get(filterClassField);
                    if (isAllScope(actionItem.getScope()) || scopeItem != null) {
                        if (isAllScope(actionItem.getScope())) {
                            isAdd = true;
                        } else if (scopeItem.toString().equalsIgnoreCase("ALL")) {
                            isAdd = true;
                        } else {
                            final boolean isArray = scopeItem.getClass().isArray();
                            if (isArray) {
                                for (Object item : (Object[]) scopeItem) {
                                    if (item.toString().equalsIgnoreCase("ALL")) {
                                        isAdd = true;
                                        break;
                                    }
                                }
                            } else if (scopeItem instanceof Collection) {
                                for (Object item : (Collection) scopeItem) {
                                    if (item.toString().equalsIgnoreCase("ALL")) {
                                        isAdd = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!isAdd) {
                    break;
                }
            }

            if (isAdd && actionItem != null && Action.Type.LAUNCH == actionItem.getActionType()) {
                String label = actionItem.getLabel();
                subMenu.add(Menu.NONE, id, Menu.NONE, label);
            }
        }
    }

    public final boolean isAllScope(final Scope scope) {
        Object allScopeObject = scope.getAssetClass().get("ALL");
        // Only a Boolean true under the key "ALL" counts; a string "true" or a missing key gives
        // false.
        return (allScopeObject instanceof Boolean) ? (boolean) allScopeObject : false;
    }

    public Action getAction(final int id) {
        return mMenuItemIdToActionMap.get(id);
    }

    public static void sortActions(final List<Action> actionList) {
        // Ascending by sequence number; Collections.sort is stable, so equal numbers keep their
        // incoming order. Each action's expressions are then sorted the same way, in place.
        Collections.sort(actionList,(o1, o2) -> Integer.compare(o1.getSequenceNo(), o2.getSequenceNo()));
        for (final Action action : actionList) {
            final List<ProviderActionExpressions> expressions = action.getExpressions();
            if (expressions != null) {
                Collections.sort(expressions, (o1, o2) -> Integer.compare(o1.getSequenceNo(),o2.getSequenceNo()));
            }
        }
    }
}
