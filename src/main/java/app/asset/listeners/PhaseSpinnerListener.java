package app.asset.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.edit.PhaseUpdateFragment;

public class PhaseSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final PhaseUpdateFragment fragment;


    public PhaseSpinnerListener(PhaseUpdateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position argument is ignored; markDirty runs on every selection, and
        // nothing runs when the selection is cleared.
        fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
