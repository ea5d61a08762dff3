/*
 * Removes one relation when its button is clicked. The relation held by this listener, together
 * with the people list fragment reached through the adapter's outer fragment, goes to the
 * fragment's removal helper.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.fragments.PeopleListFragment;

/**
 * Listener for relation removal button.
 */
public class RelationRemoveClickListener implements View.OnClickListener {
    public final PeopleListFragment.PeopleAdapter listener;
    public final Relation relation;

    public RelationRemoveClickListener(PeopleListFragment.PeopleAdapter listener, Relation relation) {
        this.listener = listener;
        this.relation = relation;
    }

    @Override
    public void onClick(View view) {
        PeopleListFragment.removeRelationFor(listener.outerFragment, relation);
    }
}
