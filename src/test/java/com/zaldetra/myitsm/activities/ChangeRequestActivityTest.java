/*
 * Tests requesting a change. openCreateItem finds a create item in the navigation drawer, clicks
 * it and waits for the requested screen. The main test picks the Normal type from scratch and
 * presses Save on each wizard page, then reads the new ticket back from the server store. The
 * second test checks that the needed-by picker opens on the date already chosen. The third edits
 * the server's change screen layout to add a risk panel, then checks that showing the risk
 * fragment leaves the dates panel's widget ids intact.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.customize.CustEditTicketFormTest;
import com.zaldetra.myitsm.dialogs.DateTimePickerFragment;
import com.zaldetra.myitsm.fragments.customiz.CustomizChangeRiskQuestionFragment;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.util2.MetadataRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChangeRequestActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
        // the layouts are kept once read; a test here gives the change screen a risk section
        MetadataRepository.screenLayoutCache.clear();
    }

    @Test
    public void requestsANormalChangeFromScratchThroughTheWizard() {
        // The request form starts prefilled with the logged-in user's name and company.
        ChangeRequestActivity request = openCreateItem(LoginTestSupport.logIn("allen", "allen123"), 6, ChangeRequestActivity.class);
        assertEquals("Allen Allbrook", request.requestedForText.getText().toString());
        assertEquals("Petramco", request.companyText.getText().toString());

        request.findViewById(R.id.change_request_from_scratch).performClick();
        RequestChangeFromScratchActivity scratch = LoginTestSupport.awaitStarted(RequestChangeFromScratchActivity.class);
        ListView types = scratch.changeTypeList;
        types.performItemClick(null, 3, 3); // Normal
        ChangeWizardActivity wizard = LoginTestSupport.awaitStarted(ChangeWizardActivity.class);
        // The wizard loads its draft ticket asynchronously, and ticket stays null until that load
        // answers.
        LoginTestSupport.idleUntil("the change draft", () -> wizard.ticket != null);
        assertEquals("Normal", wizard.ticket.getTiming());
        // basic details (the summary typed in), CIs, dates, risk: Continue on each page up to the documents
        for (int page = 0; page < 4; page++) {
            // The pager creates page fragments lazily, so each pass waits for the current page's
            // fragment before pressing Save. The summary is typed only on page 0.
            LoginTestSupport.idleUntil("the wizard page", () -> wizard.pagerAdapter.getCachedFragment(wizard.pager.getCurrentItem()) != null);
            if (page == 0) CustEditTicketFormTest.typeTitle(wizard, "Move the print server");
            wizard.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        }
        // Four saves starting from index 0 leave the pager on index 4, the documents page.
        assertEquals(4, wizard.pager.getCurrentItem());
        LoginTestSupport.idleUntil("the risk questions (the server asks none)", () -> wizard.riskFragment.hasRequiredRiskFields());
        // Save on the documents page submits the change, and the ticket detail screen then opens.
        wizard.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        // The new change is stored and its profile opens.
        LoginTestSupport.awaitStarted(com.zaldetra.myitsm.activities.details.TicketDetailActivity.class);
        // The wizard's ticketId is the key of the stored ticket in the "tickets" collection.
        JsonObject stored = LoginTestSupport.server().store().find("tickets", wizard.ticketId);
        assertEquals("change", stored.get("type").getAsString());
        assertEquals("Normal", stored.get("timing").getAsString());
        assertEquals("Move the print server", stored.get("summary").getAsString());
        assertEquals("allen", stored.getAsJsonObject("customer").get("loginId").getAsString());
    }

    /** On the wizard's plain dates page, the needed-by field's picker opens on the needed-by date already set. */
    @Test
    public void theNeededByPickerStartsOnTheChosenNeededByDate() {
        ChangeRequestActivity request = openCreateItem(LoginTestSupport.logIn("allen", "allen123"), 6, ChangeRequestActivity.class);
        // The flag is switched off for this test only. The finally block sets it back so that
        // later tests see it true, even when an assertion fails. With it off, the test waits on
        // datesFragment rather than customDatesFragment.
        MyITSMConstants.enabled = false;
        try {
            request.findViewById(R.id.change_request_from_scratch).performClick();
            LoginTestSupport.awaitStarted(RequestChangeFromScratchActivity.class).changeTypeList.performItemClick(null, 3, 3);
            ChangeWizardActivity wizard = LoginTestSupport.awaitStarted(ChangeWizardActivity.class);
            LoginTestSupport.idleUntil("the dates page", () -> wizard.datesFragment != null && wizard.datesFragment.getView() != null);
            Calendar neededBy = new GregorianCalendar(2031, Calendar.MARCH, 14, 9, 0);
            // The date is set through the fragment's own picker callback, as if the user had
            // chosen it.
            wizard.datesFragment.onDatePicked(neededBy, false, DateUtil.DateType.NEEDED_BY);
            wizard.datesFragment.neededDateValueView.performClick();
            LoginTestSupport.idle();
            DateTimePickerFragment picker = (DateTimePickerFragment) wizard.getFragmentManager().findFragmentByTag(DateTimePickerFragment.TAG);
            // The picker receives its start date in the "extra_calendar" argument, and comparing
            // milliseconds checks the exact instant.
            assertEquals(neededBy.getTimeInMillis(), ((Calendar) picker.getArguments().getSerializable("extra_calendar")).getTimeInMillis());
        } finally {
            MyITSMConstants.enabled = true;
        }
    }

    /** The risk step shown after the dates step keeps its fields apart from the dates section's. */
    @Test
    public void theRiskStepAfterTheDatesStepLeavesTheDatesSectionItsFields() {
        // The cache is cleared before the layout is edited, so the screen reads the edited layout
        // and not a copy it kept.
        MetadataRepository.screenLayoutCache.clear();
        // Appends a risk panel to the panels of the first createChangeScreen layout in the server
        // store.
        LoginTestSupport.server().store().obj("screenLayouts").getAsJsonArray("createChangeScreen").get(0).getAsJsonObject()
                .getAsJsonArray("panels").add(JsonParser.parseString("{'id':'createChangeRisk','name':'riskSection'}"));
        ChangeRequestActivity request = openCreateItem(LoginTestSupport.logIn("allen", "allen123"), 6, ChangeRequestActivity.class);
        request.findViewById(R.id.change_request_from_scratch).performClick();
        LoginTestSupport.awaitStarted(RequestChangeFromScratchActivity.class).changeTypeList.performItemClick(null, 3, 3);
        ChangeWizardActivity wizard = LoginTestSupport.awaitStarted(ChangeWizardActivity.class);
        LoginTestSupport.idleUntil("the dates page", () -> wizard.customDatesFragment != null && wizard.customDatesFragment.getView() != null);
        assertTrue(wizard.formView.widgetIdsByPanel.get("datesSection").contains("scheduledDates"));
        // Marks the dates section as the current panel, which is the state the risk fragment meets
        // when it is shown after the dates step.
        wizard.formView.currentPanelId = "datesSection";
        // commitNow attaches the fragment synchronously, so the assertion that follows sees
        // whatever the fragment did while being created.
        wizard.getFragmentManager().beginTransaction().add(android.R.id.content, new CustomizChangeRiskQuestionFragment()).commitNow();
        assertTrue(wizard.formView.widgetIdsByPanel.get("datesSection").contains("scheduledDates"));
    }

    /**
     * Finds the first drawer group whose type is 14 and expands it. It then finds the first child
     * in that group with the given type, clicks it, and returns the screen once it has started.
     */
    static <T extends android.app.Activity> T openCreateItem(DrawerActivity home, int childType, Class<T> screen) {
        int group = 0;
        while (home.drawerAdapter.groupItems.get(group).type != 14) {
            group++;
        }
        home.drawerList.expandGroup(group);
        int child = 0;
        while (((app.adapters.NavDrawerAdapter.MenuItem2) home.drawerAdapter.getChild(group, child)).type != childType) {
            child++;
        }
        // performItemClick needs a flat list position. It is computed from the child's packed
        // position after expansion, so the expanded children are counted.
        int flat = home.drawerList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
        home.drawerList.performItemClick(null, flat, 0);
        return LoginTestSupport.awaitStarted(screen);
    }
}
