package com.quavonia.shamra.tools;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the request for a driving route between two points and downloads its JSON answer.
 */
public class DirectionsApi {

    /**
     * Coordinates are written as "lat,lng", e.g. origin=33.5138,36.2765. The protocol is the app's
     * setting (ShamraUtils.getProtocol), as for its other requests.
     */
    public static String buildUrl(String protocol, LatLng origin, LatLng destination) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + destination.latitude + "," + destination.longitude;
        String parameters = str_origin + "&" + str_dest + "&sensor=false&mode=driving";
        return protocol + "maps.googleapis.com/maps/api/directions/json?" + parameters;
    }

    /**
     * Returns the whole body as text. A connection failure or an error status throws, so callers
     * can retry.
     */
    public static String fetchJson(String url) throws IOException {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ShamraUtils.copyStream(inputStream, outputStream, 4096);
            return outputStream.toString("UTF-8");
        } finally {
            if (inputStream != null)
                inputStream.close();
            if (connection != null)
                connection.disconnect();
        }
    }
}
