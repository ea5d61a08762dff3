/*
 * A RelativeLayout around a map that copies touch events to an overlay view while a map marker's
 * info window is shown, moving them into the overlay's coordinates at the marker's screen point.
 * At the start of each gesture it stops ancestors from taking over the touch stream.
 */
package com.zaldetra.myitsm.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapWrapperLayout extends RelativeLayout {

    public GoogleMap map;
    public Marker mapController;
    public View overlayView;        // Receives touches translated to the marker's screen position
    public int offsetY;            // Vertical offset added to forwarded touches

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @SuppressLint("Recycle")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN, ancestors such as scrolling containers are asked not to intercept
            // the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = false;

        // Forwarding happens only when mapController.isInfoWindowShown() is true and the controller, map and
        // overlay are all set.
        if (mapController != null && mapController.isInfoWindowShown() && map != null && overlayView != null) {
            Projection projection = map.getProjection();
            LatLng mapLocation = mapController.getPosition();

            Point point = projection.toScreenLocation(mapLocation);

            // A copy is offset, so the original event given to super keeps its coordinates.
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            // Assumes the overlay is centred over the marker with its bottom offsetY below the
            // marker point; a marker at (500,800) and an overlay of 200x100 turn a touch at
            // (450,750) into (50,50).
            motionEvent.offsetLocation(-point.x + overlayView.getWidth() / 2.0f, -point.y + overlayView.getHeight() + offsetY);
            handled = overlayView.dispatchTouchEvent(motionEvent);
        }

        // Normal dispatch runs only when the overlay did not handle the event.
        if (handled || super.dispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }



}
