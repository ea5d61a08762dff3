/*
 * Reacts to the relation-type spinner of the asset-relations form by choosing which direction
 * arrow is shown.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;

public class AssetRelationsTypeListener implements AdapterView.OnItemSelectedListener {

    public final AssetRelationsCreateFragment fragment;

    public AssetRelationsTypeListener(AssetRelationsCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 shows only the right arrow layout and position 1 only the left one; any other
        // position hides both and also disables the parent spinner, dimming it to 20% opacity.
        if (position == 0) {
            AssetRelationsCreateFragment.getRightArrowLayout(fragment).setVisibility(View.VISIBLE);
            AssetRelationsCreateFragment.getLeftArrowLayout(fragment).setVisibility(View.GONE);
        } else if (position == 1) {
            AssetRelationsCreateFragment.getRightArrowLayout(fragment).setVisibility(View.GONE);
            AssetRelationsCreateFragment.getLeftArrowLayout(fragment).setVisibility(View.VISIBLE);
        } else {
            AssetRelationsCreateFragment.getRightArrowLayout(fragment).setVisibility(View.GONE);
            AssetRelationsCreateFragment.getLeftArrowLayout(fragment).setVisibility(View.GONE);
            // Only this branch changes the parent spinner; the other two branches leave its
            // enabled state and alpha as they were.
            AssetRelationsCreateFragment.getParentSpinner(fragment).setEnabled(false);
            AssetRelationsCreateFragment.getParentSpinner(fragment).setAlpha(0.2f);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
