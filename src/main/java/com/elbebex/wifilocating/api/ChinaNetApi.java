/*
 * Fetches a ChinaNet account from the account server. buildParams assembles the common request
 * fields, and queryAccount form-encodes them into a POST to the URL held in the cnet_api_url
 * string resource, then parses the reply as JSON. isSuccess tells whether that reply carries retCd
 * "0". queryAccount blocks on network I/O for up to two 10 s timeouts, so Android requires it to
 * run off the main thread. Every failure in queryAccount becomes a null result, which isSuccess
 * counts as a failure.
 */
package com.elbebex.wifilocating.api;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlenix.wifilocating.R;
import com.zenlenix.wifilocating.application.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The account server's ChinaNet API.
 */
public class ChinaNetApi {
    private static final String QUERY_PID = "cnet928query";

    /**
     * Needs GlobalApplication.onCreate to have run, because getInstance returns null before that.
     * A new map is built on every call, so ts differs from one call to the next.
     */
    public static HashMap<String, String> buildParams(String pid) {
        GlobalApplication app = GlobalApplication.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        params.put("appId", "A0002");
        // If the package lookup throws, verCode and verName are left out of the map and the
        // request still goes out without them.
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            params.put("verCode", String.valueOf(info.versionCode));
            params.put("verName", info.versionName);
        } catch (Exception e) {
        }
        // lang holds only the language code of the default locale, for example "zh", with no
        // country part.
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * Asks the account server for an account; null on any failure.
     */
    public static JSONObject queryAccount() {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap keeps no fixed order, so the order of fields in the body can vary between
            // runs.
            for (Map.Entry<String, String> entry : buildParams(QUERY_PID).entrySet()) {
                // An '&' goes before every pair except the first, so four pairs give
                // a=1&b=2&c=3&d=4 with no separator at either end.
                if (body.length() > 0) {
                    body.append('&');
                }
                // String.valueOf turns a null value, such as a null versionName, into the text
                // "null" instead of passing null to encode.
                body.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            URL url = new URL(GlobalApplication.getInstance().getString(R.string.cnet_api_url));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the output stream once the body is written, before the
            // reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // The reply is copied in 4 KB chunks until read returns -1. disconnect in finally runs
            // whether the reading completes or throws.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // The whole reply is decoded as UTF-8 before parsing. A parse exception is caught
            // below and gives null.
            return JSON.parseObject(response.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null result, a missing retCd, or any code other than "0" all count as failure.
     */
    public static boolean isSuccess(JSONObject result) {
        return result != null && "0".equals(result.getString("retCd"));
    }
}
