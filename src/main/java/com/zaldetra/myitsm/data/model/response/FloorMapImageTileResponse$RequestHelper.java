package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.network.ServerTasksExecutor;

import java.util.Locale;

/** Helper class that builds the floormap tile URI and requests the tiles for a given scale */
public class FloorMapImageTileResponse$RequestHelper {
	private final FloorMapImageTileResponse$FloorMapTileResponseListener listener;
	private final ServerTasksExecutor serverTasksExecutor;
    private final String baseUri;

	public FloorMapImageTileResponse$RequestHelper(ServerTasksExecutor serverTasksExecutor, String serverUrl, DataListener<FloorMapImageTileResponse[]> clientListener, String floorMapId) {
    	// Only serverUrl is filled in here. The %.2f scale field stays in baseUri and is formatted
    	// again for each request.
    	String tmpUri = String.format("%s/rest/v2/image_tile?", serverUrl);
        tmpUri+="scale=%.2f"; // Formattable field for tile scale
        tmpUri+="&floor_map_id=" + floorMapId;
        tmpUri+="&fields=floorMapId,scale,column,row,tile,id,width,height";
        baseUri = tmpUri;
    	this.listener = new FloorMapImageTileResponse$FloorMapTileResponseListener(clientListener, this, floorMapId);
    	this.serverTasksExecutor = serverTasksExecutor;
	}
	
	public void performRequest(float scale, boolean useCurrentScale) {
		// Locale.ENGLISH keeps a decimal point, so 6.25 gives scale=6.25 and never 6,25.
		String uriWithScale = String.format(Locale.ENGLISH, baseUri, scale);
    	// These must be set before the request, because the one shared listener reads the scale
    	// when the response arrives.
    	this.listener.setParseParameters(scale, useCurrentScale);
    	this.serverTasksExecutor.getJson(uriWithScale, this.listener, FloorMapImageTileResponse[].class);    	        	
    }
}
