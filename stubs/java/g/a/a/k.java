/*
 * Stand-in (stubs/) for an unidentified library call that the login screen makes when it resumes
 * (by its shape a crash-report registration). No such service is reached here: it does nothing.
 */
package g.a.a;

import android.app.Activity;

public class k {
    public static void a(Activity activity) {
    }
}
