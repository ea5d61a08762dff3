/*
 * Shows a floor map as a zoomable tile view with asset pins, a tap pin and an asset callout.
 * onAttach binds a data service connection. setFloormap then either loads asset data from the
 * cache provider, when the map already records tiles, or asks the server for tiles, deferring that
 * request to onServiceBound while the connection is unbound. buildTileView rebuilds the view from
 * on-disk tiles named <floorMapId>/scale_<n>_r_<row>_c_<col>.png, one detail level per scale.
 * onDestroy unsubscribes the request handles held here and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LocationTypeNames;
import com.zaldetra.myitsm.components.FloorMapAssetCallout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.FloorMap;
import com.zaldetra.myitsm.data.model.FloorMapAsset;
import com.zaldetra.myitsm.data.model.FloorMapAssetType;
import com.zaldetra.myitsm.data.model.response.FloorMapImageTileResponse;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import com.zaldetra.myitsm.util.TileDecoder;
import com.jalralio.tileview.TileView;
import com.jalralio.tileview.hotspots.HotSpot;
import com.jalralio.tileview.hotspots.HotSpotEventListener;
import com.jalralio.tileview.markers.MarkerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloorMapFragment extends Fragment implements DataServiceConnection.BindingCallback, HotSpotEventListener {

    /**
     * Created in onCreateView; showCallout adds it either as a marker or as a callout, depending
     * on useMarkers and isProfileMap.
     */
    FloorMapAssetCallout assetCallout;
    FrameLayout mapContainer;

    InProgress<FloorMap> floorMapRequest;

    String floormapId;
    FloorMap floorMap = null;
    String selectedAssetId = null;
    /**
     * Read by addMarkers, removeAssetMarkers and addCalloutForAsset, which match entries by asset
     * id.
     */
    final List<FloorMapAsset> assets = new ArrayList<FloorMapAsset>();
    TileView tileView;
    /**
     * Maps an asset id to the view returned by addMarker, so removeAssetMarkers can take that
     * asset's pin off the map again.
     */
    final HashMap<String, View> markerViews = new HashMap<String, View>();
    final List<FloorMapAssetType> assetTypes = new ArrayList<FloorMapAssetType>();

    
    /**
     * One instance serves as both the normal and the downsample decoder for every tile view that
     * buildTileView creates.
     */
    final TileDecoder tileDecoder;

    private InProgress<FloorMapImageTileResponse[]> tileRequest;
    private InProgress<FloorMapAssetType[]> assetTypesRequest;
    private InProgress<FloorMapAsset[]> assetsRequest;
    /**
     * Set when requestTiles runs before the service is bound; onServiceBound then repeats the tile
     * request.
     */
    private boolean awaitingBind;
    /**
     * Set only when a tile view still exists at onDestroy.
     */
    boolean destroyed;
    DataServiceConnection dataConnection;
    boolean useMarkers;
    private boolean isProfileMap;
    private String uniqueAssetId = null;

    private final boolean allowPan;
    private final boolean allowRotate;
    private final boolean allowZoom;
    final Set<String> assetIdSet;
    private final boolean readOnly;

    private ImageView tapPin;
    private ProgressBar progressBar;
    private TextView noFloormapLabel;

    /**
     * Fragments need a public no-argument constructor; pan, rotate and zoom are fixed to true, and
     * every flag starts false.
     */
    public FloorMapFragment() {
        this.tileDecoder = new TileDecoder();
        this.allowZoom = true;
        this.allowPan = true;
        this.allowRotate = true;
        this.assetIdSet = new HashSet<String>();
        this.readOnly = false;
        this.useMarkers = false;
        this.isProfileMap = false;
        this.awaitingBind = false;
        this.destroyed = false;
    }

    /**
     * Removes the markers of all assets and the asset callout from the map
     */
    void removeAssetMarkers() {
        // Walks the asset list rather than markerViews, removing each asset's marker from the view
        // and dropping its entry by the asset id.
        for (final FloorMapAsset asset : assets) {
            final View marker = markerViews.get(asset.getId());
            if (marker != null) {
                if (tileView != null) {
                    tileView.removeMarker(marker);
                }
                markerViews.remove(asset.getId());
            }
        }
        // useMarkers selects marker removal for the callout; otherwise it is removed as a callout.
        if (tileView != null) {
            if (useMarkers) {
                tileView.removeMarker(assetCallout);
            } else {
                tileView.removeCallout(assetCallout);
            }
        }
    }

    /**
     * Replaces any existing tile view with a new one set up for the current floormap
     */
    void buildTileView() {
        // Tears down any previous view first. Requires onCreateView to have run (mapContainer) and
        // floorMap to be set, since both are dereferenced below.
        if (mapContainer != null && tileView != null) {
            mapContainer.removeView(tileView);
            tileView.removeCallout(assetCallout);
            tileView.destroy();
            tileView = null;
        }
        tileView = new TileView(getActivity());
        tileView.setDecoder(tileDecoder);
        tileView.setDownsampleDecoder(tileDecoder);
        mapContainer.addView(tileView);
        final int originalImageWidth = floorMap.getOriginalImageWidth();
        final int originalImageHeight = floorMap.getOriginalImageHeight();
        // Sizing by the original image dimensions puts asset xPos/yPos and unscaled tap positions
        // in original-image pixels.
        tileView.setSize(originalImageWidth, originalImageHeight);

        // One detail level per downloaded scale, all sharing the smallest tile as downsample
        tileView.addDetailLevel(1.0f, floorMap.getId() + "/scale_100_r_%row%_c_%col%.png",
                floorMap.getId() + "/scale_6_r_0_c_0.png");
        // File names use the integer part of the scale, matching the tile writer's (int) cast:
        // 12.50 becomes 12 and 6.25 becomes 6. That is why the single row 0, column 0 tile of
        // scale 6 serves as every level's downsample.
        tileView.addDetailLevel(0.5f, floorMap.getId() + "/scale_50_r_%row%_c_%col%.png",
                floorMap.getId() + "/scale_6_r_0_c_0.png");
        tileView.addDetailLevel(0.25f, floorMap.getId() + "/scale_25_r_%row%_c_%col%.png",
                floorMap.getId() + "/scale_6_r_0_c_0.png");
        tileView.addDetailLevel(0.125f, floorMap.getId() + "/scale_12_r_%row%_c_%col%.png",
                floorMap.getId() + "/scale_6_r_0_c_0.png");
        tileView.undefineRelativeBounds();
        // Negative fractional anchors shift each marker left and up by half its size, centering it
        // on its point unless addMarker passes its own offsets.
        tileView.setMarkerAnchorPoints(-0.5f, -0.5f);
        tileView.addMarkerEventListener(markerListener);
        tileView.setViewportPadding(100);
        addMarkers();
        // With a selected asset, the view starts at the maximum zoom of 2.0, and a runnable runs
        // after 500 ms. Otherwise it fits the map at 0.5 and centers it at relative (0.5, 0.5).
        if (selectedAssetId != null) {
            tileView.setScaleToFit(false);
            tileView.setScale(2.0);
            new Handler().postDelayed(new FloorMapSelectedAssetRunnable(this), 500L);
        } else {
            tileView.setScaleToFit(true);
            tileView.setScale(0.5);
            frameTo(0.5, 0.5);
        }
        // The limits match the two starting scales, so neither initial scale is clamped.
        tileView.setScaleLimits(0.5, 2.0);
        new Handler().postDelayed(new FloorMapPostBuildRunnable(this), 500L);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras win outright: fragment arguments are read only when the intent has no
        // extras at all, even if those extras lack these keys.
        Bundle args = getActivity().getIntent().getExtras();
        if (args == null) {
        	args = getArguments();
        }
        if (args != null) {
        	selectedAssetId = args.getString("selectedAssetId");
            isProfileMap = args.getBoolean("profileMap");

            floormapId = args.getString("floormapId");
            uniqueAssetId = args.getString("ARG_UNIQUE_ASSET_ID");
        }
    }

    /**
     * Inflates the necessary views for the floormap
     *
     * @param inflater the Layout Inflater from the onCreateView method
     * @param fragProfileFormContainer the parent view group
     * @param bundle   the saved instance bundle
     * @return the inflated view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup fragProfileFormContainer, final Bundle bundle) {
        final View inflated = inflater.inflate(R.layout.fragment_floormap, fragProfileFormContainer, false);
        mapContainer = (FrameLayout) inflated.findViewById(R.id.container);
        progressBar = (ProgressBar) inflated.findViewById(R.id.progressLoadMap);
        noFloormapLabel = (TextView) inflated.findViewById(R.id.labNoFloormap);
        assetCallout = new FloorMapAssetCallout(getActivity(), null);
        return inflated;
    }

    public void setFloormapId(String floormapId) {
    	this.floormapId = floormapId;
    }
    
    public void setUniqueAssetId(String uniqueAssetId) {
    	this.uniqueAssetId = uniqueAssetId;
    }
    
    /**
     * floorMap must not be null. A positive tile count means tiles were already recorded, so only
     * asset data is loaded. Otherwise the stale view is removed and tiles are requested.
     */
    public void setFloormap(final FloorMap floorMap, String selectedAssetId) {
    	this.selectedAssetId = selectedAssetId;
        this.floorMap = floorMap;
        if (progressBar != null) {
        	progressBar.setVisibility(View.GONE);
        }
        if (noFloormapLabel != null) {
        	noFloormapLabel.setVisibility(View.GONE);
        }
        if (floorMap.getTileCount() > 0) {
        	loadAssets();
       	} else {
        	if (mapContainer != null && tileView != null) {
                mapContainer.removeView(tileView);
                tileView.removeCallout(assetCallout);
                tileView.destroy();
                tileView = null;
            }
        	requestTiles();
       	}
    }

    /**
     * Kick-off a request to bring in all of the tiles for this floormap.  These will be retrieved from the server
     * and written to the disk cache only.
     */
	private void requestTiles() {
		// If the connection is not bound yet, the request waits until onServiceBound.
		if (dataConnection.isBound()) {
    		awaitingBind = false;

            // We only want to request tiles when we are online
			if (SmartItUtils.isNetworkAvailable()) {
                if (progressBar != null) {
                	progressBar.setVisibility(View.VISIBLE);
                }
				// The handle is kept so onDestroy can unsubscribe it. The progress bar shows only
				// while online; offline, no request is made and no retry is scheduled here.
				tileRequest = dataConnection.getProvider().getFloormapImageTile(tileListener, this.floorMap.getId());
			} else if (noFloormapLabel != null) {
                // Requires the view to exist, so the offline message is skipped if onCreateView
                // has not run.
                noFloormapLabel.setText(R.string.floormap_offline_error);
                noFloormapLabel.setVisibility(View.VISIBLE);
            }
    	} else {
    		awaitingBind = true;
    	}
	}

    /**
     * noFloormapLabel is assigned in onCreateView, so this must not be called before it.
     */
    public void showErrorMessage(int resId) {
        noFloormapLabel.setText(resId);
        noFloormapLabel.setVisibility(View.VISIBLE);
    }
    
    final void loadAssets() {
    	// assetTypes is final and non-null, so in practice only its size decides. When it is
    	// empty, this call fetches only the types, not the assets.
    	if (assetTypes == null || assetTypes.size() <= 0) {
    		assetTypesRequest = dataConnection.getCacheProvider().getFloorMapAssetTypes(assetTypesListener, null);
    	} else {
    		final String id =  this.floorMap.getId();
    	    assetsRequest = dataConnection.getCacheProvider().getFloorMapAssets(assetsListener, null, id);    		
    	}
    }
    	
    /**
     * Positions the callout from the asset's position. Near the top (y <= 350) it hangs below the
     * point (-0.5) rather than above it (-1.8). Horizontal anchoring is left (0) within 430 of the
     * left edge, right (-1) within 430 of the right edge, and centered (-0.5) otherwise. Example:
     * with base width 2000, x = 1700 is at least 1570, so offsetX is -1.
     */
    private void showCallout(final FloorMapAsset asset) {
        final double x = asset.getxPos();
        final double y = asset.getyPos();
        float offsetY = -1.8f;
        if (y <= 350) {
            offsetY = -0.5f;
        }
        float offsetX;
        if (x <= 430) {
            offsetX = 0f;
        } else if (x >= tileView.getBaseWidth() - 430) {
            offsetX = -1f;
        } else {
            offsetX = -0.5f;
        }
        assetCallout.setData(asset, findAssetType(asset.getAssetTypeId()));
        assetCallout.setTag(asset);
        tileView.slideToAndCenter(x, y);
        // Marker mode and profile maps add the callout as a marker, other maps as a callout. Only
        // marker mode shows it as selected. Each branch removes it first, so it is never added
        // twice.
        if (useMarkers) {
            tileView.removeMarker(assetCallout);
            tileView.addMarker(assetCallout, x, y, offsetX, offsetY);
            assetCallout.showSelected(true);
        } else if (isProfileMap) {
            tileView.removeMarker(assetCallout);
            tileView.addMarker(assetCallout, x, y, offsetX, offsetY);
            assetCallout.showSelected(false);
        } else {
            tileView.removeCallout(assetCallout);
            tileView.addCallout(assetCallout, x, y, offsetX, offsetY);
            assetCallout.showSelected(false);
        }
        assetCallout.transitionIn();
    }

    @Override
    public void onHotSpotTap(final HotSpot hotSpot, final int x, final int y) {

        // unscale converts the tapped screen position to map coordinates. One pin view is reused:
        // it is removed and then re-added at the new spot.
        final double mapX = tileView.unscale(x);
        final double mapY = tileView.unscale(y);
        if (tapPin == null) {
            tapPin = new ImageView(getActivity());
            tapPin.setImageResource(R.drawable.location_pin_add_resource);
        } else {
        	tileView.removeMarker(tapPin);
        }
        // Adding 0.5 before the int cast rounds nonnegative coordinates to the nearest pixel; for
        // example, 12.6 becomes 13.
        final Object tag = new Point((int) (mapX + .5), (int) (.5 + mapY));
        tapPin.setTag(tag);
        tileView.addMarker(tapPin, mapX, mapY, -0.5f, -0.85f);
    }

    final void addMarkers() {
    	if (tileView != null) {
    	    for (final FloorMapAsset asset : assets) {
    	    	// When uniqueAssetId is set, only that asset gets a pin.
    	    	if (uniqueAssetId != null && !asset.getId().equals(uniqueAssetId)) {
    	    		continue;
    	    	}
    	        final ImageView imageView = new ImageView(getActivity());
    	        String locationDrawn = "location_pin_";
    	        final FloorMapAssetType type = findAssetType(asset.getAssetTypeId());
    	        if (type != null) {
    	            // The alias must parse as an integer index within LocationTypeNames.names, or
    	            // parseInt or the array access throws. Status 0 appends _unknown, status 2
    	            // appends _problem, and any other status keeps the base name.
    	            locationDrawn += LocationTypeNames.names[Integer.parseInt(type.getAlias())];
    	            if (asset.getAssetStatus() == 0) {
    	                locationDrawn += "_unknown";
    	            } else if (asset.getAssetStatus() == 2) {
    	                locationDrawn += "_problem";
    	            }
    	        }

                // getIdentifier returns 0 when no drawable has that name, so unmatched names fall
                // back to the generic pin.
                int drawable = getDrawable(getActivity(), locationDrawn);
                if (drawable == 0) {
                    imageView.setImageResource(R.drawable.location_pin_other);
                } else {
                    imageView.setImageResource(drawable);
                }
    	        imageView.setTag(asset);
    	        // Only a non-null view returned by addMarker is recorded, so removeAssetMarkers
    	        // skips assets without one.
    	        final View marker = tileView.addMarker(imageView, asset.getxPos(), asset.getyPos(), -0.5f, -0.85f);
    	        if (marker != null) {
    	        	markerViews.put(asset.getId(), marker);
    	        }
    	    }
    	}
    }

    /**
     * Returns a drawable resource id, or 0 when the name matches none. A null context or name
     * returns the generic pin id directly.
     */
    public static int getDrawable(Context context, String name)
    {
        if(context == null || name == null)
            return R.drawable.location_pin_other;

        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Linear search by id; returns null for an unknown type, and callers handle that by using the
     * plain pin or the callout without a type.
     */
    private FloorMapAssetType findAssetType(final String assetTypeId) {
        for (final FloorMapAssetType type : this.assetTypes) {
            if (type.getId().equals(assetTypeId)) {
                return type;
            }
        }
        return null;
    }
    
    /**
     * Shows the callout for the first asset with a matching id; does nothing if there is no tile
     * view or no such asset.
     */
    public void addCalloutForAsset(String assetId) {
    	if (tileView != null) {
		    for (final FloorMapAsset asset : assets) {
		        if (asset.getId().equals(assetId)) {
		            showCallout(asset);
		            break;
		        }
		    }
    	}
    }

    @Override
    public void onPause() {
    	super.onPause();
        if (tileView != null) {
        	// Paired with resume in onResume, which restores the view when the fragment comes
        	// back.
        	tileView.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tileView != null) {
	        tileView.resume();
	    }
    }

    @Override
    public void onDestroy() {
        // The destroyed flag is raised only when a tile view existed. The four request handles are
        // unsubscribed, and the connection is unbound, only while it is bound.
        if (tileView != null) {
        	destroyed = true;
        	tileView.destroy();
            tileView = null;
        }
        if (dataConnection.isBound()) {
            if (tileRequest != null) {
                dataConnection.getProvider().unsubscribe(tileRequest);
            }
            if (floorMapRequest != null) {
                dataConnection.getProvider().unsubscribe(floorMapRequest);
            }
            if (assetTypesRequest != null) {
            	dataConnection.getProvider().unsubscribe(assetTypesRequest);
            }
            if (assetsRequest != null) {
            	dataConnection.getProvider().unsubscribe(assetsRequest);
            }
            dataConnection.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The connection is created once per fragment and reused across attachments; binding is
        // requested only when it is not already bound.
        if (dataConnection == null) {
        	dataConnection = new DataServiceConnection(activity, this);
        }
        if (!dataConnection.isBound()) {
            dataConnection.bind();
        }
    }

    /**
     * Like the other listener fields, it is built with this fragment as an initializer, before the
     * constructor body runs.
     */
    private final DataListener<FloorMapImageTileResponse[]> tileListener = new FloorMapTilesListener(this);

    @Override
    public void onServiceBound() {
        // Only a deferred tile request is replayed here; asset loading is not retried on bind.
        if (awaitingBind) {
        	requestTiles();
        }
    }

    /**
     * Used to center the map at the given x and y coordinates
     * @param x The center x position for the map
     * @param y The center y position for the map
     */
    public void frameTo(double x, double y) {
        if(this.tileView != null) {
            // Posted to the view's message queue, so the move runs later on the UI thread rather
            // than during the current call; it is a no-op without a tile view.
            this.tileView.post(new FloorMapFrameToRunnable(this, x, y));
        }

    }

    /**
     * Registered on each new tile view in buildTileView.
     */
    final MarkerEventListener markerListener = new FloorMapMarkerListener(this);

    final DataListener<FloorMap> floorMapListener = new FloorMapListener(this);

    private final DataListener<FloorMapAssetType[]> assetTypesListener = new FloorMapAssetTypesListener(this);

    private final DataListener<FloorMapAsset[]> assetsListener = new FloorMapAssetsListener(this);
}
