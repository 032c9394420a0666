/*
 * Looks up a free-text address with the Google Geocoding API and turns each result into a
 * PointModel named by its formatted address. The WebTask callback maps the reply onto the caller's
 * callback: code 0 with the point list, 5 with null when the reply has no results, or the
 * request's own nonzero code with null.
 */
package com.evvalor.maptracker;

import android.content.Context;
import android.util.Log;

import com.evvalor.network.ResultCallback;
import com.evvalor.network.WebTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {
    private static final String APPS_URI = "http://apps.example/apps.dat";
    private static String SERVER_URI = null;
    private static String SERVER_URI_GEOSEARCH = "http://maps.googleapis.com/maps/api/geocode/json?";

    protected final static int TYPE_HERE = 0;
    protected final static int TYPE_CITY = 1;
    protected final static int TYPE_POI = 2;
    protected final static int TYPE_MAN = 3;



    public static void geoSearch(final Context context, String q, final ResultCallback<List<PointModel>> cb) {
        try {
            // If encoding fails, the raw query is sent as it is.
            q = URLEncoder.encode(q, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("+++","ENCODE Error:"+q);
            e.printStackTrace();
        }
        // Asks for Russian results with sensor=false and passes the query as the address
        // parameter.
        String request = "sensor=false&language=ru&address=" + q;

        new WebTask (context, SERVER_URI_GEOSEARCH +request, "", new ResultCallback<JSONObject>() {
            @Override
            public void onResult(int code, JSONObject data) {
                // Unlike the track calls, any nonzero code counts as failure here, including 3.
                if (code != 0) {
                    Log.e("+++", "result code is not 0");
                    cb.onResult(code, null);
                } else {
                    if (data.optString("status")!=null) {
                        Log.i("+++", "Response comes, status:" + data.optString("status"));
                    }
                    JSONArray items = data.optJSONArray("results");
                    // Results lacking geometry or location are skipped, so code 0 can still come
                    // with an empty list.
                    if (items != null && items.length() > 0) {
                        List<PointModel> list = new ArrayList<PointModel>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            if (item==null) continue;
                            JSONObject geometry = item.optJSONObject("geometry");
                            if (geometry==null) continue;
                            JSONObject location = geometry.optJSONObject("location");
                            if (location==null) continue;
                            PointModel point = new PointModel();
                            // Each point gets a fresh id and the current time; this method does
                            // not store it.
                            point.id = PointModel.makeId();
                            point.name = item.optString("formatted_address");
                            point.latitude = location.optDouble("lat");
                            point.longitude = location.optDouble("lng");
                            point.time = System.currentTimeMillis();
                            list.add(point);
                        }
                        cb.onResult(0, list);
                        Log.i("+++","search result:"+data.toString());
                    } else {
                        Log.e("+++", "No results found:" + data.toString());
                        // 5 - no data found
                        cb.onResult(5, null);
                        return;
                    }
                }

            }
        }, new JSONObject()).execute();
    }

}
