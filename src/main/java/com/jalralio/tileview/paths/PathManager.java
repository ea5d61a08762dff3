/*
 * Layout that carries a public Paint and a draw flag, and redraws whenever the flag changes.
 */
package com.jalralio.tileview.paths;

import android.content.Context;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalralio.layouts.StaticLayout;

public class PathManager extends StaticLayout {
	public PathManager( Context context )
	{
		super( context );
	}

	
	public Paint paint;
		
	public boolean shouldDraw;
	
	public Paint getPaint() {
		return paint;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDraw( Canvas canvas ) 
	{
		if ( shouldDraw ){
			throw null;
		}
		super.onDraw( canvas );
	}
	
	public void setShouldDraw( boolean value ){
		shouldDraw = value;
		// invalidate schedules a new draw pass so that onDraw sees the updated flag.
		invalidate();
	}
	
}
