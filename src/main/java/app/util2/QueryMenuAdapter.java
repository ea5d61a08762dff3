/*
 * Searchable drop-down adapter that loads query-menu items from a bound data service for a dynamic
 * selection field. On a filter change it first builds a map of dependency names to values, if none
 * exists yet. Values come from overrides, then the current field values, then ticket fields
 * reached through the out-of-the-box mapping, and static selection values become option indexes.
 * It then unsubscribes any earlier request and starts a menuExpand call, whose results go to
 * QueryMenuDataListener. Rows show the item label, with the full path in the closed view, and an
 * empty label on a required field is flagged as an error.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.Dependency;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.QueryMenuItemResponse;

import app.adapters.SearchableArrayAdapter;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryMenuAdapter extends SearchableArrayAdapter<QueryMenuItem> {

    public final DataServiceConnection controller;
    public final DataListener<QueryMenuItemResponse[]> menuListener;
    /**
     * Latest menuExpand request; it is replaced on each search and kept so it can be unsubscribed.
     */
    public InProgress<QueryMenuItemResponse[]> menuCall;
    public CustomFieldMetadata metadata;
    public Map<String, Object> values;
    public Map<String, Object> overrides;
    /**
     * Built at most once, while null; a mapping given to the constructor or built by an earlier
     * search is reused unchanged for every later query.
     */
    public Map<String, Object> dependencyMapping;
    public BaseTicketItem ticketItem;
    public String ticketType;
    /**
     * Reported through isBusy; the constructor starts it as false.
     */
    public boolean loading;

    public QueryMenuAdapter(Context context, CustomFieldMetadata metadata, String noResultsMessage,
            Map<String, Object> values,
            Map<String, Object> overrides, BaseTicketItem ticketItem, String ticketType,
            Map<String, Object> dependencyMapping) {

        super(context, 0);
        this.loading = false;
        this.values = values;
        this.overrides = overrides;
        this.ticketItem = ticketItem;
        this.ticketType = ticketType;
        this.metadata = metadata;
        this.dependencyMapping = dependencyMapping;
        this.searchMode = true;

        // The listener is created before the connection is bound, so a request can be sent as soon
        // as the controller reports it is bound.
        this.menuListener = new QueryMenuDataListener(this);
        this.controller = new DataServiceConnection(context, this);
        this.controller.bind();
    }

    @Override
    public boolean isBusy() {
        return loading;
    }

    @Override
    public void onRefresh() {
        // Nothing is unsubscribed or unbound unless a search has already created menuCall, so the
        // connection stays bound if no query ran.
        if (this.controller != null && this.controller.isBound() && menuCall != null) {
            this.controller.getProvider().unsubscribe(menuCall);
            this.controller.unbind();
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused and a new one is inflated only when none is given.
        if (convertView == null) {
            convertView =
                    UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent,
                            false);
        }

        TextView content = (TextView) convertView.findViewById(android.R.id.text1);
        ViewStyler.styleSingleLineText(getContext(), content, false);
        final QueryMenuItem item = getItem(position);
        if (item != null) {
            content.setText(item.getLabel());
            // setError(null) in the other branch clears an error a recycled view may carry from an
            // earlier row.
            if ((metadata).isRequired()
                && TextUtils.isEmpty(item.getLabel())) {
                content.setError(getContext().getResources().getString(R.string.required_field));
            } else {
                content.setError(null);
            }

        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView =
                    UiHelpers.inflateAdapterLayout(this, R.layout.simple_spinner_item, parent,
                            false);
        }

        TextView content = (TextView) convertView.findViewById(android.R.id.text1);
        ViewStyler.styleMultiLineText(getContext(), content, false);
        QueryMenuItem item = getItem(position);
        if (item == null) {
            return convertView;
        }
        // The full path is put before the label with no separator, so a path "Hardware>" and a
        // label "Laptop" show "Hardware>Laptop"; an empty path shows the label alone.
        StringBuilder sb = UiHelpers.newStringBuilder(
                TextUtils.isEmpty(item.getFullPathLabel()) ? "" : item.getFullPathLabel());
        sb.append(item.getLabel());
        content.setText(sb.toString());

        // Same required check as the drop-down rows, so the closed spinner also shows the error
        // for an empty label.
        if ((metadata).isRequired()
            && TextUtils.isEmpty(item.getLabel())) {
            content.setError(getContext().getResources().getString(R.string.required_field));
        } else {
            content.setError(null);
        }
        return convertView;
    }

    // Maps a selection value to the index of the matching option (last match wins, 0 if none).
    public final Object resolveOptionIndex(Object value, CustomFieldMetadata newMetadata) {
        
        // Options on the metadata take priority; only when they are absent does it fall back to
        // the repository's label map for this ticket type and field name.
        List<CustomFieldLabel> labels = new ArrayList<>();
        if ((newMetadata).getOptions() != null) {
            List<CustomFieldLabel> options = newMetadata.getOptions();
            if (options != null) {
                labels.addAll(options);
            }
        } else {
            
            CustomFieldLabelMap labelMap = MetadataRepository.getCustomFieldLabel(ticketType,
                    newMetadata.getName(), null);
            Map<Integer, CustomFieldLabel> map = labelMap != null ? labelMap.getOptionsMap() : null;
            if (map != null) {
                
                labels.addAll(map.values());
            }
        }
        // Sorts ascending by getIndex, so the scan below visits options in index order.
        Collections.sort(labels, (lhs, rhs) -> lhs.getIndex() < rhs.getIndex() ? -1 :  1);
        
        int optionIndex = 0;

        // The name match ignores case. With options "High" at index 0 and "Low" at index 2, the
        // value "low" gives 2, while "high" gives 0, which is the same result as no match.
        for (int i = 0; i < labels.size(); i++) {
            CustomFieldLabel labelObj = labels.get(i);
            if (value != null && value.toString().equalsIgnoreCase(labelObj.getName())) {
                optionIndex = labelObj.getIndex();
            }
        }

        return optionIndex;
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onFilterCriteriaChanged(final String queryString) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(
                    "QueryMenuBlock,onTriggerSearch queryText=" + queryString);

        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(
                            "QueryMenuBlock,  QueryMenuBlock. loadData queryString="
                                    + queryString);
        if (controller != null && controller.isBound()) {
            // The menu name is read before the type check but used only for dynamic selection
            // fields.
            final String menuName = metadata.getMenu();
            
            // Fields of other types only log an error and send no request.
            if (!"dynamicSelectionField".equalsIgnoreCase(metadata.getType())) {
                if (SmartItUtils.loggingEnabled)
                    SmartItUtils.logger.error("QueryMenuBlock,  FIXME : use other API call ");
                
            } else {
                
                // The ticket metadata supplies the out-of-the-box mapping from dependency names to
                // ticket field paths.
                TicketMetadata meta = MetadataRepository.getTicketMetadataByType(ticketType);
                
                if (null == dependencyMapping) {
                    final Map<String, String[]> ootbMapping =
                            (meta.getOotbMapping());
                    Dependency[] dependencies = metadata.getDependency();
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info(
                                "QueryMenuBlock, updateDependencyMapping");
                    
                    // With no dependencies or an empty mapping, dependencyMapping stays null and
                    // the request is sent without dependency values.
                    if (null != dependencies && dependencies.length > 0) {
                        if (null != ootbMapping && ootbMapping.size() > 0) {
                            dependencyMapping = new HashMap<>();
                            for (Dependency dependency : dependencies) {
                                Object value = null;
                                // containsKey means an override holding null still skips the
                                // values map, so the ticket fallback below is tried next.
                                if (null != overrides
                                        && overrides.containsKey(dependency.getName())) {
                                    value = overrides.get(dependency.getName());
                                    if (null != value) {
                                        value = value.toString();
                                    }
                                } else {
                                    
                                    if (null != values) {
                                        
                                        value = values.get(dependency.getName());
                                        
                                        if (null != value) {
                                            // Numeric values are stored right away and skip both
                                            // the ticket fallback and the option lookup. A whole
                                            // number goes in as an Integer, so 3.0 becomes 3,
                                            // while 2.5 stays a Double.
                                            if (value instanceof Double) {
                                                Double doubleVal = (Double) value;
                                                int intVal = doubleVal.intValue();
                                                // Whole numbers are sent as integers
                                                if (Double.compare(intVal, doubleVal) == 0) {
                                                    
                                                    dependencyMapping.put(dependency.getName(), (intVal));
                                                } else {
                                                    dependencyMapping.put(dependency.getName(), value);
                                                }
                                                continue;
                                                
                                            }
                                            // Every other non-null value is sent in its string
                                            // form.
                                            value = value.toString();
                                        }
                                        if (SmartItUtils.loggingEnabled)
                                            SmartItUtils.logger.info(
                                                    "QueryMenuBlock,Using original value from custom field directly");
                                    }
                                }
                                // Tries each mapped ticket field path in order, and the first
                                // non-null value wins.
                                if (null == value && null != ticketItem) {
                                    
                                    String[] fields = ootbMapping.get(dependency.getName());
                                    if (null != fields) {
                                        
                                        for (String field : fields) {
                                            value = TicketFieldAccessor.getCompoundFieldValueWithGetters(ticketItem, field);
                                            if (null != value) {
                                                break;
                                            }
                                        }
                                        
                                    }
                                }
                                
                                // A value that was found is checked against the layout so that a
                                // static selection field sends its option index instead of its
                                // text.
                                if (value != null) {
                                    CustomViewMetaData layoutMetadata = MetadataRepository.getLayoutMetadata(ticketType);
                                    // With no layout metadata the whole mapping is dropped and the
                                    // loop stops, so the request carries no dependencies, even
                                    // those already mapped.
                                    if (null == layoutMetadata) {
                                        if (SmartItUtils.loggingEnabled)
                                            SmartItUtils.logger.info(
                                                    "QueryMenuBlock,No dependency mapping done, as required data not available  ");
                                        dependencyMapping = null;
                                        break;
                                    }
                                    CustomPanelMetadata[] customPanelMetadataArray = layoutMetadata.getPanels();
                                    boolean optionFound = false;
                                        
                                    // Looks for a staticSelectionField with the dependency's name,
                                    // either directly in a panel or as a member of a widget field,
                                    // and stops at the first match.
                                    for (CustomPanelMetadata currentPanelMetadata : customPanelMetadataArray) {
                                        // This check runs only at the start of each panel, so the
                                        // break here ends the search once the panel holding the
                                        // match is done.
                                        if (optionFound) {
                                            
                                            break;
                                        }
                                        if (null != currentPanelMetadata && currentPanelMetadata.getFields() != null) {
    
                                            for (CustomFieldMetadata customFieldMetadata : currentPanelMetadata
                                                    .getFields()) {
                                                if (null != customFieldMetadata) {
                                                    
                                                    if ("widget"
                                                        .equalsIgnoreCase(customFieldMetadata
                                                                .getDataType())) {
                                                        if (null != customFieldMetadata.getMembers()
                                                            && customFieldMetadata.getMembers()
                                                            .size() > 0) {
                                                            for (CustomFieldMetadata member : customFieldMetadata
                                                                    .getMembers()) {
                                                                // Widget members are matched by the same name and
                                                                // type rules as top-level fields.
                                                                if (null != member
                                                                    && member.getName().equalsIgnoreCase(
                                                                            dependency.getName())
                                                                    && "staticSelectionField".equalsIgnoreCase(
                                                                        member.getType())) {
                                                                    // For example, the text "High" on a field whose
                                                                    // "High" option has index 0 is sent as 0.
                                                                    value = resolveOptionIndex(
                                                                            value, member);
                                                                    optionFound = true;
                                                                    break;
                                                                    
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        
                                                        if (dependency.getName().equalsIgnoreCase(
                                                                customFieldMetadata.getName())
                                                            && "staticSelectionField".equalsIgnoreCase(
                                                                customFieldMetadata.getType())) {
                                                            value = resolveOptionIndex(value,
                                                                    customFieldMetadata);
                                                            optionFound = true;
                                                            break;
                                                        }
    
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A dependency with no value anywhere is sent as an empty
                                    // string, so its key is still present in the request.
                                    value = "";
                                }
                                
                                // Values that match no static selection field are sent as found,
                                // usually as strings.
                                dependencyMapping.put(dependency.getName(), value);
                            }
                            
                        } else {
                            if (SmartItUtils.loggingEnabled)
                                SmartItUtils.logger.info(
                                        "QueryMenuBlock,No dependency mapping done, as required data not available  ");
                            dependencyMapping = null;
                        }
                    } else {
                        if (SmartItUtils.loggingEnabled)
                            SmartItUtils.logger.info(
                                    "QueryMenuBlock,No dependency mapping done, as required data not available  ");
                        dependencyMapping = null;
                    }
                }
                
                // The earlier request is unsubscribed before menuCall is replaced, so it can no
                // longer be reached afterwards.
                if (null != menuCall) {
                    if (SmartItUtils.loggingEnabled)
                        SmartItUtils.logger.info(
                                "QueryMenuBlock,  Unsubscribing previous expand call ");
                    controller.getProvider().unsubscribe(menuCall);
                }
                
                // A class id is sent only for asset tickets whose item is an AssetItemObject; in
                // every other case it is null.
                String assetClassId = (null != ticketType && ticketType.equals(TicketType.ASSET.getRaw())
                        && ticketItem instanceof AssetItemObject) ? ((AssetItemObject) ticketItem)
                        .getClassId() : null;
                
                // The new request is kept so that the next search or onRefresh can unsubscribe it.
                menuCall = controller.getProvider()
                        .menuExpand(menuListener, ticketType, menuName, queryString,
                                dependencyMapping, assetClassId);
                
            }
        }
    }
}
