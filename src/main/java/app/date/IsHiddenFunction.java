/*
 * Answers whether a named form field is hidden, as "1.0" or "0.0". Outside a DrawerActivity the
 * answer is always "0.0". The statusReason, taskStatusReason and resolution fields are judged from
 * record-type metadata and the activity's updated status. Any other field is read from the
 * matching form widget, then from its custom-field "hide" value, and is "0.0" when neither exists.
 */
package app.date;

import android.content.Context;
import android.text.TextUtils;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.widget.CategorizationWidget;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import app.util2.MetadataRepository;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class IsHiddenFunction extends a_2 {
    public static final String TAG = "d.b.a.j.i";
    /**
     * Only a DrawerActivity yields real answers; its form view and updated status are read fresh
     * on each call.
     */
    public Context context;
    /**
     * Record type key passed to every MetadataRepository lookup in this function.
     */
    public String recordType;
    
    public IsHiddenFunction(Context context, String recordType) {
        super();
        this.context = context;
        this.recordType = recordType;
    }
    
    @Override
    public String getName() {
        return "ISHIDDEN";
    }

    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(TAG+", execute: "+expression);
        ArrayList<String> exprList = d.e.a.a.d.d.a.a_2.b(expression, ',');

        // Exactly one field name is accepted; any other count throws.
        if (exprList.size() != 1) {
            throw new FunctionException("Invalid parameters");
        }

        String id = d.e.a.a.d.d.a.a_2.a(exprList.get(0));
        // Single quotes are stripped, so 'resolution' and resolution name the same field.
        id = id.replaceAll("'", "");
        
        // Checked before any metadata lookup, so outside the drawer every field reads as visible.
        if (!(context instanceof DrawerActivity)){
            return new c_2("0.0", 2);
        }
        
        if ("statusReason".equalsIgnoreCase(id) || "resolution".equalsIgnoreCase(id) || "taskStatusReason".equalsIgnoreCase(id)){
            // taskStatusReason depends on the taskStatus field; statusReason and resolution depend
            // on status.
            String statusField = "taskStatusReason".equalsIgnoreCase(id)? "taskStatus":"status";
            boolean hide = false;
            Object fieldHide = MetadataRepository.getCustomFieldValue(recordType, statusField, "hide");
            // Only a Boolean true here hides the dependent field outright, without looking at the
            // current status.
            if (fieldHide != null && fieldHide instanceof Boolean && (Boolean)fieldHide){
                hide = true;
            } else {
                String status = ((DrawerActivity)context).getUpdatedStatus();
                if ("statusReason".equalsIgnoreCase(id) || "taskStatusReason".equalsIgnoreCase(id)){
                    // status reasons are hidden unless the current status offers some
                    boolean empty = true;
                    TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(recordType);
                    // An empty status or missing metadata leaves empty true, so the reason field
                    // is hidden.
                    if (!TextUtils.isEmpty(status) && metadata != null){
                        ArrayList<TicketMetadataItem> statuses = metadata.getStatuses();
                                           
                        if (statuses != null && !statuses.isEmpty()){       
                            for (TicketMetadataItem _status: statuses){
                                // Names match case-insensitively, and the first matching entry
                                // with a non-empty reason list shows the field; e.g. status
                                // "Pending" against an entry "pending" with two reasons sets empty
                                // to false.
                                if (_status.getName().equalsIgnoreCase(status)
                                        && _status.getStatusReasons() != null && !_status.getStatusReasons().isEmpty()){
                                    empty = false;                    
                                    break;
                                }
                            }
                        }
                    }
                    
                    if (empty){
                        hide = true;
                    }                 
                }
                                
                if (!hide){
                    // Resolution is hidden while the status is Assigned, In Progress, Pending or
                    // Cancelled in any letter case; any other status, including an empty one,
                    // leaves it visible.
                    if ("resolution".equalsIgnoreCase(id)){
                        if ("Assigned".equalsIgnoreCase(status) || 
                            "In Progress".equalsIgnoreCase(status) || 
                            "Pending".equalsIgnoreCase(status) || 
                            "Cancelled".equalsIgnoreCase(status)){                            
                            hide = true;
                        }
                    }
                }   
            }            
            return new c_2(hide?"1.0":"0.0", 2);
        } else {
            FlyWidget widget = ((DrawerActivity)context).getFormView().findWidgetByName(id);
            if (widget!=null){
                boolean hide;
                // A categorization widget is asked for the "hide" flag of this id instead of its
                // own hidden state.
                if (widget instanceof CategorizationWidget){
                    hide = ((CategorizationWidget)widget).isFieldFlagSet(id, "hide");
                } else {
                    hide = widget.isHidden();
                }            
                String result = hide? "1.0":"0.0";            
                return new c_2(result, 2);
            } else {
                // With no widget on the form, a Boolean "hide" value decides; an absent or
                // non-Boolean value falls through to "0.0".
                Object fieldHide = MetadataRepository.getCustomFieldValue(recordType, id, "hide");
                if (fieldHide != null && fieldHide instanceof Boolean){                        
                    String result = (Boolean)fieldHide? "1.0":"0.0";            
                    return new c_2(result, 2);
                }
            }           
        }
                
        return new c_2("0.0", 2);
    }
}
