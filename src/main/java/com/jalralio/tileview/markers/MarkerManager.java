/*
 * Marker layer that positions each visible child at the product of its layout params' a and b
 * fields with this layout's c. It then offsets the child by a fraction of its measured size and
 * keeps any registered bounds rectangle in viewBounds in step with that position.
 */
package com.jalralio.tileview.markers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.jalralio.layouts.AnchorLayout;
import com.jalralio.layouts.TranslationLayout;

import app.tiles.view.overlay.Overlay;

import java.util.HashMap;

public class MarkerManager extends TranslationLayout implements Overlay {
	public MarkerManager( Context context )
	{
		super( context );
		viewBounds = new HashMap<View, Rect>();
	}

	
	/**
	 * Maps a child to its last laid-out rectangle. onLayout only updates rectangles already
	 * present here and never adds entries.
	 */
	public HashMap<View, Rect> viewBounds;
	
	@Override
	public void onLayout( boolean changed, int l, int t, int r, int b )
	{		
		int count = getChildCount();
		for ( int i = 0; i < count; i++ )
		{
			View child = getChildAt( i );

			if ( child.getVisibility() != GONE ) 
			{		
				
				AnchorLayout.a_2 lp = (AnchorLayout.a_2) child.getLayoutParams();
				
				int x;
				int y;
				
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				// Adding 0.5 before the int cast rounds non-negative products to the nearest
				// pixel. For example, lp.a of 10 with c of 2.05 gives 20.5 + 0.5 = 21.
				x = (int) ( lp.a * c + 0.5 );
				y = (int) ( lp.b * c + 0.5 );
				           
				// A null fraction in the params falls back to this layout's a or b. For example,
				// width 40 with fraction -0.5 shifts x left by 20.
				float rx = (lp.c == null) ? a : lp.c;
				float ry = (lp.d == null) ? this.b : lp.d;
					
				x += (int)(width * rx);
				y += (int)(height * ry);
				
				child.layout( x, y, x + width, y + height );
			}
		}
		
		// update the stored bounds, walking the children in reverse order
		for ( int i = getChildCount() - 1; i >= 0; i-- ) {
			View child = getChildAt( i );

			if ( child.getVisibility() != GONE ) 
			{
		
				AnchorLayout.a_2 lp = (AnchorLayout.a_2) child.getLayoutParams();
				
				int x;
				int y;
				
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				x = (int) ( lp.a * c + 0.5 );
				y = (int) ( lp.b * c + 0.5 );
				           
				float rx = (lp.c == null) ? a : lp.c;
				float ry = (lp.d == null) ? this.b : lp.d;
					
				x += (int)(width * rx);
				y += (int)(height * ry);

				Rect tap = viewBounds.get( child );
				if ( tap != null ) {
					tap.set( x, y, x + width, y + height );
				}		
			}		
		}			
	
	}
	
}
