/*
 * Sets a change's risk level by hand. From the change's risk link it enters edit mode and opens
 * the level list. It picks the fourth row and checks that only that row's radio is checked. It
 * then saves twice: once to leave the list, once to save the change. Finally it waits until the
 * server stores the level with riskIsUserSpecified true and the screen finishes.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.adapters.SelectableRowHolder;

import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ChangeRiskQuestionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void setsTheRiskLevelOfAChangeByHand() {
        LoginTestSupport.logIn("allen", "allen123");
        ChangeTestSupport.links(ChangeTestSupport.openChange("IDGAA5")).riskQuestionsClickListener.onClick(null);

        RiskAssessmentActivity screen = LoginTestSupport.awaitStarted(RiskAssessmentActivity.class);
        ChangeRiskQuestionFragment risk = screen.questionFragment;
        // Both the level adapter and the set-risk row must exist before edit mode and the click
        // that follows.
        LoginTestSupport.idleUntil("the risk levels", () -> risk.riskLevelAdapter != null && risk.setRiskRow != null);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        risk.setRiskRow.performClick();
        // pick "Risk Level 4" from the levels of the change metadata: its row shows checked, its neighbour does not
        row(risk, 3).rowLayout.performClick();
        assertEquals("Risk Level 4", risk.selectedRiskLevel.getName());
        assertTrue(row(risk, 3).selectionRadio.isChecked());
        assertFalse(row(risk, 4).selectionRadio.isChecked());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)); // back from the levels
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)); // save the change

        LoginTestSupport.idleUntil("the stored risk level", () -> "Risk Level 4".equals(stored().get("riskLevel").getAsString()));
        // Picking a level by hand must also mark the stored risk as user-specified.
        assertTrue(stored().get("riskIsUserSpecified").getAsBoolean());
        LoginTestSupport.idleUntil("the screen to close", screen::isFinishing);
    }

    /**
     * Each call builds a fresh row view with no recycled view and reads its holder tag. Each check
     * therefore reflects the adapter's current selection, not a view already on screen.
     */
    private static SelectableRowHolder row(ChangeRiskQuestionFragment risk, int position) {
        return (SelectableRowHolder) risk.riskLevelAdapter.getView(position, null, risk.manualRiskList).getTag();
    }

    /**
     * Reads the change's current stored record on every call, so the waits above see the latest
     * save.
     */
    private static JsonObject stored() {
        return LoginTestSupport.server().store().find("tickets", "IDGAA5");
    }
}
