/*
 * Helpers shared by the change tests. They open a change profile through LoginTestSupport, wait
 * until its relations fragment holds the loaded ticket, and run a template search from the change
 * request screen. Each helper blocks with idleUntil until the screen it returns is ready to use.
 */
package com.zaldetra.myitsm.activities;

import android.view.inputmethod.EditorInfo;

import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.fragments.customiz.CustomizTicketDetailsFragment;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;


/** Opens a change's profile, as the console or a link does, for the tests of keeping a change. */
public final class ChangeTestSupport {

    private ChangeTestSupport() {
    }

    /** The profile of the change with the given id, once the change has loaded. */
    public static TicketDetailActivity openChange(String id) {
        return LoginTestSupport.openTicket(id, "change");
    }

    /** The record's links (CIs, documents, risk, ...) of an open change profile, once they hold the change. */
    public static ViewRelationsFragment links(TicketDetailActivity profile) {
        // detailFragment can still be null while the profile loads, and ticketItem stays null
        // until the change arrives, so both are checked before the cast and the return.
        LoginTestSupport.idleUntil("the record's links", () -> profile.detailFragment != null
                && ((CustomizTicketDetailsFragment) profile.detailFragment).relationsFragment.ticketItem != null);
        return ((CustomizTicketDetailsFragment) profile.detailFragment).relationsFragment;
    }

    /** Logs in as allen, picks Create > Change request > with template and searches the templates for the query. */
    public static RequestChangeWithTemplateActivity searchChangeTemplates(String query, int expected) {
        ChangeRequestActivity request = ChangeRequestActivityTest.openCreateItem(LoginTestSupport.logIn("allen", "allen123"), 6, ChangeRequestActivity.class);
        request.findViewById(R.id.change_request_template).performClick();
        RequestChangeWithTemplateActivity withTemplate = LoginTestSupport.awaitStarted(RequestChangeWithTemplateActivity.class);
        // Text is set only once the search field is enabled.
        LoginTestSupport.idleUntil("the search to be enabled", () -> withTemplate.templateSearch.isEnabled());
        withTemplate.templateSearch.setText(query);
        // The search is run through the keyboard's search action, so it is sent explicitly after
        // the text is set.
        withTemplate.templateSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // expected must match exactly; any other template count keeps idleUntil waiting.
        LoginTestSupport.idleUntil("the matched templates", () -> withTemplate.templateAdapter != null && withTemplate.templateAdapter.getCount() == expected);
        return withTemplate;
    }
}
