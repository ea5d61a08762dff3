/*
 * Drives a change's risk questions from start to end against the server that LoginTestSupport
 * exposes. First an operational categorization is stored on change IDGAA5, so the server offers
 * that change two risk questions. The change's links then open the assessment screen, and edit
 * mode there opens the questions screen. Two answers are picked and saved, and the questions
 * screen's result goes back to the assessment fragment by hand before the assessment itself is
 * saved. The checks read the ticket the server stored rather than the screen.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.adapters.SelectableRowHolder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RiskQuestionsActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so one test's login does not carry into
        // the next.
        LoginTestSupport.stop();
    }

    @Test
    public void answersTheRiskQuestionsOfAChange() {
        LoginTestSupport.logIn("allen", "allen123");
        // the change is a messaging change, whose risk questions the server holds
        stored().add("categorizations", JsonParser.parseString(
                "[{\"name\":\"operational\",\"tiers\":{\"operationCategoryTier1\":\"Messaging\"}}]"));
        // The listener is fired directly with a null view instead of through a tapped row; it must
        // open the assessment screen that awaitStarted waits for.
        ChangeTestSupport.links(ChangeTestSupport.openChange("IDGAA5")).riskQuestionsClickListener.onClick(null);
        RiskAssessmentActivity screen = LoginTestSupport.awaitStarted(RiskAssessmentActivity.class);
        ChangeRiskQuestionFragment risk = screen.questionFragment;
        // Waits for both definitions and for no request to be outstanding, because the questions
        // screen below steps through exactly two questions.
        LoginTestSupport.idleUntil("the risk questions", () -> risk.questionDefinitions.size() == 2 && !risk.definitionsRequested);

        // Edit mode is switched on before the answer row is tapped, which is the order the screen
        // is used in.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        risk.answerRiskRow.performClick();
        RiskQuestionsActivity questions = LoginTestSupport.awaitStarted(RiskQuestionsActivity.class);
        // first question: "Yes, for hours" (risk 4), next; second question: "Yes" (risk 1), save
        questions.answersContainer.getChildAt(0).performClick();
        assertEquals("Could the change interrupt the service?", questions.definitionText.getText().toString());
        pick(questions, 1);
        // On the first question, save moves on to the next question instead of finishing, as the
        // following assertion shows.
        questions.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Has the change been tested?", questions.definitionText.getText().toString());
        pick(questions, 0);
        questions.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The second save is the last one, so the questions screen finishes and leaves its result
        // intent.
        assertTrue(questions.isFinishing());

        // The result is delivered to the risk fragment by hand under request code 90348, and the
        // fragment holds the answers until the assessment is saved.
        risk.onActivityResult(90348, Activity.RESULT_OK, shadowOf(questions).getResultIntent());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The assessment save is answered asynchronously, so the test idles until the stored
        // ticket gains questionResponses.
        LoginTestSupport.idleUntil("the stored answers", () -> stored().has("questionResponses"));
        assertEquals(2, stored().getAsJsonArray("questionResponses").size());
        JsonObject first = stored().getAsJsonArray("questionResponses").get(0).getAsJsonObject();
        assertEquals("RQ1", first.get("questionId").getAsString());
        assertEquals("Yes, for hours", first.get("displayValue").getAsString());
        // The stored level, Risk Level 4, matches the first answer's risk 4 rather than the second
        // answer's risk 1.
        assertEquals("Risk Level 4", stored().get("riskLevel").getAsString());
        LoginTestSupport.idleUntil("the screen to close", screen::isFinishing);
    }

    /**
     * Taps an option the way the list would: it builds the adapter's row view for the option index
     * and clicks the row layout that the SelectableRowHolder tag holds.
     */
    private static void pick(RiskQuestionsActivity questions, int option) {
        SelectableRowHolder row = (SelectableRowHolder) questions.choiceAdapter.getView(option, null, questions.optionsList).getTag();
        row.rowLayout.performClick();
    }

    /**
     * Looks the ticket up again on each call, so every wait sees the server's latest copy.
     */
    private static JsonObject stored() {
        return LoginTestSupport.server().store().find("tickets", "IDGAA5");
    }
}
