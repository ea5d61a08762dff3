/*
 * Stand-in (stubs/): the argument helpers of the app's expression engine (g.b.a), handing on to
 * jeval 0.9.4's FunctionHelper.
 */
package d.e.a.a.d.d.a;

import java.util.ArrayList;

import net.sourceforge.jeval.function.FunctionException;
import net.sourceforge.jeval.function.FunctionHelper;

public class a_2 {

    /** The arguments split at the delimiter, as text. */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> b(String arguments, char delimiter) throws FunctionException {
        return FunctionHelper.getStrings(arguments, delimiter);
    }

    /** The arguments split at the delimiter, as Double values. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Object> a(String arguments, char delimiter) throws FunctionException {
        return FunctionHelper.getDoubles(arguments, delimiter);
    }

    /** One argument trimmed and taken out of its quotes. */
    public static String d(String argument, char quoteCharacter) throws FunctionException {
        return FunctionHelper.trimAndRemoveQuoteChars(argument, quoteCharacter);
    }

    /** The name an argument is written with: #{Name} gives Name, anything else is trimmed. */
    public static String a(String argument) {
        String name = argument.trim();
        if (name.startsWith("#{") && name.endsWith("}")) {
            name = name.substring(2, name.length() - 1).trim();
        }
        return name;
    }
}
