/*
 * Displays the site of a ticket: in edit mode as a label and tappable value, in read mode as
 * title, name, address and optionally an embedded map with a directions control. The constructor
 * inflates the layout for the mode, and initLayout wires only that mode's views, so the other
 * mode's fields stay null. Data arrives through bindSite or loadSite, both ending in setSite,
 * which fills the text views. The map side is fed separately by setGoogleMap, setUpMap and
 * setLocation, and updateMarker draws a marker only once the map, a location and a site are all
 * present.
 */
package com.zaldetra.myitsm.components.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.SmartItUtils;
import app.util2.ViewStyler;
import app.ui.widget.listeners.SiteWidgetEditClickListener;
import app.ui.widget.listeners.SiteWidgetGpsCheckListener;
import app.ui.widget.listeners.SiteWidgetLocationListener;
import app.ui.widget.listeners.SiteWidgetMapClickListener;
import app.ui.widget.listeners.SiteWidgetMapToggleListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Widget showing the site of a ticket, with an optional map.
 *
 */
public class SiteWidget extends FlyWidget {

    /**
     * Set from initLayout's return value, which is this widget itself because inflation attaches
     * to it.
     */
    public View rootView;
    public LinearLayout mapLayout;
    public LinearLayout directionLayout;

    public TextView nameView;

    public TextView labelView;
    public TextView valueView;
    public ViewGroup editLayout;
    public TextView titleView;
    public TextView addressView;
    public MapView mapView;
    public Site site;
    public GoogleMap googleMap;
    /**
     * Source of the marker position; stored through setLocation, which also refreshes the marker.
     */
    public Address location;
    /**
     * Chooses whose site loadSite reads: "customerSiteDetails", in any letter case, selects the
     * customer, and anything else selects the contact. Must be non-null because loadSite calls a
     * method on it.
     */
    public final String siteMode;


    /**
     * These listener objects are created by field initializers, which run after super() and before
     * the constructor body, so initLayout can already attach them.
     */
    public OnClickListener valueClickListener = new SiteWidgetEditClickListener(this);
    public OnClickListener hideMapClickListener = new SiteWidgetMapToggleListener(this);
    public TextView hideMapButton;


    /**
     * To construct the widget.
     *
     * @param context        the context
     */

    public SiteWidget(final Context context, final boolean editMode, final Bundle savedInstanceState,
                      final String fieldId, final String siteMode) {
        super(context, editMode, fieldId);
        this.siteMode = siteMode;
        final int layoutId;

        // Read mode uses the full site layout with the map; edit mode uses the shared label/value
        // edit layout.
        if (!editMode) {
            layoutId = R.layout.site_widget_layout;
        } else {
            layoutId = R.layout.label_value_edit_layout;
        }

        rootView = initLayout(layoutId, savedInstanceState);
    }

    public View initLayout(final int layoutId, final Bundle savedInstanceState) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("SiteWidget initLayout ");
        }
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the views to this widget and returns that root,
        // so layout is this widget, and the removal below detaches the widget from any parent it
        // already has.
        View layout = inflater.inflate(layoutId, this);
        if (layout.getParent() != null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("SiteWidget,  Site widget has some parent");
            }
            ((ViewGroup) layout.getParent()).removeView(layout);

        }
        rootView = layout;
        // Only the current mode's views are looked up; the others stay null, which is why
        // setEditable checks valueView for null.
        if (isEditMode()) {
            labelView = (TextView) layout.findViewById(R.id.labelTextView);
            valueView = (TextView) layout.findViewById(R.id.valueTextView);
            editLayout = (ViewGroup) layout.findViewById(R.id.edit_view_layout);
            valueView.setOnClickListener(valueClickListener);
        } else {
            titleView = (TextView) layout.findViewById(R.id.site_title);
            nameView = (TextView) layout.findViewById(R.id.site_name);
            addressView = (TextView) layout.findViewById(R.id.addressTextView);

            directionLayout = (LinearLayout) layout.findViewById(R.id.map_direction);
            mapLayout = (LinearLayout) layout.findViewById(R.id.map_layout);
            mapView = (MapView) layout.findViewById(R.id.mapView);
            // The MapView must receive onCreate with the saved state before the map is requested.
            mapView.onCreate(savedInstanceState);
            hideMapButton = (TextView) layout.findViewById(R.id.btn_hide_map);
            if (ViewStyler.isMapShown(getContext())) {
                mapLayout.setVisibility(View.VISIBLE);
                directionLayout.setVisibility(View.VISIBLE);

                // On phones the map starts collapsed: the button reads show-map, its tag holds
                // Boolean.FALSE and the map view is GONE. Tablets show the map directly and never
                // get the toggle listener.
                if (!SmartItUtils.isTablet(getContext())) {
                    hideMapButton.setOnClickListener(hideMapClickListener);
                    hideMapButton.setTag(Boolean.FALSE);
                    hideMapButton.setText(getResources().getText(R.string.show_map));
                    mapView.setVisibility(GONE);
                }
                // The map arrives asynchronously through a listener given this widget; googleMap
                // stays null until setGoogleMap stores it, and updateMarker does nothing before
                // then.
                mapView.getMapAsync(new SiteWidgetLocationListener(SiteWidget.this));
                rootView.findViewById(R.id.getDirectionTextView).setOnClickListener(new SiteWidgetMapClickListener(this));

            } else {
                mapLayout.setVisibility(View.GONE);
                directionLayout.setVisibility(View.GONE);
            }
        }
        return layout;
    }


    @Override
    public View getLabelView() {
        return labelView;
    }

    @Override
    public void addTextWatcher() {
    }


    @Override
    public Object getValue() {
        return site;
    }

    @Override
    public void setValue(final Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("SiteWidget, setValue " + value);
        }
        // Any non-Site value, including null, clears the site. No view is refreshed here, unlike
        // setSite.
        if (value != null && value instanceof Site) {
            site = (Site) value;
        } else {
            site = null;
        }
    }

    @Override
    public View getEditView() {
        return editLayout;
    }

    @Override
    public View getValueView() {
        return valueView;
    }

    /**
     * bind Site data to fieldWidget data.
     *
     * @param site Site , use for site data
     */
    public void bindSite(final Site site, final CustomFieldMetadata customFieldMetadata,
                         final TicketItem ticketItem, final String sourceType) {
        // Base data comes first so ticketItem and metadata are available, then the site text, then
        // editability. A non-editable field without a read-only condition ends up disabled
        // whatever canEditWidget returned.
        super.setData(customFieldMetadata, ticketItem, sourceType);
        setSite(site);

        setEditable(canEditWidget(customFieldMetadata));

        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    /**
     * Requires ticketItem to be set first, through setData or bindSite. A missing customer or
     * contact yields a null site.
     */
    public void loadSite() {
        final Site site;
        if (siteMode.equalsIgnoreCase("customerSiteDetails")) {
            site = ticketItem.getCustomer() != null ? ticketItem.getCustomer().getSite() : null;
        } else {
            site = ticketItem.getContact() != null ? ticketItem.getContact().getSite() : null;
        }
        setSite(site);
    }

    @Override
    public void onReset() {
        // Re-reads the site from the current ticket, replacing any site stored through setValue or
        // setSite.
        loadSite();
    }

    /**
     * Set site data to widget.
     *
     * @param site Site , use for site data
     */
    public void setSite(final Site site) {

        this.site = site;

        // Ends up "" when the site, its address object or the address text is null.
        String address = "";
        if (site != null && site.getAddress() != null) {
            address = site.getAddress().getAddress();
        }

        if (address == null) {
            address = "";
        }

        if (isEditMode()) {
            labelView.setText(R.string.site);
            setLabel(getResources().getString(R.string.site));
            if (site == null) {
                valueView.setText("");
            } else {
                valueView.setText(site.getName());
            }

        } else {
            // A null site returns early in read mode, so name and address keep whatever they
            // showed before.
            if (site == null) {
                return;
            }
            if (isHideLabel()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            nameView.setText(site.getName());
            nameView.setVisibility(View.VISIBLE);
            addressView.setText(address);
            addressView.setVisibility(View.VISIBLE);
            // Map visibility is re-applied from the preference on every call, after initLayout has
            // already set it once.
            if (ViewStyler.isMapShown(getContext())) {
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.GONE);
            }
        }

    }

    public void setLocation(final Address location) {
        this.location = location;
        updateMarker();
    }

    /**
     * Requests the location permission if needed, configures the map and shows the marker.
     *
     * @param widget the widget owning the map
     */
    public static void setUpMap(final SiteWidget widget) {
        // A result of 0 means granted. The permission request happens only when neither fine nor
        // coarse location is granted, and the cast then requires the context to be an Activity.
        // The my-location layer is enabled when at least one of them is granted.
        if (ContextCompat.checkSelfPermission(widget.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0
                && ContextCompat.checkSelfPermission(widget.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            ActivityCompat.requestPermissions((Activity) widget.getContext(),
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                    234);
        } else {
            widget.googleMap.setMyLocationEnabled(true);
        }
        // The location button and its listener are set whatever the permission result, and the
        // closing updateMarker shows a site and location stored before the map arrived.
        widget.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        widget.googleMap.setOnMyLocationButtonClickListener(new SiteWidgetGpsCheckListener(widget));
        MapsInitializer.initialize(widget.getContext());
        widget.updateMarker();
    }

    /**
     * To update the marker.
     */
    public final void updateMarker() {
        if (googleMap != null) {
            // Example: for a location at latitude 48.1, longitude 11.6 and a site named "HQ", the
            // camera jumps to that point at zoom 10 and a pin titled "HQ" is added, with the
            // site's address text as its snippet.
            if (location != null && site != null) {

                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 10.0F);
                googleMap.moveCamera(update);

                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.location_pin_general);

                MarkerOptions options = new MarkerOptions()
                        .position(latLng)
                        .title(site.getName())
                        .snippet(site.getAddress().getAddress())
                        .icon(icon);


                googleMap.addMarker(options);


            }
        }
    }


    @Override
    public void setEditable(final boolean editable) {
        super.setEditable(editable);

        // valueView exists only in edit mode.
        if (valueView != null) {
            valueView.setEnabled(editable);
        }
    }

    public static Site getSite(final SiteWidget widget) {
        return widget.site;
    }

    public static View getRootLayout(final SiteWidget widget) {
        return widget.rootView;
    }

    public static MapView getMapView(final SiteWidget widget) {
        return widget.mapView;
    }

    public static GoogleMap setGoogleMap(final SiteWidget widget, final GoogleMap map) {
        widget.googleMap = map;
        return map;
    }

    public MapView getMapView() {
        return mapView;
    }

}
