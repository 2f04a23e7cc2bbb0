/*
 * Gathers device and app details used when requesting a fresh VPN config from a server.
 * loadRefreshConfig builds a JSON body from a persistent random id, the package name, the version
 * code and a shifted timestamp. It encrypts the body with AesCodec, posts it to port 10808 on the
 * given host and decrypts the reply. The other members supply those values, list torrent-client
 * packages excluded from the VPN and time a probe request to Google.
 */
package com.wireguard.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.net.http.HttpRequester;
import app.util.AesCodec;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class LoadConfig {
    private static final String TAG = "LoadConfig";

    /**
     * Returns a new set of package names on each call. The context argument is not used.
     */
    public static Set<String> getDisallowApps(Context context){
        String apps = "com.utorrent.client,hu.tagsoft.ttorrent.lite,com.fgrouptech.kickasstorrents,megabyte.dm,com.vuze.torrent.downloader,dwleee.torrentsearch,com.oidapps.bittorrent,com.delphicoder.flud,com.indris.yifytorrents,com.AndroidA.DroiDownloader,com.bittorrent.client,com.utorrent.client.pro,com.mobilityflow.torrent,com.bittorrent.client.pro,megabyte.tdm,com.teeonsoft.ztorrent,com.delphicoder.flud.paid,com.paolod.torrentsearch2,com.utorrent.web,com.akingi.torrent,com.vuze.android.remote,com.frostwire.android,com.gabordemko.torrnado,com.mobilityflow.tvp,org.transdroid.lite,bitking.torrent.downloader,com.DroiDownloader,tv.bitx.media,com.nebula.swift,com.brute.torrentolite,com.mobilityflow.torrent.prof,hu.bute.daai.amorg.drtorrent,com.epic.app.iTorrent,com.xunlei.downloadprovider";
        return new HashSet<>(Arrays.asList(apps.split(",")));
    }
    
    /**
     * Returns {firstInstallTime, versionCode}, or {0, 0} if the package lookup fails. Android 9
     * and later use the long version code, and older systems the int field.
     */
    private static long[] getInstallTimeAndVersionCode(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long longVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            return new long[]{ packageInfo.firstInstallTime,
                    longVersionCode
            };
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return new long[]{0, 0};
    }

    /**
     * Reads the id from the first line of filesDir/.android. If the file is absent, it creates the
     * file and writes a fresh 32-character UUID with dashes removed. It returns "" when filesDir
     * is null, when the file cannot be created, or when writing fails before uid is set.
     */
    private static String getUID(Context context) {
        String uid = "";
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            File file = new File(filesDir, ".android");
            boolean exists = file.exists();
            try {
                if (exists) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    uid = reader.readLine();
                    reader.close();
                } else if (file.createNewFile()) {
                    uid = UUID.randomUUID().toString().replace("-", "");
                    FileOutputStream stream = new FileOutputStream(file);
                    stream.write(uid.getBytes());
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    // Shifts the clock as if the device were at UTC+8, then adds two days.
    private static long getUTCTime() {
        Calendar calendar = Calendar.getInstance();
        // Worked example: at UTC+2 with no DST, offset is 7,200,000 − 28,800,000 = −21,600,000 ms.
        // Subtracting it moves the time six hours forward, and then 172,800,000 ms (two days) is
        // added.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET) - 8 * 60 * 60 * 1000;
        calendar.add(Calendar.MILLISECOND, -offset);
        return calendar.getTimeInMillis() + 60 * 60 * 1000 * 24 * 2;
    }

    public static String loadRefreshConfig(Context context, String host){
        try{
            Log.d(TAG, "从"+host+"获取新wireguard配置");
            long rt = getUTCTime();
            String url = String.format("http://%s:10808/config", host);

            long[] installTimeAndVersionCode = getInstallTimeAndVersionCode(context);

            JSONObject jObject = new JSONObject();
            jObject.put("uid", getUID(context));
            jObject.put("pn", context.getPackageName());
            // The install time read above is not sent; this field is always 0.
            jObject.put("it", 0);
            jObject.put("vc", installTimeAndVersionCode[1]);
            jObject.put("rt", rt);
            String postJson = jObject.toString();

            postJson = AesCodec.encrypt(postJson);

            // A null reply means no config, and null is returned. An exception anywhere, including
            // in encryption or decryption, is caught and also gives null.
            String json = HttpRequester.INSTANCE.postJson(url, null, postJson);
            if (json != null) {
                Log.d(TAG, "从"+host+"获取新wireguard配置成功");
                json = AesCodec.decrypt(json);
            } else {
                Log.e(TAG, "从"+host+"获取新wireguard配置失败");
            }
            return json;

        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;


    }

    /**
     * Returns how long the probe took in milliseconds, or −1 on any unexpected response or
     * failure. Connect and read are each capped at 3000 ms.
     */
    public static long testConnection() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https", "www.google.com", "/generate_204");
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestProperty("Connection", "close");
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            // Timing starts after connect() returns, so it covers waiting for the response status,
            // not setting up the connection.
            long startMs = SystemClock.elapsedRealtime();
            int responseCode = connection.getResponseCode();
            long timeout = SystemClock.elapsedRealtime() - startMs;
            // Success means 204, or 200 with an empty body.
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || (responseCode == HttpURLConnection.HTTP_OK && connection.getContentLength() == 0)) {
                Log.d("ESA", "timeout -> " + timeout + "ms");
                return timeout;
            }
            return -1L;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            // finally releases the connection on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
