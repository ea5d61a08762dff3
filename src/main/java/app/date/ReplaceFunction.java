/*
 * Replaces each occurrence of the second argument in the first with the third and returns the
 * text; exactly three arguments are required.
 */
package app.date;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;

public class ReplaceFunction extends a_2 {

    @Override
    public String getName() {
        return "REPLACE";
    }

    @Override
    public c_2 a(final d_2 evaluator, String expression, final String arguments) throws FunctionException {
        ArrayList<String> argsList = d.e.a.a.d.d.a.a_2.b(arguments, ',');

        if (argsList.size() != 3) {
            throw new FunctionException("Invalid parameters");
        }

        String mainString = d.e.a.a.d.d.a.a_2.d(argsList.get(0), evaluator.d_4);
        String whatToReplace = d.e.a.a.d.d.a.a_2.d(argsList.get(1), evaluator.d_4);
        String whichToReplace = d.e.a.a.d.d.a.a_2.d(argsList.get(2), evaluator.d_4);        

        // String.replace is literal, not a regular expression: "a.b" with "." and "-" gives "a-b",
        // and an empty target puts the replacement around every character, so "ab" with "" and "x"
        // gives "xaxbx".
        String result = mainString.replace(whatToReplace, whichToReplace);
        
        return new c_2(result, 1);
    }
}
