/*
 * Translates a selection value to its display label for a field of the record type. The expression
 * names the field, the argument gives the value, and the field's "options" metadata is searched
 * for an option of that name. When one is found its label is returned; otherwise the value comes
 * back unchanged.
 */
package app.date;

import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;

import app.util2.MetadataRepository;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.function.FunctionException;

public class SelectionLabelFunction extends a_2 {    
    public String recordType;
    
    public SelectionLabelFunction(String recordType) {
        super();
        this.recordType = recordType;
    }

    @Override
    public String getName() {
        return "SELECTIONLABEL";
    }

    @Override
    public c_2 a(final d_2 evaluator, String expression, final String arguments) throws FunctionException {
        ArrayList<String> argsList = d.e.a.a.d.d.a.a_2.b(arguments, ',');
        ArrayList<String> exprList = d.e.a.a.d.d.a.a_2.b(expression, ',');
        
        if (argsList.size() != 1 || exprList.size() != 1) {
            throw new FunctionException("Invalid parameters");
        }
      
        String field = d.e.a.a.d.d.a.a_2.a(exprList.get(0));  
        
        @SuppressWarnings("unchecked")
        List<CustomFieldLabel> options = (List<CustomFieldLabel>) MetadataRepository.getCustomFieldValue(recordType, field, "options"); 
                
        // result starts as the value, so an unmatched value or a missing options list returns it
        // as is; e.g. "X" with no option named "X" yields "X".
        String result = d.e.a.a.d.d.a.a_2.d(argsList.get(0), evaluator.d_4);
        if (options!=null){
            for (CustomFieldLabel option: options){
                // The first exact, case-sensitive name match supplies the label.
                if (option.getName().equals(result)){
                    result = option.getLabel();
                    break;
                }
            }
        }

        return new c_2(result, 1);
    }
}
