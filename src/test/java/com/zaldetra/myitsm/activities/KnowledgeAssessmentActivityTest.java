/*
 * Covers the knowledge assessment screen opened from an article's menu. The tests cover loading
 * its questions, the duplicate check through the knowledge search in duplicate mode, saving the
 * answers, a single question's default answer, and the empty state. Each test seeds the stub
 * server's store before logging in and builds the article screen from an intent. It waits for the
 * assessment menu item, then builds the assessment screen from the intent that the menu click
 * recorded. Results travel by hand: the search screen's result is passed to onActivityResult, and
 * saved assessments are read back from the store. A shared helper wraps that opening sequence for
 * an article whose author and company are known.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeAssessmentActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    /**
     * From the article's menu: the questions load, the duplicate check opens the knowledge search in duplicate mode,
     * a result is marked as a duplicate there, and the saved assessment carries the answers.
     */
    @Test
    public void assessesTheArticleAndMarksADuplicate() {
        // Seeds a published article whose title the duplicate search below must find as its single
        // candidate.
        LoginTestSupport.server().store().add("knowledge", JsonParser.parseString("{\"type\":\"knowledge\",\"useCount\":0,\"notUsefulCount\":0,\"viewCount\":0,\"rating\":0,\"commentCount\":0,\"linkedItems\":0,\"version\":1,"
                + "\"title\":\"Reset a forgotten password\",\"status\":\"Published\",\"createDate\":1700000000000}").getAsJsonObject(), "KBA");
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)
                .putExtra("extraId", "KBA1").putExtra("extraType", "knowledge");
        KnowledgeActivity article = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        // The wait needs the options menu to exist and to contain the assessment item before the
        // item can be clicked.
        LoginTestSupport.idleUntil("the menu", () -> shadowOf(article).getOptionsMenu() != null
                && shadowOf(article).getOptionsMenu().findItem(R.id.perform_knowledge_assessment) != null);
        // Earlier starts are cleared so that getNextStartedActivity returns the intent the menu
        // click fires.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(article).clickMenuItem(R.id.perform_knowledge_assessment);
        Intent assessIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KnowledgeAssessmentActivity.class.getName(), assessIntent.getComponent().getClassName());
        KnowledgeAssessmentActivity assess = Robolectric.buildActivity(KnowledgeAssessmentActivity.class, assessIntent).setup().get();
        LinearLayout panel = assess.findViewById(R.id.sliding_panel);
        // Two rows are expected: the title question and the duplicate check. Their order is relied
        // on by index below.
        LoginTestSupport.idleUntil("the questions", () -> panel.getChildCount() == 2);
        assertEquals("Is the title clear?", ((TextView) panel.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // the duplicate check: the search opens in duplicate mode with the article's title
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The action text of the second row starts the duplicate check.
        panel.getChildAt(1).findViewById(R.id.action_text).performClick();
        Intent searchIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(searchIntent.getBooleanExtra("knowledge_from_duplicate", false));
        KnowledgeSearchActivity search = Robolectric.buildActivity(KnowledgeSearchActivity.class, searchIntent).setup().get();
        // currentTickets holding one entry means the search has answered. The candidate's row is
        // then built from adapter position 1.
        LoginTestSupport.idleUntil("the duplicate candidates", () -> search.resultsFragment.currentTickets.size() == 1);
        ListView results = search.resultsFragment.resultsList;
        View row = results.getAdapter().getView(1, null, results);
        assertEquals("Reset a forgotten password", ((TextView) row.findViewById(R.id.description)).getText().toString());
        // Clicking the pin is expected to relate the two articles as duplicates on the server. The
        // wait below looks for that relation in the store.
        row.findViewById(R.id.pin).performClick();
        // relationshipType is compared case-insensitively after its quotes are stripped.
        // String.valueOf on a Gson element gives its JSON text, quotes included, and gives "null"
        // when the field is absent.
        LoginTestSupport.idleUntil("the duplicate relation", () -> !LoginTestSupport.server().store().all("relations").stream()
                .filter(r -> "KBA1".equals(r.get("parentId").getAsString()) && "duplicateof".equalsIgnoreCase(String.valueOf(r.get("relationshipType")).replace("\"", ""))).findAny().isEmpty()
                && search.resultsFragment.hasRelationChanges());
        // Pressing home finishes the search. Its result code and intent are then passed to the
        // assessment by hand, with request code 1203.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
        assess.onActivityResult(1203, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        View duplicateRow = panel.getChildAt(1);
        assertEquals(View.VISIBLE, duplicateRow.findViewById(R.id.duplicate_layout).getVisibility());
        // The duplicate's value ends with a newline, and the assert expects that exactly.
        assertEquals("Reset a forgotten password\n", ((TextView) duplicateRow.findViewById(R.id.txt_duplicate_value)).getText().toString());
        assertTrue(((CompoundButton) duplicateRow.findViewById(R.id.toggle_btn)).isChecked());

        // "Is the title clear?" answered no, then saved
        ((CompoundButton) panel.getChildAt(0).findViewById(R.id.toggle_btn)).setChecked(false);
        shadowOf(assess).clickMenuItem(R.id.action_save);
        // The store held no assessments before the save, so the first stored one is the one just
        // saved.
        LoginTestSupport.idleUntil("the saved assessment", () -> !LoginTestSupport.server().store().all("assessments").isEmpty());
        JsonObject saved = LoginTestSupport.server().store().all("assessments").get(0);
        // articleId is the display id KBA000001, not the KBA1 that the screen was opened with.
        assertEquals("KBA000001", saved.get("articleId").getAsString());
        // answerList follows the panel order. Index 0 is the title question, false after the
        // toggle was turned off. Index 1 is the duplicate check, true.
        assertFalse(saved.getAsJsonArray("answerList").get(0).getAsJsonObject().get("answer").getAsBoolean());
        assertTrue(saved.getAsJsonArray("answerList").get(1).getAsJsonObject().get("answer").getAsBoolean());
        LoginTestSupport.idleUntil("the screen to close", assess::isFinishing);
    }

    /** A question set without a duplicate check: the first question keeps its desirable answer and is saved with it. */
    @Test
    public void theFirstQuestionKeepsItsAnswerWithoutADuplicateCheck() {
        // Seeds a question set with a single question whose desirable answer is true, for the
        // company of the helper article's author, so the screen finds a set without a duplicate
        // check.
        LoginTestSupport.server().store().add("assessmentQuestions", JsonParser.parseString("{\"name\":\"Article quality\",\"companyName\":\"Calbro Services\","
                + "\"knowledgeQuestionList\":[{\"id\":\"AQ9\",\"SequenceNo\":1,\"text\":\"Is the title clear?\",\"desirableAnswer\":true}]}").getAsJsonObject(), null);
        KnowledgeAssessmentActivity assess = assessAnArticleOfKim();
        LinearLayout panel = assess.findViewById(R.id.sliding_panel);
        // The wait also needs the row's toggle, so a single child without one, such as the
        // empty-state text, does not end it.
        LoginTestSupport.idleUntil("the question", () -> panel.getChildCount() == 1 && panel.getChildAt(0).findViewById(R.id.toggle_btn) != null);
        // The toggle starts checked, taking the question's desirable answer, and the save below
        // must keep that value.
        assertTrue(((CompoundButton) panel.getChildAt(0).findViewById(R.id.toggle_btn)).isChecked());

        shadowOf(assess).clickMenuItem(R.id.action_save);
        LoginTestSupport.idleUntil("the saved assessment", () -> !LoginTestSupport.server().store().all("assessments").isEmpty());
        JsonObject saved = LoginTestSupport.server().store().all("assessments").get(0);
        assertTrue(saved.getAsJsonArray("answerList").get(0).getAsJsonObject().get("answer").getAsBoolean());
    }

    /** An article by an author of a company with no question set: the assessment shows its empty state. */
    @Test
    public void showsNoQuestionsForACompanyWithoutAQuestionSet() {
        KnowledgeAssessmentActivity assess = assessAnArticleOfKim();
        LinearLayout panel = assess.findViewById(R.id.sliding_panel);
        // The empty state is a single TextView child holding the empty-questions message. A
        // question row would not pass this check.
        LoginTestSupport.idleUntil("the empty state", () -> panel.getChildCount() == 1 && panel.getChildAt(0) instanceof TextView
                && assess.getString(R.string.msg_empty_questions).equals(((TextView) panel.getChildAt(0)).getText().toString()));
    }

    /** From login, the assessment of a new published article by kim of Calbro Services, opened from its profile's menu. */
    private static KnowledgeAssessmentActivity assessAnArticleOfKim() {
        // The article is stored with perfAssessment true and an author that has a company. It has
        // no id in its JSON, so the id is read back from the object the store returns.
        JsonObject article = LoginTestSupport.server().store().add("knowledge", JsonParser.parseString("{\"type\":\"knowledge\",\"useCount\":0,\"notUsefulCount\":0,"
                + "\"viewCount\":0,\"rating\":0,\"commentCount\":0,\"linkedItems\":0,\"version\":1,\"perfAssessment\":true,\"title\":\"Order a badge\",\"status\":\"Published\","
                + "\"content\":[{\"name\":\"solution\",\"label\":\"Solution\",\"snippet\":\"Ask the front desk.\",\"order\":1}],"
                + "\"createDate\":1700000000000,\"author\":{\"loginId\":\"kim\",\"fullName\":\"Kim Kelly\",\"company\":{\"name\":\"Calbro Services\"}}}").getAsJsonObject(), "KBA");
        // Login comes after seeding, so the data is on the server before any screen asks for it.
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)
                .putExtra("extraId", article.get("id").getAsString()).putExtra("extraType", "knowledge");
        KnowledgeActivity profile = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
        LoginTestSupport.idleUntil("the menu", () -> shadowOf(profile).getOptionsMenu() != null
                && shadowOf(profile).getOptionsMenu().findItem(R.id.perform_knowledge_assessment) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(profile).clickMenuItem(R.id.perform_knowledge_assessment);
        // The recorded intent is used without checking its target class, unlike in the first test.
        KnowledgeAssessmentActivity assess = Robolectric.buildActivity(KnowledgeAssessmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        return assess;
    }
}
