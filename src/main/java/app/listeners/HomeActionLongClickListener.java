/*
 * On a long press, shows the activity's custom home-action popup window and returns false, which
 * tells Android that the long click was not consumed.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.AppBaseCustomHomeActionActivity;

public class HomeActionLongClickListener implements View.OnLongClickListener {

    public final AppBaseCustomHomeActionActivity activity;

    public HomeActionLongClickListener(AppBaseCustomHomeActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        AppBaseCustomHomeActionActivity.getPopupWindow(activity).show();
        return false;
    }
}
