/*
 * Translates ticket types into filter types, builds the filter configuration object for a given
 * FilterType, and opens the filter screen either as a dialog or as a separate activity.
 * ticketTypeToTimelineFilter and ticketTypeToLinkedItemFilter produce ACTIVITY_ and LINKED_ITEMS_
 * values that createConfiguration recognizes, and the two subtype checks group related constants
 * for it. showAsDialog and showAsActivity both pass a "show clear all" flag to the filter screen,
 * one through the arguments bundle and one through an intent extra. Every method is static and no
 * state is shared between calls.
 */
package com.zaldetra.myitsm.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;

import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.CIRelatedConfigurator;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeSearchConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.LinkedAssetsFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.LinkedOutageFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.TicketStatusFilterConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterConfiguration;

import app.filter.FilterManager;
import app.util.SmartItUtils;
import app.util2.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds only static helpers and has no fields.
 */
public final class FilterUtils {

    /**
     * Converts a serialized TicketType to the matching activity timeline filter type.
     */
    public static FilterType ticketTypeToTimelineFilter(String serializedTicketType) {
        // The argument is parsed as JSON by Gson; a null result, as from the JSON literal null,
        // makes the switch throw NullPointerException rather than reach default.
        TicketType ticketLocalType = SerializationUtils.GSON.fromJson(serializedTicketType, TicketType.class);
        final FilterType timelineFilter;
        switch (ticketLocalType) {
            case PERSON:
                timelineFilter = FilterType.ACTIVITY_PERSON;
                break;
            case INCIDENT:
                timelineFilter = FilterType.ACTIVITY_INCIDENT;
                break;
            case ASSET:
                timelineFilter = FilterType.ACTIVITY_ASSET;
                break;
            case WORK_ORDER:
                timelineFilter = FilterType.ACTIVITY_WORK_ORDER;
                break;
            case SERVICE_REQUEST:
                timelineFilter = FilterType.ACTIVITY_SERVICE_REQUEST;
                break;
            case TASK:
                timelineFilter = FilterType.ACTIVITY_TASK;
                break;
            case CHANGE:
                timelineFilter = FilterType.ACTIVITY_CHANGE;
                break;
            case PROBLEM:
                timelineFilter = FilterType.ACTIVITY_PROBLEM;
                break;
            case KNOWN_ERROR:
                timelineFilter = FilterType.ACTIVITY_KNOWN_ERROR;
                break;
            case KNOWLEDGE_ARTICLE:
                timelineFilter = FilterType.ACTIVITY_KNOWLEDGE_ARTICLE;
                break;
            // Any other TicketType constant lands here and throws, so callers get no fallback
            // filter.
            default:
                throw new IllegalArgumentException("Unsupported type " + ticketLocalType);
        }
        return timelineFilter;
    }

    /**
     * Used by createConfiguration to route the three global search variants to
     * GlobalSearchFilterConfiguration; GLOBAL_SEARCH_SBE_ONLY_BLOCK is not among them and returns
     * false.
     */
    public static boolean isGlobalSearchSubtype(FilterType filterType) {
        return filterType == FilterType.GLOBAL_SEARCH ||
                filterType == FilterType.GLOBAL_SEARCH_SHORT_TYPE_BLOCK ||
                filterType == FilterType.GLOBAL_SEARCH_WITHOUT_TYPE_BLOCK;
    }

    /**
     * Covers every value ticketTypeToLinkedItemFilter can return, so its output reaches
     * RelatedItemsFilterConfiguration when no person is given; LINKED_ITEMS_KNOWLEDGE and
     * LINKED_ITEMS_RELEASE return false.
     */
    public static boolean isLinkedItemsSubtype(FilterType filterType) {
        return filterType == FilterType.LINKED_ITEMS ||
                filterType == FilterType.LINKED_ITEMS_ASSET ||
                filterType == FilterType.LINKED_ITEMS_INCIDENT ||
                filterType == FilterType.LINKED_ITEMS_CHANGE ||
                filterType == FilterType.LINKED_ITEMS_PROBLEM ||
                filterType == FilterType.LINKED_ITEMS_KNOWN_ERROR;
    }

    /**
     * Matching is exact and case-sensitive, so "Incident" or "known_error" falls back to
     * LINKED_ITEMS, and a null argument throws NullPointerException because a switch on a String
     * dereferences it.
     */
    public static FilterType ticketTypeToLinkedItemFilter(String ticketType) {
        final FilterType filterType;
        switch (ticketType) {
            case "incident":
                filterType = FilterType.LINKED_ITEMS_INCIDENT;
                break;
            case "asset":
                filterType = FilterType.LINKED_ITEMS_ASSET;
                break;
            case "change":
                filterType = FilterType.LINKED_ITEMS_CHANGE;
                break;
            case "problem":
                filterType = FilterType.LINKED_ITEMS_PROBLEM;
                break;
            case "knownerror":
                filterType = FilterType.LINKED_ITEMS_KNOWN_ERROR;
                break;
            default:
                // An unrecognized name yields the generic type instead of an error, unlike
                // ticketTypeToTimelineFilter.
                filterType = FilterType.LINKED_ITEMS;
                break;
        }
        return filterType;
    }

    /**
     * Returns null when the model is null or the filter type matches no branch. Branch order
     * matters. The first three types are built whether or not a person is given. A null person
     * then takes precedence over every later branch. So console and advanced CI types are only
     * built when a person is present. Global search types are built in their short form
     * when a person is given.
     */
    public static FilterManager<?> createConfiguration(FilterType filterType,
                                                            FilterModel model,
                                                            Person person,
                                                            ArrayList<KnowledgeTemplate> templates,
                                                            ArrayList<String> knowledgeWorkspaces) {

        // Raw type: each branch assigns a different concrete class and setModel is called
        // unchecked; it stays null when no branch matches.
        FilterManager configurator = null;

        // A null model short-circuits everything, so even a valid type and person return null.
        if (model != null) {
            // KnowledgeSearchConfiguration and CIRelatedConfigurator receive the person as passed,
            // null included; CIAdvanceSearchConfiguration takes none.
            if (filterType == FilterType.KNOWLEDGE_SEARCH) {
                configurator = new KnowledgeSearchConfiguration(person, templates);
                configurator.setModel(model);
            } else if (filterType == FilterType.CI_ADVANCED_SEARCH_ITEM) {
                configurator = new CIAdvanceSearchConfiguration();
                configurator.setModel(model);
            } else if (filterType == FilterType.RELATED_OUTAGE) {
                configurator = new CIRelatedConfigurator(person);
                configurator.setModel(model);
            } else if (person == null) { // configurations that need no person
                // Without a person, global search uses the single-argument constructor; with one
                // it uses the two-argument form at the end of the chain.
                if (isGlobalSearchSubtype(filterType)) {
                    configurator = new GlobalSearchFilterConfiguration(filterType);
                } else if (filterType == FilterType.ACTIVITY_ASSET ||
                        filterType == FilterType.ACTIVITY_INCIDENT ||
                        filterType == FilterType.ACTIVITY_PERSON ||
                        filterType == FilterType.ACTIVITY_SERVICE_REQUEST ||
                        filterType == FilterType.ACTIVITY_TASK ||
                        filterType == FilterType.ACTIVITY_WORK_ORDER ||
                        filterType == FilterType.ACTIVITY_CHANGE ||
                        filterType == FilterType.ACTIVITY_PROBLEM ||
                        filterType == FilterType.ACTIVITY_KNOWN_ERROR ||
                        filterType == FilterType.ACTIVITY_KNOWLEDGE_ARTICLE) {
                    configurator = new ActivityFilterConfiguration(filterType);
                } else if (FilterType.UPDATE_PANEL == filterType) {
                    configurator = new UpdateFeedFilterConfiguration();
                } else if (isLinkedItemsSubtype(filterType)) {
                    configurator = new RelatedItemsFilterConfiguration(filterType);
                } else if (FilterType.LINKED_ASSETS == filterType) {
                    configurator = new LinkedAssetsFilterConfiguration();
                } else if (FilterType.TICKET_STATUS == filterType) {
                    configurator = new TicketStatusFilterConfiguration();
                } else if (FilterType.OUTAGE_ITEM == filterType) {
                    configurator = new LinkedOutageFilterConfiguration();
                }
                // An unmatched type leaves configurator null, so setModel is guarded here, unlike
                // in the branches that always construct an object.
                if (configurator != null) {
                    configurator.setModel(model);
                }
            } else if (filterType == FilterType.MASTER_TICKET_CONSOLE) {
                configurator = new MasterConsoleConfiguration(person);
                configurator.setModel(model);
            } else if (filterType == FilterType.KNOWLEDGE_CONSOLE) {
                // The only branch that uses knowledgeWorkspaces; templates also go to the
                // knowledge search branch.
                configurator = new KnowledgeConsoleConfiguration(person, templates, knowledgeWorkspaces);
                configurator.setModel(model);
            } else if (filterType == FilterType.ASSET_CONSOLE) { //works if person != null
                configurator = new AssetConsoleConfiguration(person, false);
                configurator.setModel(model);
            } else if (filterType == FilterType.ADVANCED_CI_SEARCH) {
                // The concrete type is kept in a local so setShowPreset, and below
                // setShowCodeScan, can be called on it; configurator refers to the same object and
                // is what gets returned.
                AssetConsoleConfiguration assetConsoleConfiguration = new AssetConsoleConfiguration(person, true);
                configurator = assetConsoleConfiguration;
                assetConsoleConfiguration.setModel(model);
                assetConsoleConfiguration.setShowPreset(true);
            } else if (filterType == FilterType.ADVANCED_CI_SEARCH_WITH_CODESCAN) {
                AssetConsoleConfiguration assetConsoleConfiguration = new AssetConsoleConfiguration(person, true);
                configurator = assetConsoleConfiguration;
                assetConsoleConfiguration.setModel(model);
                assetConsoleConfiguration.setShowPreset(true);
                assetConsoleConfiguration.setShowCodeScan(true);
            } else if (filterType == FilterType.ADVANCED_CI_SEARCH_VISUALIZATION) {
                // Uses the four-argument constructor with a fixed string and a second false flag,
                // and is the only advanced CI variant that turns presets off.
                AssetConsoleConfiguration assetConsoleConfiguration = new AssetConsoleConfiguration(person,
                        true, "linkedAssetItemsFragment.assetvisualization", false);
                configurator = assetConsoleConfiguration;
                assetConsoleConfiguration.setShowPreset(false);
                assetConsoleConfiguration.setModel(model);
            } else if (filterType == FilterType.ADVANCED_CI_WITHOUT_SEARCH_KEYWORD) {
                // Differs from ADVANCED_CI_WITHOUT_SEARCH only in using the four-argument
                // constructor with a null string and false.
                AssetConsoleConfiguration assetConsoleConfiguration = new AssetConsoleConfiguration(person, false, null, false);
                configurator = assetConsoleConfiguration;
                assetConsoleConfiguration.setShowPreset(true);
                assetConsoleConfiguration.setModel(model);
            } else if (filterType == FilterType.ADVANCED_CI_WITHOUT_SEARCH) {
                AssetConsoleConfiguration assetConsoleConfiguration = new AssetConsoleConfiguration(person,
                        false);
                configurator = assetConsoleConfiguration;
                assetConsoleConfiguration.setShowPreset(true);
                assetConsoleConfiguration.setModel(model);
            } else if (isGlobalSearchSubtype(filterType)) {
                // The person is not passed here; the leading true is the only difference from the
                // person-less global search branch.
                configurator = new GlobalSearchFilterConfiguration(true, filterType);
                configurator.setModel(model);
            }
        }

        return configurator;
    }

    public static void showAsDialog(Fragment parentFragment, DialogFragment filterDialog) {
        // Does nothing if either argument is null.
        if (parentFragment != null && filterDialog != null) {
            // getArguments returns null for a dialog created without an arguments bundle, so one
            // must be set before this call or this line throws NullPointerException.
            filterDialog.getArguments().putBoolean("show clear all", true);
            // Request code 0 lets the dialog reach parentFragment through getTargetFragment.
            filterDialog.setTargetFragment(parentFragment, 0);

            // Uses the dialog's current tag, which is null if it has never been added.
            SmartItUtils.showDialogReplacing(filterDialog, parentFragment.getFragmentManager(), filterDialog.getTag());
        }
    }

    public static void showAsActivity(Fragment parentFragment, FilterModel filterModel, FilterType filterType, Class<?> dstClass, boolean showClearAll) {
        // Skips launching silently when the parent or model is null; filterType and dstClass are
        // not checked.
        if (parentFragment != null && filterModel != null) {
            final Intent showFilterIntent = new Intent(parentFragment.getActivity(), dstClass);
            showFilterIntent.putExtra("filter.utils.extra.model", filterModel);
            showFilterIntent.putExtra("filter.utils.extra.type", filterType);
            showFilterIntent.putExtra("show clear all", showClearAll);
            // The result comes back to parentFragment's onActivityResult with request code 1001.
            parentFragment.startActivityForResult(showFilterIntent, 1001);
        }
    }

    /**
     * Travels in intents as a Serializable extra; enum constants serialize by name, so renaming
     * one breaks values already stored, while reordering constants does not.
     */
    public enum FilterType implements Serializable {
        GLOBAL_SEARCH,
        GLOBAL_SEARCH_SHORT_TYPE_BLOCK,
        GLOBAL_SEARCH_WITHOUT_TYPE_BLOCK,
        UPDATE_PANEL,
        MASTER_TICKET_CONSOLE,
        LINKED_ITEMS,
        LINKED_ITEMS_INCIDENT,
        LINKED_ITEMS_ASSET,
        LINKED_ITEMS_CHANGE,
        LINKED_ITEMS_PROBLEM,
        LINKED_ITEMS_KNOWN_ERROR,
        LINKED_ASSETS,
        ACTIVITY_PERSON,
        ACTIVITY_INCIDENT,
        ACTIVITY_ASSET,
        ACTIVITY_WORK_ORDER,
        ACTIVITY_SERVICE_REQUEST,
        ACTIVITY_TASK,
        ACTIVITY_CHANGE,
        ACTIVITY_PROBLEM,
        ACTIVITY_KNOWN_ERROR,
        ACTIVITY_KNOWLEDGE_ARTICLE,
        TICKET_STATUS,
        KNOWLEDGE_CONSOLE,
        KNOWLEDGE_SEARCH,
        OUTAGE_ITEM,
        CI_ADVANCED_SEARCH_ITEM,
        RELATED_OUTAGE,
        ASSET_CONSOLE,
        ADVANCED_CI_SEARCH,
        ADVANCED_CI_SEARCH_WITH_CODESCAN,
        ADVANCED_CI_WITHOUT_SEARCH,
        ADVANCED_CI_WITHOUT_SEARCH_KEYWORD,
        ADVANCED_CI_SEARCH_VISUALIZATION,
        GLOBAL_SEARCH_SBE_ONLY_BLOCK,
        ACTIVITY_SB_REQUEST,
        ACTIVITY_VENDOR_INCIDENT,
        ACTIVITY_VENDOR_CRQ,
        ACTIVITY_VENDOR_WO,
        ACTIVITY_VENDOR_PROBLEM,
        ACTIVITY_RELEASE,
        ACTIVITY_RELEASE_ACTIVITY,
        LINKED_ITEMS_KNOWLEDGE,
        LINKED_ITEMS_RELEASE
    }
}
