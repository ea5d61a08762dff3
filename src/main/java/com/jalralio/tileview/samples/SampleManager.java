/*
 * Overlay view that, once given a bitmap, stretches it over the whole view on each draw and
 * otherwise draws nothing of its own.
 */
package com.jalralio.tileview.samples;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.tiles.view.decoder.TileDecoder;
import app.tiles.view.overlay.Overlay;

public class SampleManager extends View implements Overlay {
	public SampleManager( Context context )
	{
		super( context );
	}


	public Bitmap bitmap;
	public Rect bounds;
	
	@Override
	public void onDraw( Canvas canvas ) {
		if ( bitmap != null ) {
			// bounds must be set whenever bitmap is. Its right and bottom are reset to the current
			// view size on each draw, while left and top keep their stored values.
			bounds.right = getWidth();
			bounds.bottom = getHeight();
			canvas.drawBitmap( bitmap, null, bounds, null );
		}
		super.onDraw( canvas );
	}	

	public void setDecoder(TileDecoder tileDecoder) {
		
	}

}
