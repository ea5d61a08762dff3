/*
 * Marker layer whose children are all dropped on any touch.
 */
package com.jalralio.tileview.markers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class CalloutManager extends MarkerManager {
	public CalloutManager( Context context )
	{
		super( context );
	}

	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Removing index 0 repeatedly until none remain clears every child without index shifting.
		// Returning false leaves the event unconsumed.
		while ( getChildCount() > 0 )
		{
			View child = getChildAt( 0 );
			removeView( child );
		}
		return false;
	}
	
}
