/*
 * Reports whether a field is in the set of changed fields, as "1.0" if so and "0.0" otherwise. The
 * set is kept by reference, so entries added after construction are seen by later calls.
 */
package app.date;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;
import java.util.Set;

import net.sourceforge.jeval.function.FunctionException;

public class OnChangeFunction extends a_2 {    
    static {
        String name = IsRequiredFunction.class.getName();
    }

    public Set<String> changedFields;

    public OnChangeFunction(String recordType, Set<String> changedFields) {
        this.changedFields = changedFields;
    }

    @Override
    public String getName() {
        return "ONCHANGE";
    }

    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        ArrayList<String> exprList = d.e.a.a.d.d.a.a_2.b(expression, ',');

        if (exprList.size() != 1) {
            throw new FunctionException("Invalid parameters");
        }

        String id = d.e.a.a.d.d.a.a_2.a(exprList.get(0));
        id = id.replaceAll("'", "");
        
        // Quotes are stripped first, so the expression 'status' matches a set entry "status".
        if (!changedFields.contains(id)) {
            return new c_2("0.0", 2);
        }
        return new c_2("1.0", 2);
    }
}
