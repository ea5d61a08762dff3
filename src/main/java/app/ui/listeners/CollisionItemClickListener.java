/*
 * Toggles one configuration item within a collision group and keeps the fragment's per-collision
 * selected count in step. The group's model is marked selected once that count equals the
 * collision's count, and then the selection views and the list are refreshed.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.CollisionConfigurationItems;
import com.zaldetra.myitsm.fragments.CollisionsItemsFragment;

public class CollisionItemClickListener implements View.OnClickListener {
    public final CollisionsItemsFragment.CollisionsAdapter owner;
    public final CollisionConfigurationItems items;
    public final Collision collision;
    public final CollisionsItemsFragment.CollisionModel model;

    public CollisionItemClickListener(final CollisionsItemsFragment.CollisionsAdapter collisionsAdapter, CollisionConfigurationItems items, final Collision collision, final CollisionsItemsFragment.CollisionModel model) {
        this.owner = collisionsAdapter;
        this.items = items;
        this.collision = collision;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        items.setSelected(!items.isSelected());

        // A collision with no stored count starts from zero.
        int selectedCountForCollision = owner.fragment.selectedCollisionCounts.get(collision.getId()) == null ? 0 :
                owner.fragment.selectedCollisionCounts.get(collision.getId());

        if (items.isSelected()) {
            selectedCountForCollision = selectedCountForCollision + 1;
        } else {
            selectedCountForCollision = selectedCountForCollision - 1;
        }

        owner.fragment.selectedCollisionCounts.put(collision.getId(), selectedCountForCollision);
        // The group is selected only when its count equals the collision count. With a count of 3,
        // picking the third item sets it, and unpicking any item clears it.
        model.isSelected = selectedCountForCollision == collision.getCollisionCount();
        owner.fragment.updateSelectionViews();
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
