/*
 * Stand-in (stubs/): the app's expression engine, a jeval variant whose functions (g.b.a.a.a_2) are
 * also given their arguments as written and which tells a true/false result from a number. Parsing
 * and evaluation are handed on to jeval 0.9.4.
 */
package g.b.a;

import g.b.a.a.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.ArgumentTokenizer;
import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class d_2 extends Evaluator {
    /** The bound variables. */
    public Map c;
    public final char d_4;
    /** Kind of the latest function result (see c_2), -1 before any. */
    public int lastFunctionType = -1;
    // jeval passes a function's arguments through replaceVariables and processNestedFunctions
    // (in either order) just before it runs it: the older of the two texts is the written one.
    private String olderText;
    private String latestText;
    /** What the latest replaceVariables gave back, until the next text is noted. */
    private String replacedText;

    public d_2(char quoteCharacter, boolean loadMathVariables, boolean loadMathFunctions,
            boolean loadStringFunctions, boolean processNestedFunctions) {
        super(quoteCharacter, loadMathVariables, loadMathFunctions, loadStringFunctions,
                processNestedFunctions);
        c = getVariables();
        d_4 = quoteCharacter;
    }

    public void a(a_2 function) {
        putFunction(function);
    }

    public void a(String name, String value) {
        putVariable(name, value);
    }

    public void a() {
        clearVariables();
    }

    public c_2 a(String expression, boolean keepQuotes, boolean wrapStringFunctionResults)
            throws EvaluationException {
        lastFunctionType = -1;
        String result = evaluate(expression, keepQuotes, wrapStringFunctionResults);
        int type;
        if (isTrueFalse(expression.trim())) {
            type = 2;
        } else {
            try {
                Double.parseDouble(result);
                type = 0;
            } catch (NumberFormatException e) {
                type = 1;
            }
        }
        return new c_2(result, type);
    }

    public String writtenArguments() {
        return getProcessNestedFunctions() ? olderText : latestText;
    }

    @Override
    public String replaceVariables(String expression) throws EvaluationException {
        note(expression);
        return replacedText = super.replaceVariables(expression);
    }

    /** Evaluates each argument with an engine of this kind sharing functions and variables. */
    @Override
    protected String processNestedFunctions(String arguments) throws EvaluationException {
        // Arguments that replaceVariables has just filled in are evaluated as written: the engine
        // below binds each value after parsing, so a quote in a value can't end its literal early.
        String written = arguments == replacedText ? latestText : arguments;
        note(arguments);
        if (arguments.length() == 0) {
            return arguments;
        }
        d_2 argumentEngine = new d_2(d_4, isLoadMathVariables(), getLoadMathFunctions(),
                getLoadStringFunctions(), true);
        argumentEngine.setFunctions(getFunctions());
        argumentEngine.setVariables(getVariables());
        argumentEngine.setVariableResolver(getVariableResolver());
        List<String> evaluated = new ArrayList<>();
        ArgumentTokenizer tokenizer = new ArgumentTokenizer(written, ',');
        while (tokenizer.hasMoreTokens()) {
            try {
                evaluated.add(argumentEngine.evaluate(tokenizer.nextToken().trim()));
            } catch (Exception e) {
                throw new EvaluationException(e.getMessage(), e);
            }
        }
        StringBuilder joined = new StringBuilder();
        for (String argument : evaluated) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(argument);
        }
        return joined.toString();
    }

    private void note(String text) {
        olderText = latestText;
        latestText = text;
        replacedText = null;
    }

    /**
     * True when the outermost operation is a comparison, a logical operator or a negation (they
     * bind loosest), or when the whole expression is one call of a function that answered true or
     * false.
     */
    private boolean isTrueFalse(String expression) {
        String s = expression;
        while (s.startsWith("(") && closingParenthesis(s, 0) == s.length() - 1) {
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.startsWith("!") && !s.startsWith("!=")) {
            return true;
        }
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == d_4) {
                quoted = !quoted;
            } else if (!quoted) {
                if (ch == '(') {
                    depth++;
                } else if (ch == ')') {
                    depth--;
                } else if (depth == 0 && "=!<>&|".indexOf(ch) >= 0) {
                    return true;
                }
            }
        }
        int open = s.indexOf('(');
        return open > 0 && s.substring(0, open).trim().matches("[A-Za-z_][\\w.]*")
                && closingParenthesis(s, open) == s.length() - 1 && lastFunctionType == 2;
    }

    private int closingParenthesis(String s, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == d_4) {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
