package com.zaldetra.myitsm.data.model.response;

import android.content.ContentValues;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;

import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.FloorMapImageTileItem;
import com.zaldetra.myitsm.data.network.ServerTasksExecutor;
import com.zaldetra.myitsm.util.TableUpdater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Model class for floormap tile request GET()
 */
public class FloorMapImageTileResponse extends Response<FloorMapImageTileItem> {

    /**
     * Log tag used by the tile listener for all floormap tile messages.
     */
    static final String TAG = FloorMapImageTileResponse.class.getName();

    /** Helper class that builds the floormap tile URI and requests the tiles for a given scale */
    public static class RequestHelper {
		private final FloorMapTileResponseListener listener;
		private final ServerTasksExecutor serverTasksExecutor;
        private final String baseUri;

		public RequestHelper(ServerTasksExecutor serverTasksExecutor, String serverUrl, DataListener<FloorMapImageTileResponse[]> clientListener, String floorMapId) {
        	// Only serverUrl is filled in here. The %.2f scale field stays in baseUri and is formatted
        	// again for each request.
        	String tmpUri = String.format("%s/rest/v2/image_tile?", serverUrl);
            tmpUri+="scale=%.2f"; // Formattable field for tile scale
            tmpUri+="&floor_map_id=" + floorMapId;
            tmpUri+="&fields=floorMapId,scale,column,row,tile,id,width,height";
            baseUri = tmpUri;
        	this.listener = new FloorMapTileResponseListener(clientListener, this, floorMapId);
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

    /**
     * Handles one scale of tiles per response and then requests the next scale: 6.25, 12.50, 25.00,
     * 50.00, 100.00. One instance is reused for the whole chain, so its fields carry over between
     * scales.
     */
    public static class FloorMapTileResponseListener extends DataListener<FloorMapImageTileResponse[]> {

		private static final String FLOORMAP_CACHE_FOLDER = "/Android/data/com.zaldetra.myitsm/cache/";
		private static final String FLOORMAP_FILENAME_PATTERN = "scale_%d_r_%d_c_%d.png";
		private final RequestHelper requestHelper;
		private final DataListener<FloorMapImageTileResponse[]> clientListener;
		/**
		 * curScale is compared to these with ==. It matches only if performRequest receives these same
		 * constants. All five values are exact in binary floating point.
		 */
		public static final float SCALE_6_25 = (float) 6.25;
		public static final float SCALE_12_50 = (float) 12.50;
		public static final float SCALE_25_00 = (float) 25.00;
		public static final float SCALE_50_00 = (float) 50.00;
		public static final float SCALE_100_00 = (float) 100.00;
		private float curScale;
		private boolean useCurrentScale;
		/**
		 * Set once the tile count has reached the floormap table, so onOutOfMemoryError does not write
		 * it a second time.
		 */
		private boolean hasWrittenTileCount = false;
		private FloorMapImageTileResponse[] lastDataArr;

		private int m_totalWidth = 0;
		private int m_totalHeight = 0;
		private int m_tileCount = 0;

		private final String floorMapId;
		/**
		 * Counts the scales that wrote at least one tile, summed over the whole chain rather than
		 * reset for each response.
		 */
		private int successCount;

		public FloorMapTileResponseListener(DataListener<FloorMapImageTileResponse[]> clientListener, RequestHelper requestHelper, String floorMapId) {
			this.clientListener = clientListener;
			this.successCount = 0;
			this.floorMapId = floorMapId;
			this.requestHelper = requestHelper;
		}

		public void setParseParameters(float curScale, boolean useCurrentScale) {
			this.curScale = curScale;
            this.useCurrentScale = useCurrentScale;
		}

		@Override
		public void onDataReceived(FloorMapImageTileResponse[] data) {
			// Save this data to be passed up to client listener at the end
			this.lastDataArr = data;

			// Kick off the next scale of image
			if (curScale == SCALE_6_25) {
				if (processData(data)) {
					successCount++;
				}			
				// The next scale is requested before the failure check below, so the chain goes on
				// even when this scale wrote nothing.
				requestHelper.performRequest(SCALE_12_50, false);
			} else if (curScale == SCALE_12_50) {
				if (processData(data)) {
					successCount++;
				}
				requestHelper.performRequest(SCALE_25_00, false);
			} else if (curScale == SCALE_25_00) {
				if (processData(data)) {
					successCount++;
				}
				requestHelper.performRequest(SCALE_50_00, false);
			} else if (curScale == SCALE_50_00) {
				if (processData(data)) {
					successCount++;
				}
				// Only the last scale is flagged as current, so only its size and tile count are
				// written to the floormap table.
				requestHelper.performRequest(SCALE_100_00, true);			
			} else if (curScale == SCALE_100_00) {
				if (processData(data)) {
					successCount++;
				} 
			}	

			// This runs after every response. Until some scale succeeds, each response writes zeros to
			// the entry and notifies an error.
			if(successCount <= 0) {
		        int rowCount = updateFloorMapTable(0, 0, 0);
		        if (rowCount <= 0) {
		            Log.e(FloorMapImageTileResponse.TAG, "Error updating floormap entry.");
		        }
				clientListener.notifyError(new Exception());
			}
		}


		/**
		 * Writes any tiles for a given response to the
		 * disk and updates the status record in the floormap table
		 * if the response contains the current scale
		 * @param data
		 */
		private boolean processData(FloorMapImageTileResponse[] data) {
			try {
				if (data != null && data.length > 0) {
					FloorMapImageTileResponse res = data[0];

					// Write the tile file to disk
					int scale = (int) curScale;

					// For updates in the floormap table
					int totalWidth = 0;
					int totalHeight = 0;

					int rowCount = 0;
					// Write each tile in this scale
					for (FloorMapImageTileItem ti : res.items) {
						int row = ti.getRow();
						int col = ti.getColumn();

		                writeFloormapFile(floorMapId, scale, row, col, ti.getTile());
						// This counts tiles, not table rows. A tile is still counted when its write
						// failed, because writeFloormapFile logs the failure and returns.
						rowCount++;

						// Update our total width and height
						if (row == 0) {
							totalWidth += ti.getWidth();
						}
						if (col == 0) {
							totalHeight += ti.getHeight();
						}
					}

					// Update floormap table entry if we are at current scale.
					// All other scale tiles are used to create the thumbnail.
		            if (useCurrentScale && rowCount > 0) {
		                // Update the count so we know we have a downloaded map
		                int count = updateFloorMapTable(totalWidth, totalHeight, rowCount);
		                if (count <= 0) {
		                    Log.e(FloorMapImageTileResponse.TAG, "Error updating floormap entry.");
		                } else {
		                	this.hasWrittenTileCount = true;
		                }
		            }

					// These keep the last scale that produced tiles, for the partial update in
					// onOutOfMemoryError.
					if(rowCount > 0) {
						this.m_totalWidth = totalWidth;
						this.m_totalHeight = totalHeight;
						this.m_tileCount = rowCount;								
						return true;
					}
				}

			} catch (OutOfMemoryError e) {
				onOutOfMemoryError(e);
			} catch (Exception e) {
				Log.e(FloorMapImageTileResponse.TAG, "Failed to get floormap tiles", e);
			}
			return false;
		}

		/**
		 * Every call also passes the last response to the client listener, even when the update fails
		 * or writes zeros.
		 */
		private int updateFloorMapTable(int totalWidth, int totalHeight, int rowCount) {
			// Update the floormap table
			ContentValues values = new ContentValues();
			values.put("ID", floorMapId);
			values.put("TILECOUNT", rowCount);
			values.put("FLOORIMAGEWIDTH", totalWidth);
			values.put("FLOORIMAGEHEIGHT", totalHeight);
			int count = TableUpdater.updateTableEntry(values, MyITSMContentProvider.locationFloorMapUri);

			// Notify the client listener
			clientListener.notifyDataReceived(lastDataArr);

			return count;
		}

		@Override
		public boolean onError(Throwable error) {

			if (error instanceof OutOfMemoryError) {
				onOutOfMemoryError((OutOfMemoryError) error);
			} else {
				Log.e(FloorMapImageTileResponse.TAG, "Get error code on attempt to fetch floorMap tiles. Code = " + error);
			}

			return false;
		}


		private void onOutOfMemoryError(OutOfMemoryError error) {
			if(error != null) {
				Log.e(FloorMapImageTileResponse.TAG, "Failed to get floormap tiles, Out of memory error on device.", error);
			} else {
				Log.e(FloorMapImageTileResponse.TAG, "Failed to get floormap tiles, Out of memory error on device.");
			}

			// Records partial results only if the current scale never stored its count and some
			// earlier scale produced tiles.
			if(hasWrittenTileCount == false && this.m_tileCount > 0) {
        		//Update the database table with what we got so far so we can show that
				//we have some tiles
				int count = updateFloorMapTable(this.m_totalWidth, this.m_totalHeight, this.m_tileCount);
                if (count <= 0) {
                    Log.e(FloorMapImageTileResponse.TAG, "Error updating floormap entry.");
                } else {
                	this.hasWrittenTileCount = true;
                }
			}		
		}

		/**
		 * Writes floormap tiles into external cache
		 * 
		 *	/Android/data/com.zaldetra.myitsm/cache/FLOORMAP_ID/scale_<x>_r_<y>_c_<z>.png
		 *
		 *		<x> is the scale value (e.g. 25)
		 * 		<y> is the row value
		 * 		<z> is the column value
		 * by example:
		 * 
		 * 		/Android/data/com.zaldetra.myitsm/cache/abc-123-123-1234/scale_25_r_1_c_1.png
		 * 
		 * @param floormapId
		 * @param scale
		 * @param row
		 * @param col
		 * @param base64
		 */
		private void writeFloormapFile(String floormapId, int scale, int row, int col, String base64) {
			try {
				// Decoding happens before the file is opened, so bad Base64 is logged by the catch and
				// no file is touched.
				final byte[] buf = Base64.decode(base64, Base64.DEFAULT);
		    	ParcelFileDescriptor profileImageFileDescriptor = openFloormapFile(floormapId, scale, row, col, "w");
		        // Closing this stream also closes the file descriptor.
		        FileOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(profileImageFileDescriptor);
		        outputStream.write(buf);
		        outputStream.close();
		    } catch (Exception e) {
		        Log.e(FloorMapImageTileResponse.TAG, "Error writing floormap tile.", e);
		    }
		}

		private ParcelFileDescriptor openFloormapFile(String floormapId, int scale, int row, int col, String mode) throws FileNotFoundException {
            // The path is relative to the external storage root, for example
            // <root>/Android/data/com.zaldetra.myitsm/cache/<floormapId>/.
            File folder = new File(Environment.getExternalStorageDirectory(), FLOORMAP_CACHE_FOLDER+floormapId);
            if (!folder.exists()) {
                folder.mkdirs();
            }
			// For example, scale 25, row 1, column 2 gives scale_25_r_1_c_2.png.
			String imageName = String.format(FLOORMAP_FILENAME_PATTERN, scale, row, col);
            File file = new File(Environment.getExternalStorageDirectory(), FLOORMAP_CACHE_FOLDER+floormapId+"/"+imageName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e(FloorMapImageTileResponse.TAG, "File creation failed: " + e.getMessage(), e);
                }
            }
            int fileMode = 0;
            // "w" is tested first, so a mode that contains both "r" and "w" opens write-only.
            if (mode.contains("w")) {
                fileMode = ParcelFileDescriptor.MODE_WRITE_ONLY;
            } else if (mode.contains("r")) {
                fileMode = ParcelFileDescriptor.MODE_READ_ONLY;
            } else if (mode.contains("+")) {
                fileMode = ParcelFileDescriptor.MODE_APPEND;
            }
            return ParcelFileDescriptor.open(file, fileMode);
        }
    }
}
