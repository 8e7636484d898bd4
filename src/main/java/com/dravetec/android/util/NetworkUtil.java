package com.dravetec.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravetec.android.pay.PayConfig;
import com.dravetec.android.pay.PayManager;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设备信息与SDK服务器通讯.
 */
public final class NetworkUtil {

    /**
     * The timeout is in milliseconds and applies separately to connecting and to each read.
     */
    private static final int TIMEOUT = 5000;

    private NetworkUtil() {}

    /**
     * SIM卡序列号(ICCID), null without a SIM.
     */
    public static String getIccid() {
        TelephonyManager telephonyManager = (TelephonyManager) PayManager.activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only the active network counts: a network that is present but not connected gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return null != info && info.isConnected();
    }

    /**
     * 上报设备信息, on a thread of its own.
     */
    public static void reportDeviceInfo() {
        // The body is built on the calling thread, so it holds PayConfig as it is at this call,
        // not as it is when the thread runs.
        final String body = form("appId", PayConfig.appId, "channelId", PayConfig.channelId,
                "channelTag", PayConfig.channelTag, "payStatus", String.valueOf(PayConfig.payStatus),
                "mac", PayConfig.macAddress, "screenWidth", PayConfig.screenWidth,
                "screenHeight", PayConfig.screenHeight, "packageName", PayConfig.packageName,
                "versionName", PayConfig.versionName);
        // The answer is ignored and nothing retries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request("/device", body);
            }
        }).start();
    }

    /**
     * 上报ICCID, on a thread of its own. Once the server has taken it, it is kept as "iccid" in
     * the "you2gamesdk" preferences, so that it is sent once.
     */
    public static void reportIccid() {
        final Activity activity = PayManager.activity;
        // The ICCID is read on the calling thread; the worker only sends it. A null ICCID is sent
        // as an empty value.
        final String iccid = getIccid();
        final String body = form("appId", PayConfig.appId, "iccid", iccid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ICCID is stored only after a 200 answer; a refused or failed report leaves
                // nothing stored.
                if (null != request("/iccid", body)) {
                    // commit() writes synchronously, here on the worker thread rather than on the
                    // caller's.
                    activity.getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE).edit().putString("iccid", iccid).commit();
                }
            }
        }).start();
    }

    /**
     * Joins name, value pairs into a URL-encoded form; a null value is sent empty.
     */
    public static String form(String... pairs) {
        StringBuilder form = new StringBuilder();
        try {
            // Arguments must come in name/value pairs: an odd count makes pairs[i + 1] throw. For
            // example, form("appId", "1026", "iccid", null) gives "appId=1026&iccid=".
            for (int i = 0; i < pairs.length; i += 2) {
                if (i > 0) {
                    form.append('&');
                }
                // Names are appended without encoding, so they must already be form-safe.
                form.append(pairs[i]).append('=');
                if (null != pairs[i + 1]) {
                    form.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /**
     * Asks the SDK server at PayConfig.serverUrl: a POST of the form when there is one, else a
     * GET. Returns the answer, or null when the server can't be reached or refuses.
     */
    public static String request(String path, String form) {
        HttpURLConnection connection = null;
        try {
            // The path is appended as given, and callers pass it starting with "/". A null
            // serverUrl makes the URL invalid, which ends in null below.
            connection = (HttpURLConnection) new URL(PayConfig.serverUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // setDoOutput turns the request into a POST; without a form the default GET is used.
            if (null != form) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, such as 201 or 204, returns null, so callers treat null
            // as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(PayManager.LOG_TAG, path + " refused: " + connection.getResponseCode());
                return null;
            }
            return StreamUtil.readString(connection.getInputStream());
        } catch (Exception e) {
            Log.i(PayManager.LOG_TAG, path + " failed: " + e);
            return null;
        } finally {
            // This runs on every path, including both early returns.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
