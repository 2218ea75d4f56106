package com.quavonia.shamra.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a directions answer into one list of points per route. Each point is a map with the keys
 * "lat" and "lng", holding the coordinates as text.
 */
public class DirectionsJsonParser {

    /**
     * The points of a route are those of every step of every leg, in order, decoded from each
     * step's encoded polyline.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    List<double[]> points = decodePolyline(polyline);
                    for (double[] point : points) {
                        HashMap<String, String> hm = new HashMap<String, String>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes the encoded polyline format: each value is a zigzag-encoded difference to the
     * previous one, in 5-bit chunks offset by 63, with coordinates scaled by 1e5.
     */
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> poly = new ArrayList<double[]>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
