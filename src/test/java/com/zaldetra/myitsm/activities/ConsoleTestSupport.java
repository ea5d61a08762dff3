/*
 * Test helpers. One logs in and opens a screen by passing a drawer item of a given type straight
 * to the home screen's click handler. The other adds open incidents to the server's store to fill
 * consoles and searches.
 */
package com.zaldetra.myitsm.activities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldetra.myitsm.LoginTestSupport;

import app.adapters.NavDrawerAdapter;

import stubserver.Store;

/** Opens the console and search screens the way the drawer does, after a login as allen. */
final class ConsoleTestSupport {

    private ConsoleTestSupport() {
    }

    /** Logs in and clicks the drawer entry of the given type (2 console, 9 global search). */
    static <T extends android.app.Activity> T openFromDrawer(int drawerType, Class<T> screen) {
        UpdatePanelActivity home = LoginTestSupport.logIn("allen", "allen123");
        // The drawer click goes to handleDrawerItemClick with a new MenuItem2 of that type, so no
        // drawer row has to be found or expanded.
        home.handleDrawerItemClick(new NavDrawerAdapter.MenuItem2(drawerType));
        return LoginTestSupport.awaitStarted(screen);
    }

    /** Adds open incidents assigned to allen to the stand-in server's store. */
    static void addAllensOpenIncidents(int count, String priority) {
        Store store = LoginTestSupport.server().store();
        // Every new incident reuses the assignee of IDGAA1, so they all belong to the same person
        // as that ticket.
        JsonObject allen = store.find("tickets", "IDGAA1").getAsJsonObject("assignee");
        for (int i = 0; i < count; i++) {
            JsonObject t = JsonParser.parseString("{\"type\":\"incident\",\"status\":{\"value\":\"Assigned\"},"
                    + "\"modifiedDate\":1700090000000}").getAsJsonObject();
            // Incidents differ only by their numbered summary; for example, i = 2 gives "Printer 2
            // out of toner". A count of 0 adds nothing.
            t.addProperty("summary", "Printer " + i + " out of toner");
            t.addProperty("priority", priority);
            t.add("assignee", allen);
            store.add("tickets", t, "INC");
        }
    }
}
