/*
 * Shows one floor map in a fragment, lets the user pick among known maps from a dialog, and keeps
 * the chosen map's id across recreation. onCreate restores or reads the map id and an optional
 * asset id, then binds the data service. Once bound, onServiceBound starts a floor-map search if
 * the last location sync is more than a minute away, and results go to FloorMapSearchListener.
 * Tapping the floor name opens the chooser, and a chosen map goes through applyFloorMap, which
 * updates the label and the fragment together. onDestroy drops the search subscription and
 * unbinds.
 */
package com.zaldetra.myitsm.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.FloorMap;
import com.zaldetra.myitsm.data.model.request.RestSearchRequest;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;
import com.zaldetra.myitsm.fragments.FloorMapFragment;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import com.zaldetra.myitsm.util.SyncTimeStore;

import java.util.ArrayList;
import java.util.List;

public class FloorMapActivity extends AppBaseActivity implements DataServiceConnection.BindingCallback {

    private final boolean ready = true;
    TextView floorNameLabel;
    AlertDialog floorMapDialog;
    FloorMapFragment floorMapFragment;
    FloorMap selectedFloorMap = null;

    String floormapId = null;
    String selectedAssetId = null;

    final List<FloorMap> floorMaps = new ArrayList<>();

    private InProgress<RestSearchResponse[]> restSearchProgress;
    private final DataListener<RestSearchResponse[]> restSearchListener = new FloorMapSearchListener(this);
    private DataServiceConnection dataCoreBinder;

    // shows a dialog listing the known floor maps
    static void showFloorMapChooser(FloorMapActivity activity) {
        // Dialog rows are the maps' toString values in list order, so row i corresponds to
        // floorMaps.get(i).
        String[] items = new String[activity.floorMaps.size()];
        for (int i = 0; i < activity.floorMaps.size(); i++) {
            items[i] = activity.floorMaps.get(i).toString();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(ViewStyler.createSimpleListView(activity, items, new FloorMapChoiceListener(activity)));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        activity.floorMapDialog = dialog;
        dialog.show();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
        // FloorMapDialogTask is posted to the calling thread's looper, so it runs only after
        // show() has returned and the current message has finished.
        new Handler().post(new FloorMapDialogTask(activity, dialog));
    }

    static void applyFloorMap(FloorMapActivity activity, FloorMap floorMap) {
        // Ignored when the fragment is missing or no map is given; otherwise the id, the label and
        // the fragment are all updated, with the asset id passed through to the fragment.
        if (activity.floorMapFragment != null && floorMap != null) {
            activity.selectedFloorMap = floorMap;
            activity.floormapId = activity.selectedFloorMap.getId();
            activity.floorNameLabel.setText(activity.selectedFloorMap.getName());
            activity.floorMapFragment.setFloormap(activity.selectedFloorMap, activity.selectedAssetId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only an applied map is saved; if no map was applied before recreation, onCreate falls
        // back to the intent's floormapId.
        if(selectedFloorMap != null) {
            outState.putString("floormapId", selectedFloorMap.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            this.floormapId = savedInstanceState.getString("floormapId");
        }

        setContentView(R.layout.activity_floormap);
        this.getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        final FragmentManager fragmentManager = getFragmentManager();
        floorMapFragment = (FloorMapFragment)fragmentManager.findFragmentById(R.id.floormap_fragment);

        floorNameLabel = (TextView)findViewById(R.id.labFloorname);
        floorNameLabel.setOnClickListener(new FloorNameClickListener(this));

        Bundle extras = getIntent().getExtras();
        // Without extras, the activity finishes right away and never binds the service.
        if (extras != null) {
            // Intent extras are read after saved state. The intent's floormapId is used only when no
            // saved floormapId exists, so on recreation the saved selection wins.
            if (floormapId == null) {
                floormapId = extras.getString("floormapId");
            }
            selectedAssetId = extras.getString("selectedAssetId");

            dataCoreBinder = new DataServiceConnection(this, this);
            dataCoreBinder.bind();
        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        
        // Only a bound connection is torn down; restSearchProgress is still null here when
        // onServiceBound skipped the search.
        if(dataCoreBinder != null && dataCoreBinder.isBound()) {
            dataCoreBinder.getProvider().unsubscribe(restSearchProgress);
            dataCoreBinder.unbind();
        }
        
        super.onDestroy();
    }

    @Override
    public void onServiceBound() {
        long syncTime = SyncTimeStore.getSyncTime("MYIT_ALL_LOCATIONS");
        // Math.abs treats a stored time in the future like an old one. For example, a sync 30 s
        // ago gives 30000, which is not over 60000, so no request is made; a sync 90 s ago gives
        // 90000 and a search starts.
        if(Math.abs(System.currentTimeMillis() - syncTime) > 60000) {
            // sync time is older than 1 min, let's sync ...
            final RestSearchRequest request = RestSearchRequest.createFetchFloormapDataRequest(-1L);
            restSearchProgress = dataCoreBinder.getProvider().restSearch(restSearchListener, request);
        }
    }

}
