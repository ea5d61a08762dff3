/*
 * Opens the floor map screen on one floor with a preselected asset and checks, in order: the pins,
 * the tile image size and the cached tile files, the callout, the floor chooser, and the pin icon
 * of an asset on the other floor. Two helpers walk the view tree. find collects every view of a
 * type in pre-order, and assetsShown reduces that to the ids of the assets tagged on pin views. A
 * pin is recognised by a FloorMapAsset tag, and the callout, which carries the same kind of tag,
 * is left out.
 */
package com.zaldetra.myitsm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralio.tileview.TileView;
import com.zaldetra.myitsm.LoginTestSupport;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FloorMapAssetCallout;
import com.zaldetra.myitsm.data.model.FloorMapAsset;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FloorMapActivityTest {

    @After
    public void tearDown() {
        LoginTestSupport.stop();
    }

    @Test
    public void aFloorMapShowsItsTilesAndAssetsAndTheChooserSwitchesFloors() {
        LoginTestSupport.logIn("allen", "allen123");
        // floormapId picks the floor that is shown first. selectedAssetId names the asset that is
        // expected to get the callout below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorMapActivity.class)
                .putExtra("floormapId", "FLM2").putExtra("selectedAssetId", "FMA3");
        FloorMapActivity activity = Robolectric.buildActivity(FloorMapActivity.class, intent).setup().get();

        // the location search names the floors; the floor's tiles are downloaded, then its assets get pins
        LoginTestSupport.idleUntil("the pins of floor 2", () -> assetsShown(activity).equals(Set.of("FMA3")));
        assertEquals("Floor 2", activity.floorNameLabel.getText().toString());
        // The first TileView under the fragment is taken as the map. Its base size should match
        // the floor's image, 600 by 400.
        TileView map = find(activity.floorMapFragment.getView(), TileView.class).get(0);
        assertEquals(600, map.getBaseWidth());
        assertEquals(400, map.getBaseHeight());
        // The cache directory is built from external storage and the floor id, so the checks below
        // require tiles at scale 100 and at scale 6 to have been written to disk.
        File tiles = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaldetra.myitsm/cache/FLM2");
        assertTrue(new File(tiles, "scale_100_r_1_c_2.png").exists());
        assertTrue(new File(tiles, "scale_6_r_0_c_0.png").exists());

        // the asset the map was opened with gets its callout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FloorMapAssetCallout callout = find(map, FloorMapAssetCallout.class).get(0);
        assertEquals("Printer P2 - Printer", ((TextView) callout.findViewById(R.id.labTitle)).getText().toString());

        // the floor chooser lists both floors; picking the first shows its own pins
        activity.floorNameLabel.performClick();
        // getLatestDialog returns the last dialog shown, so the click above must have opened the
        // chooser for this cast to hold.
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView floors = find(chooser.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(2, floors.getAdapter().getCount());
        assertEquals("Floor 1", floors.getAdapter().getItem(0));
        // Picks the first floor through the list's item-click handling, with a null view and
        // position 0.
        floors.performItemClick(null, 0, 0);
        LoginTestSupport.idleUntil("the pins of floor 1", () -> assetsShown(activity).equals(Set.of("FMA1", "FMA2")));
        assertEquals("Floor 1", activity.floorNameLabel.getText().toString());
        // a pin tells the asset's type and status: FMA2 is a desk (type alias 1) with a problem
        int deskPin = 0;
        // Scans every ImageView for the one tagged with that asset. If several match, the last one
        // wins. If none is found, 0 stays and the assert below fails.
        for (ImageView pin : find(activity.floorMapFragment.getView(), ImageView.class)) {
            if (pin.getTag() instanceof FloorMapAsset && "FMA2".equals(((FloorMapAsset) pin.getTag()).getId())) {
                // getCreatedFromResId reports the drawable resource the pin image was loaded from,
                // so the icon is checked without comparing bitmaps.
                deskPin = shadowOf(pin.getDrawable()).getCreatedFromResId();
            }
        }
        assertEquals(R.drawable.location_pin_general_problem, deskPin);
    }

    /** The ids of the assets whose pins are on the shown map. */
    private static Set<String> assetsShown(FloorMapActivity activity) {
        // A TreeSet keeps the ids sorted and free of duplicates. A fragment view that does not
        // exist yet yields an empty set rather than an error, so the callers' waits keep polling.
        Set<String> ids = new TreeSet<>();
        if (activity.floorMapFragment.getView() != null) {
            for (View v : find(activity.floorMapFragment.getView(), View.class)) {
                if (v.getTag() instanceof FloorMapAsset && !(v instanceof FloorMapAssetCallout)) {
                    ids.add(((FloorMapAsset) v.getTag()).getId());
                }
            }
        }
        return ids;
    }

    /**
     * Returns matches in pre-order: the root first, then each child subtree in index order. Index
     * 0 is therefore the outermost match.
     */
    private static <T> List<T> find(View root, Class<T> type) {
        List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
