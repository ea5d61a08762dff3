/*
 * Shows a map that zooms to the entry of the shared static locations list closest to the device's
 * first location fix, and places pins for addresses geocoded in the background. The map arrives
 * later through onMapReady, so until then geocodeAddress parks its address in pendingAddress, and
 * configureMap hands it to a GeocodeTask once the map exists. Location updates are requested in
 * onResume only while no fix has been taken, and are removed on the first fix and in onPause.
 * GeocodeTask fetches and parses JSON off the main thread. Back on the main thread it reuses or
 * assigns an id against the locations list and calls addMarker, which records the pin in
 * markerLocations and centres the camera on it.
 */
package com.zaldetra.myitsm.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.SmartItUtils;
import app.util2.MapHelper;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.zaldetra.myitsm.vo.LocationVO;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapFragment extends MapFragment implements  LocationListener,
																GoogleMap.OnMarkerClickListener,
																OnMapReadyCallback {
	
	public static final String TAG = LocationMapFragment.class.getName();

	public LocationVO nearestLocation;
	/**
	 * Static, so it is shared by every instance and outlives this fragment; onLocationChanged
	 * searches it and GeocodeTask appends to it.
	 */
	public static List<LocationVO> locations = new ArrayList<LocationVO>();

	/**
	 * Maps each pin added by addMarker back to its location; findMarker scans the values by
	 * coordinates rather than looking up by key.
	 */
	public final HashMap<Marker,LocationVO> markerLocations = new HashMap<Marker,LocationVO>();
	/**
	 * The location the camera was last centred on; zoomToLocation compares against it to skip a
	 * redundant camera move.
	 */
	public LocationVO currentLocation;
	public GoogleMap googleMap;
	/**
	 * Address held while googleMap is still null; typed Object so it can be passed straight to the
	 * GeocodeTask constructor.
	 */
	public Object pendingAddress;
	/**
	 * Becomes true on the first location callback so onResume stops requesting updates; it is
	 * saved and restored across recreation.
	 */
	public Boolean locationFixed = false;
	public LocationManager locationManager;

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		// configureMap also runs from onCreateView, where googleMap may still be null; this call
		// covers the map arriving afterwards.
		configureMap();
	}
	
	public interface AddressCallback {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
			// Restoring the flag keeps a recreated fragment from requesting location updates again
			// after a fix was already taken.
			locationFixed = savedInstanceState.getBoolean("initLocFixed", false);
			String id = savedInstanceState.getString("currentLocId", null);
		}
		getMapAsync(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setClickable(true);

		// Location access is set up only when the map is shown; otherwise locationManager stays
		// null, which onPause checks for.
		boolean isMapShown = ViewStyler.isMapShown(getActivity());
		if (isMapShown) {
			locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				// Asks for both location permissions with request code 234; updates only start in
				// a later onResume once both are granted.
				ActivityCompat.requestPermissions(getActivity(), new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION

				}, 234);
			}

			configureMap();
		}
		
		return view;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{} onLocationChanged()", TAG);
		}
		// Set before the null check, so even a null fix stops further requests in onResume.
		locationFixed = true;
		if (location == null) {
			return;
		}
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Only one fix is wanted, so updates are dropped as soon as one arrives.
			locationManager.removeUpdates(this);
		}
		// Pick the known location closest to the device (distance in kilometres)
		float distance = -1;
		for (LocationVO locationData : locations) {
			Location knownLocation = new Location("");
			knownLocation.setLatitude(locationData.getLatitude());
			knownLocation.setLongitude(locationData.getLongitude());
			// distanceTo returns metres, so this holds kilometres; 2500 m becomes 2.5.
			float kilometres = location.distanceTo(knownLocation) / 1000;
			// Because of >=, ties go to the later entry: with two entries both 2.5 km away, the
			// second becomes nearestLocation.
			if (distance == -1 || distance >= kilometres) {
				distance = kilometres;
				nearestLocation = locationData;
			}
		}
		// With an empty locations list and no earlier result, nearestLocation stays null and the
		// camera is not moved.
		if (nearestLocation != null) {
			zoomToLocation(nearestLocation);

		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Not consumed, so the map shows the marker's info window as usual.
		return false;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// locationManager is null when the map is not shown, hence the check before removing
		// updates.
		if (locationManager != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!locationFixed && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			String bestProvider = locationManager.getBestProvider(criteria, false);
			// A minimum time of 0 ms and a minimum distance of 1 m deliver the first fix as soon
			// as the provider has one; enabledOnly false lets getBestProvider return a provider
			// even if it is disabled.
			locationManager.requestLocationUpdates(bestProvider, 0, 1, this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("initLocFixed", locationFixed);

		if(currentLocation != null){
			outState.putString("currentLocId", currentLocation.getId());
		}
	}
	
	public void configureMap() {
		// Runs from both onCreateView and onMapReady; while googleMap is null it only logs.
		if(googleMap != null){

			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			// The presence of the isHomeMap key, not its value, switches to a bare map without
			// zoom controls, location button, toolbar or compass.
			if (getArguments() != null && getArguments().containsKey("isHomeMap")) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
				googleMap.getUiSettings().setMapToolbarEnabled(false);
				googleMap.getUiSettings().setCompassEnabled(false);
			}
            // Starts geocoding an address that geocodeAddress stored before the map was ready.
            geocodePendingAddress();

			googleMap.setOnMyLocationButtonClickListener(new com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener() {

				@Override
				public boolean onMyLocationButtonClick() {
					
					LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				    // If GPS is off the user is prompted to enable it; returning false still lets
				    // the map move to the user's location as it normally does.
				    if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				    	MapHelper.promptEnableGps(getActivity());
				    }
					return false;
				}
			});
		}
		else
		{
			if(SmartItUtils.loggingEnabled){
				SmartItUtils.logger.info("{} Google Map object is null", TAG);
			}	
		}
	}
	public void addMarker(LocationVO location){
		if(SmartItUtils.loggingEnabled){
			SmartItUtils.logger.info("{} setUpMap()", TAG);
		}
		LatLng currentLocation = new LatLng(location.getLatitude(),location.getLongitude());

		BitmapDescriptor mMarkerIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.location_pin_general);
        MarkerOptions mMarkerOption = new MarkerOptions().position(currentLocation).title(location.getTitle()).snippet(location.getSnippet()).icon(mMarkerIcon);
        Marker mMarker = googleMap.addMarker(mMarkerOption);

		// Registering the pin here lets showLocation, called next, find it and open its info
		// window.
		markerLocations.put(mMarker, location);

		showLocation(location);
	}
	
	public void geocodePendingAddress(){
	    if (!TicketHelper.isNullOrBlank(pendingAddress)) {
	        new GeocodeTask(pendingAddress).execute();
	        // Cleared right after starting the task, so a second configureMap call does not
	        // geocode the same address again.
	        pendingAddress = null;
	    }
	}

	public void showLocation(LocationVO location) {
		// The centre sits 0.01 degrees of latitude north of the pin, roughly 1.1 km, at zoom level
		// 12; unlike zoomToLocation, this always moves the camera.
		googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude() + 0.01, location.getLongitude()), 12.0f));
		currentLocation = location;
		Marker marker = findMarker(location);
		if (marker != null) {
			marker.showInfoWindow();
		}
	}
	
	public void zoomToLocation(LocationVO location) {
		if(SmartItUtils.loggingEnabled){
            SmartItUtils.logger.info("{} zoomToLocation()", TAG);
        }
		// The camera moves only when the target's coordinates differ from currentLocation or
		// nothing has been shown yet.
		if(currentLocation == null || currentLocation.getLatitude() != location.getLatitude() || currentLocation.getLongitude() != location.getLongitude()) {
			googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude() + 0.01, location.getLongitude()), 12.0f));
        }
		currentLocation = location;
		Marker marker = findMarker(location);
		if (marker != null) {
			marker.showInfoWindow();
		}
	}

	public void geocodeAddress(String address) {
		geocodeAddress(address, null);
	}

	/**
	 * With a map present, a non-printable address is ignored; without one, the address replaces
	 * any earlier pending one, so only the last deferred address gets geocoded.
	 */
	public void geocodeAddress(String address, AddressCallback callback) {
		if(SmartItUtils.loggingEnabled){
            SmartItUtils.logger.info("{} initMapSetup() address = {}",TAG,address);
        }

		try {
			if(googleMap != null) {
				if (!TicketHelper.isNotPrintable(address)) {
					new GeocodeTask(address).execute();
				}
			}
			else {
                pendingAddress = address;
            }
		} catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + " ", e);
			}
		}
	}

	/**
	 * Matches by exact double equality of coordinates and returns the first hit in HashMap
	 * iteration order, or null when no pin has those coordinates.
	 */
	public Marker findMarker(LocationVO location) {
		for (Map.Entry<Marker, LocationVO> entry : markerLocations.entrySet()) {
			LocationVO value = entry.getValue();
			if (value != null && value.getLatitude() == location.getLatitude() && value.getLongitude() == location.getLongitude()) {
				return entry.getKey();
			}
		}
		return null;
	}


    /**
     * Looks up the coordinates of an address string and adds a marker for the result.
     */
	class GeocodeTask extends AsyncTask<Void, Void, Void> {
		public String address;
		/**
		 * Set by parseResponse so doInBackground can read the coordinates from the same parsed
		 * object afterwards.
		 */
		public JSONObject json;
        /**
         * Receives at most one Address in doInBackground and is read in onPostExecute.
         */
        public List<Address> results;

        public GeocodeTask(Object address) {
            if (address instanceof com.zaldetra.myitsm.data.model.Address) {
                com.zaldetra.myitsm.data.model.Address addr = (com.zaldetra.myitsm.data.model.Address) address;
            }
            else {
                this.address = (String) address;
            }
            results = new ArrayList<Address>();
            
        }

		/**
		 * Returns null unless status is OK. With OK it reads components 0, 2 and 3 as locality,
		 * first-level admin area and country, each only when its first type matches. If the array
		 * has fewer than four components, the JSONException is logged and the partly filled
		 * Address is still returned.
		 */
		public final Address parseResponse(String responseBody) {

			Address fullAddress = null;
			try {
				json = new JSONObject(responseBody);

				if(json.getString("status").equals("OK")) {
					fullAddress = new Address(Locale.getDefault());
					JSONArray addressArray = ((JSONArray) json.get("results")).getJSONObject(0)
							.getJSONArray("address_components");
                    JSONArray types = (JSONArray)((JSONObject)addressArray.get(0)).get("types");


                    int cmpresult=types.getString(0).compareTo("locality");

                    if(cmpresult==0){

                        fullAddress.setLocality(((JSONObject) addressArray.get(0))
                                .getString("long_name"));
                    }
                    types = (JSONArray) ((JSONObject) addressArray.get(2)).get("types");


                    cmpresult = types.getString(0)
                            .compareTo("administrative_area_level_1");

                    if (cmpresult == 0) {
                        fullAddress.setAdminArea(((JSONObject) addressArray.get(2))
                                .getString("long_name"));
                    }
                    types = (JSONArray) ((JSONObject) addressArray.get(3)).get("types");
                    cmpresult = types.getString(0).compareTo("country");
                    if (cmpresult == 0) {
                        fullAddress.setCountryName(((JSONObject) addressArray.get(3))
                                .getString("long_name"));
                    }
                }
				
			} catch (JSONException e) {
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(TAG + " ", e);
				}
					
			}
			return fullAddress;

		}

		@Override
		public Void doInBackground(Void... params) {
			StringBuilder stringBuilder = new StringBuilder();
            Address fullAddr=null;
			try {
				// URL-encoding the address as UTF-8 lets spaces and commas pass intact in the
				// query string.
				String query = "http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(address, "UTF-8") +
						"&sensor=false";
	
				if(SmartItUtils.loggingEnabled){
	                SmartItUtils.logger.info("{} query={} ",TAG,query);
	            }
				Request request = new Request.Builder().url(query).build();
				Call call = HttpClientManager.getClient().newCall(request);
	
				Response execute = call.execute();
				ResponseBody messages = execute.body();
				if(execute.isSuccessful() && messages != null) {
					InputStream content = messages.byteStream();
					int b;
					while ((b = content.read()) != -1) {
						stringBuilder.append((char) b);
					}
					// parseResponse also fills json, which the coordinate lookup below reads.
					fullAddr = parseResponse(stringBuilder.toString());
					double lng = 0, lat = 0;
	
					// If the geometry lookup throws, lat and lng stay 0, so the Address is kept
					// with coordinates 0, 0.
					if (null != fullAddr) {
						try {
							lng = ((JSONArray) json.get("results")).getJSONObject(0)
									.getJSONObject("geometry").getJSONObject("location")
									.getDouble("lng");
	
							lat = ((JSONArray) json.get("results")).getJSONObject(0)
									.getJSONObject("geometry").getJSONObject("location")
									.getDouble("lat");
	
						} catch (JSONException e) {
							if(SmartItUtils.loggingEnabled){
								SmartItUtils.logger.error(TAG + " ", e);
							}
						}
						fullAddr.setLatitude(lat);
						fullAddr.setLongitude(lng);
					}
					
				}
			} catch (Exception e) {
				// Any network or encoding failure is only logged; results stays empty, so
				// onPostExecute adds nothing.
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(TAG + " ", e);
				}
			
			}
	        if (fullAddr != null) {
	            results.add(fullAddr);
	        }
	        return null;

		}
		@Override
		public void onPostExecute(final Void params) {

			super.onPostExecute(params);

			if (results != null && results.isEmpty() == false
					&& results.get(0) != null) {

				final Address currentAddress = results.get(0);
				LocationVO location = new LocationVO(address, currentAddress.getLatitude(), currentAddress.getLongitude());
				
	            if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} location.getLatitude() = {} , long={}", TAG,
                                currentAddress.getLatitude(), currentAddress.getLongitude());
                }
	            boolean isLocationFound = false;
	            // An existing entry with exactly the same coordinates lends its id, so the same
	            // place is not appended twice.
	            for(LocationVO addedLocation : locations){
            	   if(addedLocation.getLatitude() == location.getLatitude() && addedLocation.getLongitude() == location.getLongitude()){
            	       location.setId(addedLocation.getId());
            	       isLocationFound = true;
            	       break;
            	   }
               }
               if(!isLocationFound){
	               locations.add(location);
	               // The id is the list size after adding: with two entries already present, the
	               // new one gets "3".
	               location.setId(Integer.toString(locations.size()));
               }
               // A pin is added whether or not the location was already known, and addMarker then
               // centres the camera on it.
               addMarker(location);
			}
		}

	}

}
