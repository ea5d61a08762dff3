/*
 * Click handler that forwards a tap on a categorization tier value to
 * CategorizationUpdateFragment, together with the row layout, icon, title and tag captured when
 * the listener was built.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

public final class CategorizationClickListener implements View.OnClickListener {

    /*----------Member variables----------*/
    private final CategorizationUpdateFragment categorizationFragment;
    private final LinearLayout layout;
    private final ImageView icon;
    private final TextView title;
    /**
     * Stored per row and handed back unchanged on each click.
     */
    private final String tag;

    /*----------Constructors----------*/
    public CategorizationClickListener(CategorizationUpdateFragment categorizationFragment, LinearLayout layout,
                                       ImageView icon, TextView title, String tag) {
        this.categorizationFragment = categorizationFragment;
        this.layout = layout;
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is passed too, so the fragment gets both the captured row parts and the
        // view that received the tap.
        categorizationFragment.onTierValueClicked(layout, icon, title, tag, v);
    }

}
