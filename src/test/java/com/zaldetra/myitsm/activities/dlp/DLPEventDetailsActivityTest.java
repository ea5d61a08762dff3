/*
 * Runs a logged-in user through the DLP screens against the stub server. It opens event DLP1 by
 * its "extraId" extra and checks the summary, the parent ticket and two detail fields. It then
 * clicks the first policy row to reach the rule screen, and clicks that rule's first
 * sensitive-information item to reach the matched value. Each click starts the next activity,
 * which is fetched with awaitStarted, so the three screens are checked in the order the user meets
 * them.
 */
package com.zaldetra.myitsm.activities.dlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DLPEventDetailsActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the stop happens even when an assertion throws
        // midway.
        LoginTestSupport.stop();
    }

    @Test
    public void showsTheEventItsPolicyRulesAndTheSensitiveInformation() {
        LoginTestSupport.logIn("allen", "allen123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DLPEventDetailsActivity.class).putExtra("extraId", "DLP1");
        DLPEventDetailsActivity event = Robolectric.buildActivity(DLPEventDetailsActivity.class, intent).setup().get();

        // The wait needs both the loaded object and at least one policy row, because the click
        // below calls getChildAt(0), which returns null on an empty layout.
        LoginTestSupport.idleUntil("the event from the server", () -> event.dlpObject != null && event.policyLayout.getChildCount() > 0);
        assertEquals("Card numbers sent outside the company", event.summaryView.getText().toString());
        assertTrue(event.parentTitle.getText().toString().contains("INC000001"));
        // The same assignedToLayout id occurs in both detailsLayout1 and eventSourceLayout1.
        // findViewById returns the first match, so each lookup starts from its own section to
        // reach the right description.
        TextView company = event.detailsLayout1.findViewById(R.id.assignedToLayout).findViewById(R.id.description);
        assertEquals("Petramco", company.getText().toString());
        TextView to = event.eventSourceLayout1.findViewById(R.id.assignedToLayout).findViewById(R.id.description);
        assertEquals("buyer@example.com", to.getText().toString());

        event.policyLayout.getChildAt(0).performClick();
        // The click only starts an activity; awaitStarted hands back the policy screen it opened.
        DLPPolicyDetailsActivity policy = LoginTestSupport.awaitStarted(DLPPolicyDetailsActivity.class);
        // Only the first rule of the policy container is checked, cast to ViewGroup so its own
        // fields can be looked up within it.
        ViewGroup rule = (ViewGroup) ((ViewGroup) policy.findViewById(R.id.policyDtlContainerLayout)).getChildAt(0);
        assertEquals("High", ((TextView) rule.findViewById(R.id.severityValueTextView)).getText().toString());
        ViewGroup infos = rule.findViewById(R.id.sensitiveInfoLayout);
        assertEquals("Credit Card Number", ((TextView) infos.getChildAt(0).findViewById(R.id.labelTextView)).getText().toString());

        infos.getChildAt(0).performClick();
        DLPSensitiveInfoActivity info = LoginTestSupport.awaitStarted(DLPSensitiveInfoActivity.class);
        ViewGroup rows = info.findViewById(R.id.sensitiveInfoDtlContainerLayout);
        // The value is expected masked, with only the first and last groups of digits shown.
        assertEquals("4111 **** **** 1111", ((TextView) rows.getChildAt(0).findViewById(R.id.description)).getText().toString());
    }
}
