/*
 * Selects the first template found for "mail" and continues into the change wizard. It presses
 * save through the wizard's pages and creates the change. It then checks that the new change's
 * profile opens, and that the server stored the template's summary, timing and template id with a
 * displayId matching the profile.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;


import com.google.gson.JsonObject;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RequestChangeWithTemplateActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void requestsAChangeWithATemplateAndOpensItsProfile() {
        RequestChangeWithTemplateActivity withTemplate = ChangeTestSupport.searchChangeTemplates("mail", 1);
        assertEquals("Mail server patch", withTemplate.templates.get(0).getName());
        // The row must be selected before Continue, since Continue starts the wizard from the
        // selected template.
        withTemplate.templateList.performItemClick(null, 0, 0);
        withTemplate.onOptionsItemSelected(new RoboMenuItem(R.id.action_continue));

        ChangeWizardActivity wizard = LoginTestSupport.awaitStarted(ChangeWizardActivity.class);
        LoginTestSupport.idleUntil("the change draft", () -> wizard.ticket != null);
        assertEquals("Patch the mail server", wizard.ticket.getSummary());
        // basic details, CIs, dates, risk, documents: Continue on each page, then create
        for (int page = 0; page < 4; page++) {
            // Save is pressed only once the pager holds a fragment for the current page; four
            // presses move past four pages.
            LoginTestSupport.idleUntil("the wizard page", () -> wizard.pagerAdapter.getCachedFragment(wizard.pager.getCurrentItem()) != null);
            wizard.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        }
        // The final save, which creates the change, waits until the risk page reports its required
        // fields.
        LoginTestSupport.idleUntil("the risk questions (the server asks none)", () -> wizard.riskFragment.hasRequiredRiskFields());
        wizard.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        TicketDetailActivity profile = LoginTestSupport.awaitStarted(TicketDetailActivity.class);
        LoginTestSupport.idleUntil("the new change's profile", () -> profile.ticket != null);
        // The record is found by the wizard's ticketId. Its displayId must match the profile's,
        // which ties the opened profile to the created change.
        JsonObject stored = LoginTestSupport.server().store().find("tickets", wizard.ticketId);
        assertEquals("Patch the mail server", stored.get("summary").getAsString());
        assertEquals("Expedited", stored.get("timing").getAsString());
        assertEquals("TPLC1", stored.get("templateId").getAsString());
        assertEquals(stored.get("displayId").getAsString(), profile.ticket.getDisplayId());
    }
}
