/*
 * Evaluates a list of form expressions on a background thread as an Android AsyncTaskLoader and
 * hands the evaluated entries back through the loader callbacks. For each entry,
 * evaluateExpressions rewrites the text (quotes, null, $KEYWORD$ values, function arguments, and
 * $field references into #{...} variables). It then asks getFieldValue for each referenced field
 * and passes the name and value to the evaluator, before applyResult computes a boolean and/or
 * string result. The evaluator and fieldNameMap are reused for every entry, so entries are handled
 * one at a time in list order. The last finished list is kept in expressionResults and redelivered
 * by onStartLoading instead of evaluating again.
 */
package app.date;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import app.SessionState;
import app.util.SmartItUtils;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;
import app.util2.TicketFieldAccessor;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.widget.DateTimeFlyField;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.expression.ExpressionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.jeval.EvaluationException;

/**
 * Loader inputs are public fields set by the constructor; onStartLoading only forces a new load
 * while expressionResults is null, so changing inputs after a completed run does not trigger
 * re-evaluation there.
 */
public class ExpressionEvaluationLoader extends AsyncTaskLoader<List<ExpressionEntry>> {

    // RegEx to evaluate local dynamic keywords
    public final static Pattern	keywordPattern	= Pattern
                                                            .compile("\\$([A-Z]*?)\\$");

    // RegEx to evaluate Field Names from Expression
    public final static Pattern	fieldNamePattern		= Pattern
                                                                    .compile(
                                                                            "(?:^|\\W)\\$([a-zA-Z0-9\\_\\-\\/]+)+(?!\\w)",
                                                                            Pattern.CASE_INSENSITIVE);

    // RegEx to evaluate Field Names identified by
    // ISREADONLY, ISREQUIRED, ISHIDDEN, ONCHANGE function
    public final static Pattern	readOnlyPattern	= Pattern
                                                            .compile(
                                                                    "ISREADONLY\\((.*?)\\)",
                                                                    Pattern.CASE_INSENSITIVE);
    /**
     * Each of these four patterns captures the raw argument of one call lazily up to the first
     * ')', so ISHIDDEN($a) is matched whole, while an argument holding its own parentheses is cut
     * at the first closing one.
     */
    public final static Pattern	requiredPattern	= Pattern
                                                            .compile(
                                                                    "ISREQUIRED\\((.*?)\\)",
                                                                    Pattern.CASE_INSENSITIVE);
    public final static Pattern	hiddenPattern			= Pattern
                                                                    .compile(
                                                                            "ISHIDDEN\\((.*?)\\)",
                                                                            Pattern.CASE_INSENSITIVE);
    public final static Pattern	onChangePattern	= Pattern
                                                            .compile(
                                                                    "ONCHANGE\\((.*?)\\)",
                                                                    Pattern.CASE_INSENSITIVE);

    public Context													context;
    public BaseTicketItem											primaryItem;
    public BaseTicketItem											secondaryItem;
    /**
     * Form values consulted by getFieldValue after the mapped paths of both items give nothing; a
     * key present with a null value counts as an empty string.
     */
    public Map<String, Object>							fieldValues;

    public String													entityName;
    public String													mode;
    /**
     * When non-empty, only expressions that reference at least one of these fields are evaluated
     * and returned.
     */
    public HashSet<String>								changedFields;

    /**
     * Built once per loader and reused for every expression; field values are bound to it afresh
     * for each expression in evaluateExpressions.
     */
    public g.b.a.d_2							evaluator;
    public boolean											editFlag;

    /**
     * Input entries; they are read but not modified, since each evaluated result is a new
     * ExpressionEntry.
     */
    public List<ExpressionEntry>										expressions;
    /**
     * List from the last completed evaluateExpressions run and the list onStartLoading redelivers;
     * stays null until a run finishes.
     */
    public List<ExpressionEntry>										expressionResults;
    /**
     * Shared scratch map from a raw field name to the same name with non-word characters replaced
     * by '_'; cleared and refilled for each expression.
     */
    public Map<String, String>										fieldNameMap	= new HashMap<String, String>();

    /**
     * Only stores the arguments and builds the evaluator with its functions; no evaluation happens
     * until the loader is started.
     */
    public ExpressionEvaluationLoader(Context context,
            List<ExpressionEntry> expressions, String entityName,
            BaseTicketItem primary, BaseTicketItem secondary,
            Map<String, Object> values, String mode,
            HashSet<String> changedFields,
            boolean editFlag) {
        super(context);

        this.context = context;
        this.expressions = expressions;
        this.primaryItem = primary;
        this.secondaryItem = secondary;
        this.fieldValues = values;
        this.entityName = entityName;
        this.mode = mode;
        this.changedFields = changedFields;
        this.editFlag = editFlag;

        evaluator = new g.b.a.d_2('\'',
                false, false, false, true);

        // Each function object is passed to the evaluator once here; seven of the twelve receive
        // entityName, and OnChangeFunction also receives the changedFields set given to this
        // constructor.
        evaluator.a(new DateAddFunction());
        evaluator.a(new DateDiffFunction());
        evaluator.a(new ReplaceFunction());
        evaluator.a(new InGroupFunction());
        evaluator.a(new HasRoleFunction(entityName));
        evaluator.a(new NoOpFunction());
        evaluator.a(new IsRequiredFunction(context,
                entityName));
        evaluator.a(new IsHiddenFunction(context,
                entityName));
        evaluator.a(new IsReadOnlyFunction(context,
                entityName));
        evaluator.a(new SelectionIndexFunction(
                entityName));
        evaluator.a(new SelectionLabelFunction(entityName));
        evaluator.a(new OnChangeFunction(entityName, changedFields));
    }

    // System defined keywords, written as $KEYWORD$ in an expression
    public static final String[]	systemKeywords	= new String[] {
            "USER",
            "NULL",
            "HOMEURL",
            "MIDTIERURL",
            "NOW"
    };

    static {
        // list of operators, not referenced anywhere
        String[] globalFunctions = new String[] {
                "==",
                "+",
                "-",
                "*", "/", "%", "!=", "<", "<=", ">", ">=", "&&", "||", "!", "LIKE"
        };
    }

    /**
     * Static, so shared by every loader instance; supplies $NOW$ whenever mode is not "view", and
     * stays null until setTimestamp is first called.
     */
    public static String					timestamp;

    /**
     * Stores the millisecond value as its decimal text, e.g. 1234 becomes "1234", so it can be
     * pasted into an expression unquoted.
     */
    public static void setTimestamp(long timestamp) {
        ExpressionEvaluationLoader.timestamp = Long.toString(timestamp);
    }

    /**
     * Counts as true only when the result text parses to exactly 1.0; a non-numeric result, any
     * other number, or any exception during evaluation yields false, so a caller cannot tell an
     * error from a false condition.
     */
    public final boolean evaluateBooleanResult(
            String expression) {
        boolean isBoolean = false;
        try {
            g.b.a.c_2 result = evaluator
                    .a(
                            expression, true, true);
            try {
                Double booleanResult = new Double(
                        result.a);
                isBoolean = booleanResult == 1.0d;
            } catch (NumberFormatException e1) {
                // the result is not boolean so the exception is uninteresting
            }
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(
                        "{}, evaluation boole result= {}", "ExpressionEvaLoader", isBoolean);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(
                        "ExpressionEvaLoader, error in getBooleanResult: "
                                + expression + " , " + e.getMessage(), e);
            }
        }
        return isBoolean;
    }

    /**
     * Wraps a value in single quotes for the expression text; null and "" both become '' so an
     * empty value still forms a literal, e.g. abc becomes 'abc'.
     */
    public static String quote(String value) {
        return !TextUtils.isEmpty(value)
                ? ("'" + value + "'")
                : ("''");
    }

    /**
     * Returns the evaluated text reshaped by result type: a type-2 result becomes "true" only for
     * "1.0", and whole numbers lose their decimal part. Only EvaluationException is caught here,
     * giving null; other exceptions propagate to applyResult's caller.
     */
    public final String evaluateValueResult(
            String expression) {
        String expressionResult = null;
        g.b.a.c_2 result = null;
        try {
            result = evaluator.a(expression,
                    false, true);
            expressionResult = result.a;
        } catch (EvaluationException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("ExpressionEvaLoader", e);
            }
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{},  evaluation setvalue result={} ", "ExpressionEvaLoader", expressionResult);
        }
        // A null or empty result skips all reshaping and is returned as it is.
        if (result != null && !TextUtils.isEmpty(expressionResult)) {
            // result type 2 is a boolean result
            if (result.b == 2) {
                boolean value = result.a != null
                        && result.a.equals("1.0");
                expressionResult = Boolean.toString(value);
            } else {
                // Example: 3.0 becomes "3"; a value of 5e9 fails the int check (intValue clamps to
                // 2147483647) but equals its long value, so it becomes "5000000000"; 2.5 matches
                // neither and keeps its text.
                if (MetadataRepository.isNumeric(expressionResult)) {
                    try {
                        Double value = new Double(result.a);
                        if (value.intValue() == value) {
                            expressionResult = Integer.toString(value
                                    .intValue());
                        } else if (value.longValue() == value) {
                            expressionResult = Long.toString(value.longValue());
                        }
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.error(
                                    "ExpressionEvaLoader ", e);
                        }
                    }
                }

            }
        }
        return expressionResult;
    }

    @Override
    public String dataToString(List<ExpressionEntry> data) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, dataToString: ", "ExpressionEvaLoader");
        }
        return super.dataToString(data);
    }

    /**
     * Only logs before the base class delivers; onStartLoading calls super.deliverResult directly,
     * so cached redeliveries skip this log line.
     */
    @Override
    public void deliverResult(List<ExpressionEntry> data) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, deliverResult: ", "ExpressionEvaLoader");
        }
        super.deliverResult(data);
    }

    /**
     * Any exception yields an empty list rather than null. expressionResults keeps the list of the
     * last run that completed.
     */
    @Override
    public List<ExpressionEntry> loadInBackground() {
        // This method is called when starting the loader to load the records
        // and is run on a separate thread so as not to block the UI
        List<ExpressionEntry> result = new ArrayList<>();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{}, ExpressionEvaluationLoader: loadInBackground", "ExpressionEvaLoader");
        }
        // evaluateExpressions guards each expression on its own; this catch covers anything thrown
        // outside those guards, and the empty list created above is then returned.
        try {
            result = evaluateExpressions();
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(
                        "ExpressionEvaLoader, loadInBackground: ", e);
            }
        }
        return result;
    }

    @Override
    public void onCanceled(List<ExpressionEntry> data) {
        super.onCanceled(data);
    }

    /**
     * Cancels any running load after the base reset; expressionResults is left untouched, so a
     * later start of this instance redelivers it.
     */
    @Override
    public void onReset() {
        // Called when the framework reclaims the data used by this loader. Any
        // running load is cancelled

        super.onReset();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onStopLoading: ", "ExpressionEvaLoader");
        }
        cancelLoad();

    }

    /**
     * Redelivers the cached list when one exists and otherwise forces a background load; the two
     * checks exclude each other, so a cached list is not re-evaluated here.
     */
    @Override
    public void onStartLoading() {
        // Called when the framework tells the loader to start loading data.

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onStartLoading: ", "ExpressionEvaLoader");
        }

        // If we already have results, deliver these immediately.
        if (expressionResults != null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, deliverResult: ", "ExpressionEvaLoader");
            }
            super.deliverResult(expressionResults);
        }

        if (expressionResults == null) {
            forceLoad();
        }

    }

    @Override
    public void onStopLoading() {
        // Called when the framework tells the loader to stop loading data. This
        // method takes no action other than cancel the loading and stop the
        // loader from producing new results

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, onStopLoading: ", "ExpressionEvaLoader");
        }
        cancelLoad();

    }

    /**
     * Runs every entry through rewriting, variable binding and evaluation in list order, returning
     * new entries for those evaluated. An entry is left out, not returned unevaluated, when it is
     * ISREQUIRED outside edit mode, when changedFields is non-empty and none of its fields is in
     * it, or when evaluation throws. The list is also stored in the expressionResults field.
     */
    public final List<ExpressionEntry> evaluateExpressions() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{}, evaluateExpressions: Set of Field get Changed {}", "ExpressionEvaLoader", changedFields);
        }
        List<ExpressionEntry> expressionResults = new ArrayList<>();

        if (expressions == null || expressions.isEmpty()) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger
                        .info(
                                "{},  evaluateExpressions: Nothing to evaluate ",
                                "ExpressionEvaLoader");
            }
            // A null or empty input still caches an empty list, so onStartLoading will not force
            // another load for it.
            return this.expressionResults = expressionResults;
        }

        // Any mode other than "view", including null, counts as editing; this decides whether
        // ISREQUIRED entries are skipped and where $NOW$ comes from.
        boolean isEditFlag = !TextUtils.equals(mode, "view");

        // Iterate through each expression and evaluate
        for (ExpressionEntry expressionInfo : expressions) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(
                        "{}, original expression: {}", "ExpressionEvaLoader", expressionInfo
                                .getExpression());
            }

            // ISREQUIRED expressions are skipped when not in edit mode
            if (!isEditFlag
                    && (expressionInfo.getExpType() == ExpressionEntry.EXPRESSION_TYPE.EXP_IS_REQUIRED)) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(
                            "{},skipping execution of the expression of type={} for editmode={}",
                            "ExpressionEvaLoader", expressionInfo.getExpType(), isEditFlag);
                    SmartItUtils.logger.info(
                            "{}, expression ={}", "ExpressionEvaLoader", expressionInfo.getExpression());
                }
                continue;
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(
                            "{}, Executing expression of type={}", "ExpressionEvaLoader", expressionInfo.getExpType());
                }
            }
            String expression = expressionInfo.getExpression();
            // Replace expression key word back to their original
            // e.g ("null"-->$NULL$)
            expression = expression.replaceAll("\"", "'")
                    .replaceAll("'null'", "\\$NULL\\$").replaceAll("'NULL'", "\\$NULL\\$")
                    .replaceAll("null", "\\$NULL\\$");

            // The result entry is built from the text as normalised so far, before keywords and
            // fields are substituted, and carries over the field id and type.
            ExpressionEntry ea = new ExpressionEntry(expression,
                    expressionInfo.getFieldId(), expressionInfo.getExpType());

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, findKeyword: ", "ExpressionEvaLoader");
            }

            // Find dynamic keywords used in the expression
            List<String> keywords = new ArrayList<String>();
            // Only runs of uppercase letters between two '$' count, matched lazily, so $NOW$
            // yields NOW, while "$$" yields an empty name that is skipped.
            Matcher keywordMatcher = keywordPattern.matcher(expression);
            while (keywordMatcher.find()) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(
                            "{}, got keyword:{} ", "ExpressionEvaLoader", keywordMatcher.group(1));
                }
                // Ignore keywords with empty value
                String keyword = keywordMatcher.group(1);
                if (TextUtils.isEmpty(keyword))
                    continue;

                keywords.add(keyword);
            }
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(
                        "{}, Got total keywords in expression={} ", "ExpressionEvaLoader", keywords.size());
            }

            // Resolve keyword value
            String[] expressionKeywords = keywords.toArray(new String[0]);
            HashMap<String, String> keywordValues = new HashMap<String, String>();
            if (expressionKeywords != null && expressionKeywords.length > 0) {
                // Keywords outside systemKeywords fall through the labelled block and get the
                // empty literal '', so $ABC$ becomes ''; system keywords break out of the block
                // and reach the switch. A repeated keyword just overwrites its own map entry.
                for (String kw : expressionKeywords) {

                    String keywordValue = "";

                    // keywords that are not system keywords resolve to null
                categoryLabel: {

                        if (!TextUtils.isEmpty(kw)) {
                            for (String cl : systemKeywords) {
                                if (cl.equals(kw)) {
                                    break categoryLabel;
                                }
                            }
                        }

                        keywordValues.put(kw, quote(null));
                        continue;
                    }

                    switch (kw) {
                        case "NULL":
                            keywordValue = quote(null);
                            break;
                        case "NOW":
                            // $NOW$ becomes an unquoted millisecond count: the static timestamp
                            // while editing, the current clock time in "view" mode.
                            keywordValue = isEditFlag
                                    ? timestamp
                                    : Long.toString(System.currentTimeMillis());
                            break;
                        case "HOMEURL":
                            keywordValue = quote("smart-it://");
                            break;

                        case "OPERATION":
                            keywordValue = mode;
                            break;
                        case "MIDTIERURL":
                            keywordValue = quote(MetadataRepository.getMidTierUrl());
                            break;
                        case "USER":
                            keywordValue = quote(SessionState.getInstance().person.getLoginId());
                            break;
                        default:
                            keywordValue = "";
                            break;
                    }
                    keywordValues.put(kw, keywordValue);
                }
            }

            // replace keywords in expression
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}, replaceExecutedKeywords: ", "ExpressionEvaLoader");
            }
            // Each keyword is replaced at every occurrence in one call; keyword names hold only
            // uppercase letters, so they need no regex escaping inside the pattern.
            for (Map.Entry<String, String> entry : keywordValues.entrySet()) {
                expression = expression.replaceAll(
                        "\\$" + entry.getKey() + "\\$", entry.getValue());
            }

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(
                        "{}, expression after replacement: {}", "ExpressionEvaLoader", expression);
            }

            // find fieldnames in expression
            fieldNameMap.clear();
            // The shared map is cleared first, so names from the previous expression are not
            // picked up by the renaming step below.
            Map<String, String> keyValueMap = fieldNameMap;
            List<String> names = new ArrayList<String>();

            try {
                // A field reference is '$' followed by letters, digits, '_', '-' or '/', at the
                // start of the text or after a non-word character, and not followed by a word
                // character; in $Status == 'Open' it finds Status. A name used twice is listed
                // twice, which the replaced set handles later.
                Matcher fieldNameMatcher = fieldNamePattern
                        .matcher(expression);
                while (fieldNameMatcher.find()) {
                    String name = fieldNameMatcher.group(1);
                    keyValueMap.put(name, name.replaceAll("\\W", "_"));
                    names.add(name);
                }
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger
                            .info(
                                    "{}, getFieldNamesFromExpression: RegEx Failed", "ExpressionEvaLoader");
                }
            }

            String[] expressionFieldNames = names.toArray(new String[0]);
            if (expressionFieldNames.length < 1) {
                // no field names found, nothing to remap
            } else {
                // Sorting longest first stops a short name from rewriting the start of a longer
                // one: with Status and StatusReason, replacing $Status first would leave
                // #{Status}Reason.
                List<String> expressionFieldList = new ArrayList<>();
                Collections.addAll(expressionFieldList, expressionFieldNames);
                Collections.sort(expressionFieldList, (s1, s2) -> {
                    if (s1.length() > s2.length()) return -1;
                    if (s1.length() < s2.length()) return 1;
                    return 0;
                });
                String tmp = new String(expression);
                expression = new String(tmp);
                // The four function rewrites run before fields become variables and strip '$' and
                // quotes from the argument, so ISREADONLY($Status) becomes ISREADONLY('Status')
                // and the argument stays a quoted name rather than a variable. Each matcher scans
                // the text as it stood when the matcher was created, while replace edits every
                // copy of the matched call in the running string.
                Matcher readOnlyMatcher = readOnlyPattern.matcher(expression);
                while (readOnlyMatcher.find()) {
                    if (!TextUtils.isEmpty(readOnlyMatcher.group(1))) {
                        String name = readOnlyMatcher.group(1).trim();
                        name = name.replace("$", "");
                        name = name.replace("'", "");

                        expression = expression.replace(readOnlyMatcher.group(), "ISREADONLY('" + name + "')");
                    }
                }

                Matcher requiredMatcher = requiredPattern.matcher(expression);
                while (requiredMatcher.find()) {
                    if (!TextUtils.isEmpty(requiredMatcher.group(1))) {
                        String name = requiredMatcher.group(1).trim();
                        name = name.replace("$", "");
                        name = name.replace("'", "");

                        expression = expression.replace(requiredMatcher.group(), "ISREQUIRED('" + name + "')");
                    }
                }

                Matcher hiddenMatcher = hiddenPattern.matcher(expression);
                while (hiddenMatcher.find()) {
                    if (!TextUtils.isEmpty(hiddenMatcher.group(1))) {
                        String name = hiddenMatcher.group(1).trim();
                        name = name.replace("$", "");
                        name = name.replace("'", "");

                        expression = expression.replace(hiddenMatcher.group(), "ISHIDDEN('" + name + "')");
                    }
                }
                Matcher onChange = onChangePattern.matcher(expression);
                while (onChange.find()) {
                    if (!TextUtils.isEmpty(onChange.group(1))) {
                        String name = onChange.group(1).trim();
                        name = name.replace("$", "");
                        name = name.replace("'", "");

                        expression = expression.replace(onChange.group(), "ONCHANGE('" + name + "')");
                    }
                }

                // Each $name becomes #{name}, and a quoted '#{name}' loses its quotes because
                // getFieldValue supplies the quoting; e.g. '$Status' == 'Open' becomes #{Status}
                // == 'Open'.
                for (String expressionFieldName : expressionFieldList) {
                    String tfieldname = "#{" + expressionFieldName + "}";
                    expression = expression.replace("$" + expressionFieldName, tfieldname);

                    if (expression.indexOf("'" + tfieldname + "'") >= 0) {
                        expression = expression.replace("'"
                                + tfieldname + "'", (tfieldname));
                    }
                }
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(
                            "{}, remapExpression result={}", "ExpressionEvaLoader", expression);
                }
            }
            // Got updated expression

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger
                        .info(
                                "{}, remappedExpression: {} , total fields in expression={}",
                                "ExpressionEvaLoader", expression, expressionFieldNames.length);
            }

            evaluator.c.clear();
            evaluator.a();

            // Set field values in evaluator variables
            String v_fieldName = "";
            HashSet<String> replaced = new HashSet<>();
            boolean fieldFromChanged = false;
            // Each distinct name is bound once. Names with '-' or '/', the only non-word
            // characters the field pattern admits, are renamed in the text and bound under their
            // '_' form, e.g. #{Assigned-Group} becomes #{Assigned_Group}, while the value is still
            // looked up by the original name.
            for (int i = 0; i < expressionFieldNames.length; i++) {
                if (!replaced.contains(expressionFieldNames[i])) {
                    v_fieldName = expressionFieldNames[i];
                    if (this.fieldNameMap.get(v_fieldName) != null
                            && (expressionFieldNames[i].contains("-") || expressionFieldNames[i]
                            .contains("/"))) {
                        String tsfieldName = this.fieldNameMap.get(v_fieldName);
                        expression = expression.replace("'#{" + v_fieldName + "}'",
                                ("#{" + tsfieldName + "}"));
                        expression = expression.replace("#{" + v_fieldName + "}",
                                ("#{" + tsfieldName + "}"));
                        v_fieldName = tsfieldName;
                    }

                    // If the lookup throws, the field is still bound, with the unquoted empty text
                    // "".
                    String v_fieldValue = "";
                    try {
                        v_fieldValue = getFieldValue(primaryItem, secondaryItem,
                                expressionFieldNames[i]);
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger
                                    .info(
                                            "{}, Exception in getFieldValue for : {}", "ExpressionEvaLoader", expressionFieldNames[i]);
                        }
                    }
                    // remember whether the expression references a changed field
                    if (changedFields != null && !changedFields.isEmpty()
                            && changedFields.contains(expressionFieldNames[i])) {

                        fieldFromChanged = true;
                    }

                    evaluator.a(v_fieldName, v_fieldValue);
                    replaced.add(expressionFieldNames[i]);
                }
            }

            // With no changed fields every entry is evaluated; otherwise only entries referencing
            // a changed field are. Example: with changedFields {Priority}, the expression $Status
            // == 'Open' is skipped and left out of the result.
            if (changedFields == null || changedFields.isEmpty()
                    || (fieldFromChanged)) {
                try {
                    // An exception from applyResult drops only this entry; the loop continues with
                    // the next one.
                    applyResult(ea, expression);
                    ea.setActionId(expressionInfo.getActionId());
                    expressionResults.add(ea);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger
                                .info(
                                        "{}, Exception in getEvaluationResult for expression : {}", "ExpressionEvaLoader", ea);
                    }
                }
            }
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{},  Total   expressions ={}", "ExpressionEvaLoader", expressionResults.size());
            int total = 0;
            for (ExpressionEntry ea : expressionResults) {
                if (ea.isEvaluated())
                    total++;
            }
            SmartItUtils.logger.info(
                    "{},  Total   expressions executed ={}", "ExpressionEvaLoader", total);
        }
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{},  Evaluation Completed for {} {} ", "ExpressionEvaLoader",
                    this.getId(), String.valueOf(changedFields));
        }
        return this.expressionResults = expressionResults;
    }

    /**
     * Branches on the ordinal of the expression type: ordinals 0 to 2 give only a boolean, 3 only
     * a string, 4 both from two separate evaluations, and any other ordinal leaves the string null
     * and the boolean false. Reordering the enum constants changes which branch runs. Whenever the
     * method returns, the entry is marked evaluated, even if evaluateBooleanResult swallowed an
     * error, and the same object is returned.
     */
    public final ExpressionEntry applyResult(ExpressionEntry expression,
            String replacedExpression) {

        String evaluationString = null;
        boolean evaluationResult = false;
        // branches on the ordinal of the expression type
        switch (expression.getExpType().ordinal()) {

            case 0:
            case 1:
            case 2:
                evaluationResult = evaluateBooleanResult(replacedExpression);
                break;
            case 3:
                evaluationString = evaluateValueResult(replacedExpression);
                break;
            case 4:
                evaluationString = evaluateValueResult(replacedExpression);
                evaluationResult = evaluateBooleanResult(replacedExpression);
                break;
            default:
                break;
        }
        expression.setEvaluationString(evaluationString);
        expression.setEvaluated(true);
        expression.setEvaluationResult(evaluationResult);

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(
                    "{}, Expression={} ; RESULT={} , evaluationResult={}",
                    "ExpressionEvaLoader", replacedExpression,
                    evaluationResult, evaluationString);
        }
        return expression;
    }

    /**
     * Looks the field up in a fixed order and stops at the first non-null value: an empty date
     * widget on the form, the mapped paths on the primary then the secondary item, the fieldValues
     * map, then a direct lookup on primary then secondary. The value comes back as an expression
     * literal: numeric text bare, anything else in single quotes, e.g. 42 stays 42, Open becomes
     * 'Open', and no value becomes ''.
     */
    public final String getFieldValue(BaseTicketItem primary,
            BaseTicketItem secondary,
            String fieldName) {
        Object v_fieldValue = null;

        String[] paths = TicketFieldAccessor.getMappedFieldPaths(fieldName,
                entityName);

        // An empty date field always yields an empty quoted value
        if (context instanceof DrawerActivity) {
            FlyWidget field = ((DrawerActivity) context).getFormView()
                    .findWidgetByName(fieldName);
            // The early return applies only when the context is a DrawerActivity and its form
            // widget for this name is a date-time field holding an empty date; any other widget
            // falls through to the item lookups.
            if (field instanceof DateTimeFlyField
                    && DateFormatUtils.isEmptyDateObject(field.getValue()))
                return "''";
        }

        // Get value from the primary item
        if (paths != null) {
            for (String path : paths) {
                try {
                    v_fieldValue = TicketFieldAccessor
                            .getFieldValueAsString(entityName,
                                    primary, path, fieldName);
                } catch (Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(
                                "ExpressionEvaLoader ", e);
                    }
                }
                if (v_fieldValue != null) {
                    break;
                }
            }

            // Every path is tried on the primary item before any path on the secondary one, so the
            // primary item wins whenever any of its paths gives a value.
            if (v_fieldValue == null) {
                // Get value from the secondary item
                for (String path : paths) {
                    try {
                        v_fieldValue = TicketFieldAccessor
                                .getFieldValueAsString(entityName,
                                        secondary, path, fieldName);
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger
                                    .error(
                                            "ExpressionEvaLoader ", e);
                        }
                    }
                    if (v_fieldValue != null) {
                        break;
                    }
                }
            }
        }

        // Get value from collector
        if (v_fieldValue == null && fieldValues != null) {
            Object fieldValue = fieldValues.get(fieldName);
            // A key stored with a null value becomes "", which is non-null and so also skips both
            // direct lookups below.
            if (fieldValue == null && fieldValues.containsKey(fieldName)) {
                fieldValue = "";
            }
            v_fieldValue = fieldValue;
        }
        // Get value directly from the items
        if (v_fieldValue == null) {
            try {
                Object fieldValue = TicketFieldAccessor
                        .resolveFieldValue(primary, entityName,
                                fieldName);
                v_fieldValue = fieldValue;
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(
                            "ExpressionEvaLoader ", e);
                }
            }
        }

        if (v_fieldValue == null) {
            try {

                Object fieldValue = TicketFieldAccessor
                        .resolveFieldValue(secondary, entityName,
                                fieldName);
                v_fieldValue = fieldValue;
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(
                            "ExpressionEvaLoader ", e);
                }
            }
        }

        if (v_fieldValue == null || v_fieldValue.toString() == null)
            v_fieldValue = "";

        // A numeric string stays bare so comparisons on it are numeric, and the empty string is
        // quoted so it still forms a literal.
        if (TextUtils.isEmpty(v_fieldValue.toString())
                || !MetadataRepository.isNumeric(v_fieldValue.toString())) {
            v_fieldValue = "'" + v_fieldValue + "'";
        }

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger
                    .info(
                            "{}, value={}  ;  expressionFieldNames[i]={}", "ExpressionEvaLoader", v_fieldValue, fieldName);
        }

        return v_fieldValue.toString();
    }

}
