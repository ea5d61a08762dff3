/*
 * Answers whether a named form field is read-only, as "1.0" or "0.0", using the "editable" flag
 * with its sense inverted. Outside a DrawerActivity it returns "0.0". For the status reason and
 * resolution fields, a non-editable status field or a non-editable field itself makes the field
 * read-only. Other fields go to the form widget, then to custom-field metadata.
 */
package app.date;

import android.content.Context;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.widget.CategorizationWidget;
import com.zaldetra.myitsm.components.widget.FlyWidget;

import app.util2.MetadataRepository;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class IsReadOnlyFunction extends a_2 {
    public static final String TAG = "d.b.a.j.j";
    public Context context;
    public String recordType;
    
    public IsReadOnlyFunction(Context context, String recordType) {
        super();
        this.context = context;
        this.recordType = recordType;
    }

    @Override
    public String getName() {
        return "ISREADONLY";
    }

    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(TAG+", execute: "+expression);
        ArrayList<String> exprList = d.e.a.a.d.d.a.a_2.b(expression, ',');

        // Exactly one field name is accepted; quotes are stripped from it next.
        if (exprList.size() != 1) {
            throw new FunctionException("Invalid parameters");
        }

        String id = d.e.a.a.d.d.a.a_2.a(exprList.get(0));
        id = id.replaceAll("'", "");
        
        if (!(context instanceof DrawerActivity)){
            return new c_2("0.0", 2);
        }
        
        if ("statusReason".equalsIgnoreCase(id) || "resolution".equalsIgnoreCase(id) || "taskStatusReason".equalsIgnoreCase(id)){
            String statusField = "taskStatusReason".equalsIgnoreCase(id)? "taskStatus":"status";
            
            Object fieldEditable = MetadataRepository.getCustomFieldValue(recordType, statusField, "editable");
            // A Boolean false "editable" on taskStatus or status makes the dependent field
            // read-only at once; true, null or non-Boolean values move on to the field's own flag.
            if (fieldEditable != null && fieldEditable instanceof Boolean && !(Boolean)fieldEditable){
                return new c_2("1.0", 2);
            }
            
            fieldEditable = MetadataRepository.getCustomFieldValue(recordType, id, "editable");
            if (fieldEditable != null && fieldEditable instanceof Boolean && !(Boolean)fieldEditable){
                return new c_2("1.0", 2);
            }
        } else {
            FlyWidget widget = ((DrawerActivity)context).getFormView().findWidgetByName(id);
            
            if (widget!=null){
                boolean readOnly;
                if (widget instanceof CategorizationWidget){
                    // Read-only is the negation of editable, so a categorization flag that is not
                    // set yields "1.0".
                    readOnly = !((CategorizationWidget)widget).isFieldFlagSet(id, "editable");
                } else {
                    readOnly = !widget.isEditable();
                }                
                String result = readOnly? "1.0":"0.0";            
                return new c_2(result, 2);
            
            } else {
                Object fieldEditable = MetadataRepository.getCustomFieldValue(recordType, id, "editable");
                if (fieldEditable != null && fieldEditable instanceof Boolean){                        
                    // The metadata flag is inverted: editable true gives "0.0" and false gives
                    // "1.0"; without a Boolean the result falls to "0.0" below.
                    String result = (Boolean)fieldEditable? "0.0":"1.0";            
                    return new c_2(result, 2);
                }
            }           
        }
                
        // Reached for status fields that no metadata marks non-editable, and for fields with
        // neither a widget nor a Boolean flag.
        return new c_2("0.0", 2);
    }

}
