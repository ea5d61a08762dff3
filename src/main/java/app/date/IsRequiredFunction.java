/*
 * Answers whether a named form field is required, as "1.0" or "0.0". Outside a DrawerActivity it
 * returns "0.0". The status reason fields are required when TicketHelper reports the activity's
 * updated status as final for the record type, and resolution when it reports the incident done.
 * Other fields use the form widget's required state, then the custom-field "required" flag,
 * defaulting to "0.0".
 */
package app.date;

import android.content.Context;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.widget.CategorizationWidget;
import com.zaldetra.myitsm.components.widget.FlyWidget;

import app.util2.TicketHelper;
import app.util2.MetadataRepository;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class IsRequiredFunction extends a_2 {
    public static final String TAG = "d.b.a.j.k";
    public Context context;
    public String recordType;
    
    public IsRequiredFunction(Context context, String recordType) {
        super();
        this.context = context;
        this.recordType = recordType;
    }

    @Override
    public String getName() {
        return "ISREQUIRED";
    }

    @SuppressWarnings("boxing")
    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(TAG+", execute: "+expression);
        ArrayList<String> exprList = d.e.a.a.d.d.a.a_2.b(expression, ',');

        // The message names the function, unlike the sibling checks, which say only "Invalid
        // parameters".
        if (exprList.size() != 1) {
            throw new FunctionException("ISREQUIRED has invalid parameters");
        }

        String id = d.e.a.a.d.d.a.a_2.a(exprList.get(0));
        id = id.replaceAll("'", "");
        
        if (!(context instanceof DrawerActivity)){
            return new c_2("0.0", 2);
        }
        
        // The status is fetched for every field, but only the status reason and resolution
        // branches use it.
        String status = ((DrawerActivity)context).getUpdatedStatus();
        
        // Both reason fields test the same updated status with isFinalStatus; no separate task
        // status is consulted.
        if ("statusReason".equalsIgnoreCase(id) || "taskStatusReason".equalsIgnoreCase(id)){
            boolean isFinal = TicketHelper.isFinalStatus(recordType, status);
            if (isFinal){
                return new c_2("1.0", 2);
            } else {
                return new c_2("0.0", 2);
            }
        } else if ("resolution".equalsIgnoreCase(id)){
            boolean isDone = TicketHelper.isIncidentDone(recordType, status);
            if (isDone){
                return new c_2("1.0", 2);
            } else {
                return new c_2("0.0", 2);
            }
        } else {
            FlyWidget widget = ((DrawerActivity)context).getFormView().findWidgetByName(id);
            
            if (widget!=null){
                boolean required;
                if (widget instanceof CategorizationWidget){
                    // A categorization widget is asked for the "required" flag of this id instead
                    // of its own required state.
                    required = ((CategorizationWidget)widget).isFieldFlagSet(id, "required");
                } else {
                    required = widget.isRequired();
                }            
                String result = required? "1.0":"0.0";            
                return new c_2(result, 2);
                
            } else {
                // Reads the "required" custom-field value; only a Boolean decides, and anything
                // else falls through to "0.0".
                Object fieldEditable = MetadataRepository.getCustomFieldValue(recordType, id, "required");
                if (fieldEditable != null && fieldEditable instanceof Boolean){                        
                    String result = (Boolean)fieldEditable? "1.0":"0.0";            
                    return new c_2(result, 2);
                }
            }           
        }
                
        return new c_2("0.0", 2);
    }

}
