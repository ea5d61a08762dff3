/*
 * Reports whether the session's current person belongs to a given group, giving "1.0" on a match
 * and "0.0" otherwise. The first argument is cast to an int, turned into text and compared against
 * each group id.
 */
package app.date;

import app.SessionState;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.NameId;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class InGroupFunction extends a_2 {
    
    @Override
    public String getName() {
        return "INGROUP";
    }
    
    @Override
    public c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException {
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("INGROUP, execute: "+arguments);
        int groupId = -1;
        
        try {
            ArrayList<Object> argsList = d.e.a.a.d.d.a.a_2.a(arguments, ',');

            // If the list is empty, its first entry is null, or the Double cast throws, groupId
            // stays -1 and is then compared as the text "-1".
            if ((argsList.size() > 0) && (argsList.get(0)!=null)) {
                groupId = (int)(double)(Double)argsList.get(0);
            }
        } catch (Exception e) {            
        }

        SessionState sessionState = SessionState.getInstance();
        ArrayList<NameId> groups = sessionState.person.getGroups();
        boolean isInGroup = false;
        if (groups!=null){
            for (NameId group:groups){
                // Ids are compared as strings, so an argument of 12.0 becomes "12" and matches
                // only an id stored exactly as "12", not "012".
                if (String.valueOf(groupId).equals(group.getId())){
                    isInGroup = true;
                    break;
                }
            }
        }
                
        String result = isInGroup? "1.0":"0.0";
         
        return new c_2(result, 2);
    }
}
