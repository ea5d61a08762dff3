/*
 * Runs rule expressions through ExpressionEvaluationLoader the way a ticket form does, checking
 * date arithmetic, comparisons, rules limited to changed fields, quoted field references,
 * apostrophes in values and invalid arguments. Each test first fills the shared values map and
 * then calls evaluate. evaluate wraps the given entries in a fresh list and builds a loader for
 * the incident type in edit mode, passing that map and an optional set of changed fields. The
 * returned list is then read by position. JUnit builds a new instance for every test, so the map
 * starts empty each time.
 */
package app.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.expression.ExpressionEntry.EXPRESSION_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server rules evaluated the way a ticket form does: field references bound, the app's functions run. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEvaluationLoaderTest {

    /**
     * Field values keyed by the name a rule writes after $. The loader gets this very map, so
     * whatever a test puts here before calling evaluate is what the rules see.
     */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Builds a new loader on every call. changed holds the names of fields that changed; every
     * test here that passes null gets one result for each entry, in the order the entries were
     * given. The two nulls and the final false are fixed for all tests.
     */
    private List<ExpressionEntry> evaluate(HashSet<String> changed, ExpressionEntry... entries) {
        ExpressionEvaluationLoader loader = new ExpressionEvaluationLoader(
                RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(entries)),
                "incident", null, null, values, "edit", changed, false);
        return loader.evaluateExpressions();
    }

    @Test
    public void setValueRuleAddsDaysToTheFieldDate() {
        // The rule adds five days to this value, and the expected result is that date as epoch
        // milliseconds in string form.
        values.put("CreateDate", "2016-08-19T16:00:00.000-0500");
        List<ExpressionEntry> results = evaluate(null, new ExpressionEntry(
                "DATEADD('days', 5, $CreateDate)", "dueDate", EXPRESSION_TYPE.EXP_SET_VALUE));

        assertEquals(1, results.size());
        assertTrue(results.get(0).isEvaluated());
        // 2016-08-24T16:00:00.000-0500 in epoch milliseconds
        assertEquals("1472072400000", results.get(0).getEvaluationString());
    }

    @Test
    public void ruleComparesTheDaysBetweenTwoFields() {
        values.put("Due", "2016-08-29T16:00:00.000-0500");
        values.put("Created", "2016-08-19T16:00:00.000-0500");
        // The second date is subtracted from the first: the two values are ten days apart, so the
        // rule with > 7 holds, the rule with > 10 does not, and the set-value rule reports 10.
        List<ExpressionEntry> results = evaluate(null,
                new ExpressionEntry("DATEDIFF('days', $Due, $Created) > 7", "a", EXPRESSION_TYPE.EXP_IS_READONLY),
                new ExpressionEntry("DATEDIFF('days', $Due, $Created) > 10", "b", EXPRESSION_TYPE.EXP_IS_HIDDEN),
                new ExpressionEntry("DATEDIFF('days', $Due, $Created)", "c", EXPRESSION_TYPE.EXP_SET_VALUE));

        assertTrue(results.get(0).isEvaluationResult());
        assertFalse(results.get(1).isEvaluationResult());
        assertEquals("10", results.get(2).getEvaluationString());
    }

    @Test
    public void hiddenRuleOutsideAFormAnswersFalseAndNegates() {
        // Outside a form no field counts as hidden, so ISHIDDEN answers false and its negation,
        // combined with the status check, comes out true.
        values.put("Status", "Open");
        List<ExpressionEntry> results = evaluate(null,
                new ExpressionEntry("ISHIDDEN($Status)", "a", EXPRESSION_TYPE.EXP_IS_HIDDEN),
                new ExpressionEntry("!ISHIDDEN($Status) && $Status == 'Open'", "b", EXPRESSION_TYPE.EXP_ALL));

        assertFalse(results.get(0).isEvaluationResult());
        assertTrue(results.get(1).isEvaluationResult());
        // a true/false outcome is reported as text, not as the number 1.0
        assertEquals("true", results.get(1).getEvaluationString());
    }

    @Test
    public void onlyRulesOnAChangedFieldAreEvaluated() {
        values.put("Status", "Open");
        values.put("Impact", "High");
        // Only Impact changed, so the Status rule is left out of the results entirely rather than
        // reported as false, while the ONCHANGE rule runs and holds.
        HashSet<String> changed = new HashSet<>(Arrays.asList("Impact"));
        List<ExpressionEntry> results = evaluate(changed,
                new ExpressionEntry("$Status == 'Open'", "a", EXPRESSION_TYPE.EXP_IS_HIDDEN),
                new ExpressionEntry("ONCHANGE($Impact) && $Impact == 'High'", "b", EXPRESSION_TYPE.EXP_IS_HIDDEN));

        assertEquals(1, results.size());
        assertEquals("b", results.get(0).getFieldId());
        assertTrue(results.get(0).isEvaluationResult());
    }

    @Test
    public void ruleStartingWithAQuotedFieldIsCompared() {
        values.put("Status", "Open");
        // Single quotes around the reference still yield the field's value, so the comparison with
        // 'Open' holds.
        List<ExpressionEntry> results = evaluate(null,
                new ExpressionEntry("'$Status' == 'Open'", "a", EXPRESSION_TYPE.EXP_IS_HIDDEN));

        assertTrue(results.get(0).isEvaluationResult());
    }

    @Test
    public void functionOfAFieldWithAnApostropheIsEvaluated() {
        // The apostrophe in the value has to survive being bound into an expression whose literals
        // use single quotes. REPLACE strips the suffix, so the first rule sees a string that
        // differs from the field; the second rule substitutes a word and appends '!'.
        values.put("Summary", "Can't print - urgent");
        List<ExpressionEntry> results = evaluate(null,
                new ExpressionEntry("REPLACE($Summary, ' - urgent', '') != $Summary", "a", EXPRESSION_TYPE.EXP_IS_HIDDEN),
                new ExpressionEntry("REPLACE($Summary, 'urgent', 'high') + '!'", "b", EXPRESSION_TYPE.EXP_SET_VALUE));

        assertTrue(results.get(0).isEvaluationResult());
        assertEquals("Can't print - high!", results.get(1).getEvaluationString());
    }

    @Test
    public void invalidArgumentsLeaveNoValue() {
        // 'fortnights' is not a unit DATEADD accepts, so the entry still counts as evaluated but
        // carries a null string instead of a value.
        List<ExpressionEntry> results = evaluate(null, new ExpressionEntry(
                "DATEADD('fortnights', 1, '2016-08-19T16:00:00.000-0500')", "a", EXPRESSION_TYPE.EXP_SET_VALUE));

        assertTrue(results.get(0).isEvaluated());
        assertEquals(null, results.get(0).getEvaluationString());
    }
}
