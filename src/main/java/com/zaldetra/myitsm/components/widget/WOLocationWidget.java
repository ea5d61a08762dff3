/*
 * A form widget for a work order's location: in edit mode it shows a location field and a
 * point-of-interest field, and in view mode a read-only title. The constructor binds a data
 * service connection with the widget as callback, and once the service is bound a bulk location
 * request is sent with a listener tied to this widget. Attaching to a window binds again and
 * detaching drops the pending request and unbinds. setData sets the label and the ticket's
 * location, wires the listeners and applies editability, so it must run after the layout is
 * inflated.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.widget.listeners.LocationTextWatcher;
import app.ui.widget.listeners.WOLocationDataListener;
import app.util2.DataServiceConnection;
import app.util2.SearchObjectCache;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.AssetLocationAutoCompleteTextView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * This class describes Location view.
 */
public class WOLocationWidget extends FlyWidget implements DataServiceConnection.BindingCallback {
    /**
     * Prefix for the log lines this widget writes.
     */
    public static final String TAG = WOLocationWidget.class.getName();

    /**
     * Created and bound in the constructor with this widget as its callback, so onServiceBound
     * fires on this widget.
     */
    public final DataServiceConnection locationRepository;

    public TextView labelView;
    public TextView locationTitleView;
    public AssetLocationAutoCompleteTextView locationAutoComplete;
    public AssetLocationAutoCompleteTextView poiAutoComplete;
    /**
     * The bulk request currently in flight; each new request replaces it after the old one is
     * unsubscribed.
     */
    public InProgress<RestSearchResponse[]> bulkLocationRequest;

    /**
     * Null when no value is set; setValue fills only the POI id, while setData and setLocation
     * take a whole object.
     */
    public LocationInfo location;

    /**
     * Constructor.
     *
     * @param context  Context
     * @param editMode Does the view show in edit mode?
     * @param name     Name of the widget
     */
    public WOLocationWidget(final Context context, final boolean editMode, String name) {
        super(context, editMode, name);
        this.locationRepository = new DataServiceConnection(context, this);
        locationRepository.bind();
        inflateLayout(R.layout.wo_location_widget);
    }

    public void getBulkLocations() {
        // Drops the previous request before sending a new one, so that only the latest request's
        // listener gets results for this widget.
        locationRepository.getProvider().unsubscribe(bulkLocationRequest);
        bulkLocationRequest = locationRepository.getProvider().getBulkLocation(new WOLocationDataListener(this));
    }

    @Override
    public View getEditView() {
        // Null in view mode, because inflateLayout sets the POI field only in edit mode.
        return poiAutoComplete;
    }

    @Override
    public View getLabelView() {
        return labelView;
    }

    public LocationInfo getLocation() {
        return location;
    }

    @Override
    public Object getValue() {
        // Only the POI id is the widget's value; a location without one gives null too.
        return location == null ? null : location.getPoiId();
    }

    @Override
    public View getValueView() {
        // Null in edit mode, because the title view is looked up only in view mode.
        return locationTitleView;
    }

    public View inflateLayout(int layoutResId) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View parent = layoutInflater.inflate(layoutResId, this);
        labelView = (TextView) findViewById(R.id.location_label);
        View editLayout, viewLayout;
        editLayout = findViewById(R.id.location_edit);

        // Only one of the two sub-layouts is shown, and only the views of that branch are looked
        // up, so later code must check the mode before using them.
        if (isEditMode()) {
            editLayout.setVisibility(View.VISIBLE);
            viewLayout = findViewById(R.id.location_view);
            viewLayout.setVisibility(View.GONE);
            locationAutoComplete = (AssetLocationAutoCompleteTextView) findViewById(R.id.locationAutoCompleteTextView);
            locationAutoComplete.setFieldType("LOCATION");
            poiAutoComplete = (AssetLocationAutoCompleteTextView) findViewById(R.id.poiAutoCompleteTextView);
            poiAutoComplete.setFieldType("POI_ASSET");

        } else {
            editLayout.setVisibility(View.GONE);
            viewLayout = findViewById(R.id.location_view);
            viewLayout.setVisibility(View.VISIBLE);
            locationTitleView = (TextView) findViewById(R.id.location_title);
        }

        return parent;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A widget attached again binds again; onServiceBound then requests the locations anew.
        locationRepository.bind();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The connection bound in the constructor is released, with the pending bulk request.
        if (locationRepository.isBound()) {
            locationRepository.getProvider().unsubscribe(bulkLocationRequest);
            locationRepository.unbind();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onServiceBound() {
        getBulkLocations();
    }

    /**
     * Needs the views from inflateLayout; the edit-mode branch uses both autocomplete fields and
     * the view-mode branch uses the title view.
     */
    public void setupListeners() {
        if (isEditMode()) {
            locationAutoComplete.addTextChangedListener(new LocationTextWatcher(this));
            // Picking a location writes its name, clears any POI text and hands the chosen object
            // to the POI field.
            locationAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
                RestSearchCommonObject ro = (RestSearchCommonObject) parent.getItemAtPosition(position);
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(TAG + "onItemClick() position=" + position);
                }
                locationAutoComplete.setText(ro.getName());
                poiAutoComplete.setText("");
                poiAutoComplete.onLocationChosen(ro);
            });
            poiAutoComplete.setOnItemClickListener((parent, view, position, id) -> {

            });
        } else {
            // In view mode the title shows the "none" text and cannot be clicked.
            locationTitleView.setText(getContext().getString(R.string.none));
            locationTitleView.setClickable(false);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        if (locationAutoComplete != null) {
            locationAutoComplete.setEnabled(editable);
            locationAutoComplete.setEnabled(editable);
        }
    }

    public void setLocation(LocationInfo locationInfo) {
        this.location = locationInfo;
    }

    @Override
    public void setValue(Object value) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", setValue  " + getName() + " , " + value);
        }

        if (value != null) {
            location = new LocationInfo();
            location.setPoiId(value.toString());
        } else {
            location = null;
        }
    }

    @Override
    public void setData(CustomFieldMetadata metadata, TicketItem ticketItem, String widgetLabel) {
        super.setData(metadata, ticketItem, widgetLabel);
        // Falls back to the default location label when there is no custom field metadata or it
        // has no label.
        String label = getCustomFieldMetadata() != null ? getCustomFieldMetadata().getLabel() : null;
        setLabel(label == null ? getContext().getString(R.string.location) : label);
        location = ticketItem.getLocation();
        setupListeners();
        setEditable(canEditWidget(metadata));
        // A field that is not editable and has no read-only condition is locked even when
        // canEditWidget allowed editing; metadata and ticketItem must be non-null here.
        if (!metadata.isEditable() && TextUtils.isEmpty(metadata.getReadOnlyCondition())) {
            setEditable(false);
        }
    }

    /**
     * The POI field exists only in edit mode, so the widget passed in must be in edit mode.
     */
    public static void clearPoiText(WOLocationWidget widget)
    {
        widget.poiAutoComplete.setText("");
    }

    // Fills the location drop-down with the cached values (edit mode only)
    public static void loadLocationDropDown(WOLocationWidget widget)
    {
        if (widget.isEditMode()) {
            widget.locationAutoComplete.setDropDownValues(SearchObjectCache.getCache());
        }
    }
}
