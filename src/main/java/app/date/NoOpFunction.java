/*
 * Returns an empty string result for any input, with no argument checks, so a NOOP call never
 * throws.
 */
package app.date;

import g.b.a.a.a_2;
import g.b.a.a.c_2;
import g.b.a.d_2;

import net.sourceforge.jeval.function.FunctionException;

public class NoOpFunction extends a_2 {    
    
    public NoOpFunction() {
    }

    @Override
    public String getName() {
        return "NOOP";
    }

    @Override
    public c_2 a(final d_2 evaluator, String expression, final String arguments) throws FunctionException {
        String result = "";
        return new c_2(result, 1);
    }

}
