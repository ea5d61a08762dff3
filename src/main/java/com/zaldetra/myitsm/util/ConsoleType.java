/*
 * Each console kind bundles the layout resource of its activity, the view id that holds its
 * assignments fragment (the same id for all three), and the string resource of its title.
 */
package com.zaldetra.myitsm.util;

import com.zaldetra.myitsm.R;

public enum ConsoleType {
    TICKET_CONSOLE(R.layout.master_console_activity, R.id.console_assignments_fragment, R.string.master_console),
    KNOWLEDGE_CONSOLE(R.layout.knowledge_console_activity, R.id.console_assignments_fragment,
            R.string.knowledge_console),
    ASSET_CONSOLE(R.layout.asset_console_activity, R.id.console_assignments_fragment, R.string.asset_console);

    public final int consoleLayout;
    public final int fragmentLayout;
    public final int title;

    ConsoleType(int consoleLayout, int fragmentLayout, int title) {
        this.consoleLayout = consoleLayout;
        this.fragmentLayout = fragmentLayout;
        this.title = title;
    }
}
