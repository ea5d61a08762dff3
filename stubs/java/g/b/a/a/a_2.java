/*
 * Stand-in (stubs/): a function of the app's expression engine (see g.b.a.d_2). It is given the
 * engine, its arguments as written in the expression and its arguments once evaluated; jeval 0.9.4
 * calls it through execute.
 */
package g.b.a.a;

import g.b.a.d_2;

import net.sourceforge.jeval.Evaluator;
import net.sourceforge.jeval.function.Function;
import net.sourceforge.jeval.function.FunctionConstants;
import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionResult;

public abstract class a_2 implements Function {

    public abstract c_2 a(d_2 evaluator, String expression, String arguments) throws FunctionException;

    @Override
    public FunctionResult execute(Evaluator evaluator, String arguments) throws FunctionException {
        d_2 engine = (d_2) evaluator;
        c_2 result = a(engine, engine.writtenArguments(), arguments);
        engine.lastFunctionType = result.b;
        // jeval knows numbers and text only: true/false travels as the number 1.0 or 0.0
        return new FunctionResult(result.a, result.b == 1
                ? FunctionConstants.FUNCTION_RESULT_TYPE_STRING
                : FunctionConstants.FUNCTION_RESULT_TYPE_NUMERIC);
    }
}
