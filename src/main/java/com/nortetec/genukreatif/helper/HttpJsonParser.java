/*
 * Sends one HTTP request and turns the reply body into a JSONObject; MainActivity calls it from a
 * background task with GET and no params.
 */
package com.nortetec.genukreatif.helper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HttpJsonParser {
    private static final String TAG = HttpJsonParser.class.getSimpleName();

    /**
     * Sends the request with the params URL-encoded in the query string and returns the body
     * parsed as JSON; an empty JSONObject when the request or the parse fails.
     */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first param gets "?" and later ones "&"; for example, {q=a b} gives
                // "?q=a+b". The order follows the map's iteration order.
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            connection.setRequestMethod(method);
            // HttpURLConnection throws here for an error status such as 404, so such replies also
            // end in the catch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so one newline is put back after each line.
                body.append(line).append('\n');
            }
            reader.close();
            connection.disconnect();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e(TAG, "Request failed: " + url, e);
            return new JSONObject();
        }
    }
}
