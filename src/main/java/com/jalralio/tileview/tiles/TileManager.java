/*
 * Scaling overlay that holds an optional tile cache, plus rendering flags and a render list
 * exposed through getters. setCacheEnabled creates or tears down the cache, and getRenderList
 * hands out a copy.
 */
package com.jalralio.tileview.tiles;

import android.content.Context;
import com.jalralio.layouts.ScalingLayout;

import app.tiles.view.decoder.TileDecoder;
import app.tiles.view.overlay.Overlay;
import app.tiles.view.render.CacheReleaser;
import app.tiles.view.render.TileCache;
import app.tiles.view.render.TileRenderListener;

import java.util.LinkedList;

public class TileManager extends ScalingLayout implements Overlay {
	public TileManager( Context context )
	{
		super( context );
	}


	public TileCache cache;
	public boolean rendering;
	public LinkedList<Object> renderList;
	public boolean renderCancelled;
	
	public boolean getIsRendering()
	{
		return rendering;
	}
	
	public boolean getRenderIsCancelled()
	{
		return renderCancelled;
	}
	
	public LinkedList<Object> getRenderList()
	{
		// The copy lets callers iterate over or change the result without touching renderList. A
		// null renderList makes the constructor throw.
		return new LinkedList<Object>( renderList );
	}
	
	
	private ScalingLayout getCurrentTileGroup()
	{
		throw null;
	}
	
	public void setCacheEnabled( boolean isEnabled )
	{
		if ( isEnabled )
		{
			// Enabling again keeps the existing cache instead of replacing it.
			if ( cache == null )
			{
				cache = new TileCache( getContext() );
			}
		} 
		else 
		{
			if ( cache != null ) 
			{
				// Storage is cleared and detached before the field is dropped, so the old cache
				// object keeps no entries afterwards.
				cache.storage.clear();
				cache.storage = null;
				// the thread is created but never started
				new Thread(new CacheReleaser(cache));
			}
			cache = null;
		}
	}
	
	public void setDecoder(TileDecoder tileDecoder) {
		
	}

	public void setTileRenderListener(TileRenderListener tileRenderListener) {
		
	}

	public void setTransitionDuration(int transitionDuration) {
		
	}

	public void setTransitionsEnabled(boolean enabled) {
		
	}

}
