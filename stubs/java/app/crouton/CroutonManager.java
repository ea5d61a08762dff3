/*
 * Stand-in (stubs/): the queue of croutons of one activity. show() puts the first queued crouton
 * at the top of the activity's content; removeCrouton takes it away and shows the next.
 */
package app.crouton;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CroutonManager {

    private static final Map<Activity, CroutonManager> MANAGERS = new WeakHashMap<>();

    public final List<Crouton> croutons = new ArrayList<>();
    private final Activity activity;
    private Crouton showing;

    private CroutonManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized CroutonManager getInstance(Activity activity) {
        CroutonManager manager = MANAGERS.get(activity);
        if (manager == null) {
            manager = new CroutonManager(activity);
            MANAGERS.put(activity, manager);
        }
        return manager;
    }

    public void show() {
        if (showing != null || croutons.isEmpty() || activity.isFinishing()) {
            return;
        }
        final Crouton crouton = croutons.get(0);
        showing = crouton;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(crouton.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (crouton.inAnimation != null) {
            crouton.view.startAnimation(crouton.inAnimation);
        }
        if (!crouton.persistent) {
            crouton.view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeCrouton(crouton);
                }
            }, crouton.duration);
        }
    }

    public void removeCrouton(Crouton crouton) {
        if (!croutons.remove(crouton)) {
            return;
        }
        ViewGroup parent = (ViewGroup) crouton.view.getParent();
        if (parent != null) {
            if (crouton.outAnimation != null) {
                crouton.view.startAnimation(crouton.outAnimation);
            }
            parent.removeView(crouton.view);
        }
        if (showing == crouton) {
            showing = null;
            // The next queued crouton shows at once here, while the Crouton library waits for the
            // out animation's duration before it shows the next one.
            show();
        }
    }
}
