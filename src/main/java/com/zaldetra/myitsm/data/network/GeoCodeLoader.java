/*
 * Turns a free-text address into an Android Address off the main thread by querying a web
 * geocoding service through the app's shared OkHttp client. The loader framework calls
 * onStartLoading. It hands back a cached result at once, and starts loadInBackground only when
 * nothing is cached or content changed. deliverResult stores each result in geoCodedAddress for
 * later restarts. getLocationInfo reads the JSON reply, copies locality, first-level admin area
 * and country from the first result, and then its coordinates. Failures are logged when logging is
 * on and end in null or a partly filled Address, never an exception.
 */
package com.zaldetra.myitsm.data.network;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import app.util.SmartItUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCodeLoader extends AsyncTaskLoader<Address> {

    public static final String TAG = "GeoCodeLoader";
    /**
     * Last delivered result; null means nothing has been loaded yet, so the next start loads.
     */
    public Address geoCodedAddress;
    /**
     * Address text fixed at construction; the loader always geocodes this same string.
     */
    public String addressStr;

    public GeoCodeLoader(Context context, String address) {
        super(context);
        addressStr = address;
    }


    @Override
    public void deliverCancellation() {
        super.deliverCancellation();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cancels any running load on reset; the cached geoCodedAddress is left in place.
        onStopLoading();
    }

    @Override
    public void onStartLoading() {
        // Delivering first lets a restarted loader show its cached result immediately, before any
        // reload.
        if (geoCodedAddress != null) {
            deliverResult(geoCodedAddress);
        }
        // takeContentChanged also clears the changed flag, so one onContentChanged causes exactly
        // one reload.
        if (takeContentChanged() || geoCodedAddress == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(Address data) {
        // The cache is updated after delivery, so a null result also clears it and the next start
        // loads again.
        super.deliverResult(data);
        geoCodedAddress = data;
    }

    @Override
    public Address loadInBackground() {
        Geocoder.isPresent();
        // Runs on a worker thread; the result, possibly null, is passed on to deliverResult.
        return getLocationInfo(addressStr);
    }


    public void onReleaseResources(Address address) {
    }


    private Address loadUsingGeocoder() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ",  loadUsingGeocoder using standard geocoder");
        }
        Geocoder geocoder = new Geocoder(getContext());
        Address location = null;

        try {
            List<Address> addresses = geocoder.getFromLocationName(addressStr, 1);
            if (addresses != null && addresses.size() > 0) {
                location = addresses.get(0);
            }
        } catch (IOException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + ",  Exception while geocoding address", e);
            }
        }
        return location;
    }


    /**
     * Returns null for an empty address, a reply outside 2xx, a status other than OK, or any
     * failure before the Address exists. Otherwise it returns an Address with whatever parts and
     * coordinates could be read.
     */
    private Address getLocationInfo(String sAddress) {

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info(TAG + ", getLocationInfo Calling googles map service directly " + sAddress);
        }
        if (TextUtils.isEmpty(sAddress)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Address loc = null;
        JSONObject jsonObject = null;
        try {
            // The address is URL-encoded in UTF-8 so spaces and commas survive in the query
            // string.
            String googleApiUrl = "http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(sAddress, "UTF-8") + "&sensor=false";
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG + ", query= " + googleApiUrl);
            }
            // Uses the shared client, so the timeouts, cookies and User-Agent header set up in
            // HttpClientManager apply here too.
            OkHttpClient client = HttpClientManager.getClient();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(googleApiUrl);
            Request request = requestBuilder.build();
            Call call = client.newCall(request);

            // execute blocks this worker thread until a reply or a timeout; an IOException lands
            // in the outer catch and yields null.
            Response geocoded = call.execute();
            if (geocoded.isSuccessful()) {
                InputStream instream = geocoded.body().byteStream();
                int numRes = 0;
                InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
                // Reads one char at a time until end of stream, building the whole JSON body in
                // memory.
                while ((numRes = reader.read()) != -1) {
                    stringBuilder.append((char) numRes);
                }
            } else {
                return loc;
            }

            try {
                jsonObject = new JSONObject(stringBuilder.toString());

                String status = jsonObject.getString("status");
                // Only status OK creates the Address; any other status leaves loc null, so the
                // method returns null below.
                if (status.equals("OK")) {
                    loc = new Address(Locale.getDefault());
                    JSONArray foo = (JSONArray) jsonObject.get("results");

                    // Only the first result is used; an empty results array throws JSONException
                    // here, leaving loc created but with no parts set.
                    JSONArray addressComps = foo.getJSONObject(0).getJSONArray("address_components");
                    for (int i = 0; i < addressComps.length(); i++) {
                        JSONObject comp = addressComps.optJSONObject(i);
                        if (comp == null || comp.optJSONArray("types") == null) {
                            continue;
                        }
                        JSONArray typesArr = comp.optJSONArray("types");
                        String longName = comp.optString("long_name", null);
                        // Only the first entry of each types array decides the match. Example: a
                        // component typed [locality, political] sets the locality, while one whose
                        // first type is political is skipped.
                        if (typesArr.optString(0).compareTo("locality") == 0) {
                            loc.setLocality(longName);
                        } else if (typesArr.optString(0).compareTo("administrative_area_level_1") == 0) {
                            loc.setAdminArea(longName);
                        } else if (typesArr.optString(0).compareTo("country") == 0) {
                            loc.setCountryName(longName);
                        }
                    }

                }

            } catch (JSONException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + " ", e);
                }
            }
            if (loc == null) {
                return loc;
            }
            try {
                // Start at 0 so that, if geometry is absent, the Address still gets coordinates
                // 0,0 instead of the method failing.
                Double lon = new Double(0);
                Double lat = new Double(0);

                try {
                    lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lng");

                    lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                            .getJSONObject("geometry").getJSONObject("location")
                            .getDouble("lat");

                } catch (JSONException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(TAG + " ", e);
                    }
                }
                // After these calls, hasLatitude and hasLongitude report true even when both
                // values stayed 0, so callers can't tell a missing location from a real 0,0 point.
                loc.setLatitude(lat);
                loc.setLongitude(lon);
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + " ", e);
                }
            }

        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + " ", ex);
            }
        }
        return loc;
    }

}
