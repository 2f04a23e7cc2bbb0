/*
 * Keeps the app's ad config and per-type server lists current. A refresh asks the backend for
 * encrypted JSON and falls back to the last good encrypted copy in the cache directory; server
 * lists are first seeded there from bundled assets. The JSON is decrypted with AesCodec and
 * written into Room tables. Server lists are pinged on up to six worker threads before they are
 * stored, so each row carries a fresh latency. Timestamps in the "config" preferences store limit
 * unforced refreshes, and only a completed refresh writes its timestamp.
 */
package app.ads.nativead;

import android.app.Application;

import app.logger.AppContext;
import app.logger.Logger;
import app.support.common.geo.GeoParser;
import app.net.http.HttpRequester;
import app.json.JsonUtil;
import app.prefs.PrefsCache;
import vpn.control.ServerTypes;
import app.util.AesCodec;
import app.util.AppUtils;
import app.util.Pinger;

import com.proxy.base.model.AD;
import com.proxy.base.model.AdData;
import com.proxy.base.model.Banner;
import com.proxy.base.model.Config;
import com.proxy.base.model.Interstitial;
import com.proxy.base.model.Server;
import com.proxy.base.room.Room;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sdk.lib.common.net.IpInfo;

/**
 * 数据管理类
 */
public final class DataCenter {
    /**
     * Single shared instance; PingTask and RefreshTask reach back through it.
     */
    public static final DataCenter instance;
    /**
     * Created on the first getCache call, so no preferences are opened until a refresh or
     * server-type lookup needs them.
     */
    private static final Lazy<PrefsCache> cache;
    /**
     * Server type to URL template, with the %s slot taking the backend host; a type absent here
     * makes requestServers return null.
     */
    private static final Map<Integer, String> serverUrls;
    /**
     * Server type to cache file name; the same name is opened in the assets when the cache copy is
     * missing.
     */
    private static final Map<Integer, String> serverFiles;
    /**
     * Package name to config URL template; a package absent here makes requestConfig return null,
     * so refreshConfig falls back to the local file.
     */
    private static final Map<String, String> configUrls;
    /**
     * Keyed by the same packages as configUrls, so every fetched config has a file name to be
     * written to.
     */
    private static final Map<String, String> packageFiles;

    static {
        instance = new DataCenter();
        configUrls = MapsKt.mapOf(TuplesKt.to("free.vpn.proxy.unblock.svd", "https://%s/xio.json"), TuplesKt.to("com.unblock.proxy.freevpn", "https://%s/xiw.json"), TuplesKt.to("com.ss.unblock.secure.proxy.vpn", "https://%s/xow.json"));
        serverUrls = MapsKt.mapOf(TuplesKt.to(Server.TYPE_OP, "https://%s/xop.php"), TuplesKt.to(Server.TYPE_IK, "https://%s/xik.php"), TuplesKt.to(Server.TYPE_WG, "https://%s/xwg.php"));
        serverFiles = MapsKt.mapOf(TuplesKt.to(Server.TYPE_OP, "xop.json"), TuplesKt.to(Server.TYPE_IK, "xik.json"), TuplesKt.to(Server.TYPE_WG, "xwg.json"));
        packageFiles = MapsKt.mapOf(TuplesKt.to("free.vpn.proxy.unblock.svd", "xio.json"), TuplesKt.to("com.unblock.proxy.freevpn", "xiw.json"), TuplesKt.to("com.ss.unblock.secure.proxy.vpn", "xow.json"));
        cache = LazyKt.lazy(ConfigCacheFactory.instance);
    }

    private DataCenter() {
    }

    /**
     * Overwrites the server's timeout with the measured result; this runs on a ping worker thread,
     * and each server is handled by exactly one of them.
     */
    public final void pingServer(Server server) {
        server.setTimeOut(Pinger.ping(server.getHost()));
        Logger.debug("DataCenter", "ping server=" + server.getHost() + " time=" + server.getTimeOut() + " ms thread=" + Thread.currentThread());
    }

    /**
     * Stores the response exactly as received, still encrypted, so loadLocalConfig must decrypt it
     * on read; any old file is removed before the text is written.
     */
    private final void writeConfigFile(String packageName, String content) throws IOException, IllegalAccessException, InvocationTargetException {
        Application application = AppContext.getCurrentApplication();
        File configFile = new File(application.getCacheDir(), packageFiles.get(packageName));
        if (configFile.exists()) {
            configFile.delete();
        }
        FilesKt.writeText(configFile, content, Charsets.UTF_8);
    }

    /**
     * Same as writeConfigFile but keyed by server type; the stored text is the raw encrypted
     * response that loadLocalServers decrypts.
     */
    private final void writeServerFile(int type, String content) throws IOException, IllegalAccessException, InvocationTargetException {
        Application application = AppContext.getCurrentApplication();
        File serverFile = new File(application.getCacheDir(), serverFiles.get(type));
        if (serverFile.exists()) {
            serverFile.delete();
        }
        FilesKt.writeText(serverFile, content, Charsets.UTF_8);
    }

    /**
     * Blocks the caller until every server has been pinged: the latch starts at the list size and
     * the workers count it down once per server. The counter starts at -1 so its first nextIndex
     * call yields 0. Example: 10 servers start 6 threads, ping-1 to ping-6, which together take
     * indices 0 to 9, and then await returns. An empty list makes a zero latch and no threads, so
     * await returns at once.
     */
    private final void pingServers(List<Server> servers) {
        try {
            Ref.IntRef nextIndex = new Ref.IntRef();
            nextIndex.element = -1;
            PingCounter pingCounter = new PingCounter(nextIndex);
            int size = servers.size();
            CountDownLatch countDownLatch = new CountDownLatch(size);
            // at most six threads share the list through the counter
            int threadCount = size > 6 ? 6 : size;
            for (int threadNumber = 1; threadNumber <= threadCount; threadNumber++) {
                ThreadsKt.thread(true, false, null, "ping-" + threadNumber, -1, new PingTask(pingCounter, size, servers, countDownLatch));
            }
            countDownLatch.await();
            Logger.debug("DataCenter", "ping server over~ ");
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // at most once per hour
    private final boolean canRefreshConfig() {
        // The stored time defaults to 0, so on first run the difference is the whole epoch time
        // and a refresh is allowed; with a stored time of 1,000,000 and now 4,700,000, the
        // difference is 3,700,000 ms, past the 3,600,000 limit.
        if (System.currentTimeMillis() - this.getCache().getLong("refresh_config_time", 0L) >= 3600000L) {
            Logger.debug("DataCenter", "can refresh config -> true");
            return true;
        }
        Logger.debug("DataCenter", "can refresh config -> false");
        return false;
    }

    private final boolean canRefreshServers(int type) {
        // Each server type has its own timestamp key, so refreshing one type leaves the others
        // due.
        if (System.currentTimeMillis() - this.getCache().getLong("refresh_server_time_" + type, 0L) >= 3600000L) {
            Logger.debug("DataCenter", "can refresh server -> true");
            return true;
        }
        Logger.debug("DataCenter", "can refresh server -> false");
        return false;
    }

    private final PrefsCache getCache() {
        return cache.getValue();
    }

    /**
     * Returns null when no cached file exists for this package; decryption or parse failures
     * propagate to refreshConfig, which catches them and returns false.
     */
    private final Config loadLocalConfig() throws IOException, IllegalAccessException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Application application = AppContext.getCurrentApplication();
        File file = new File(application.getCacheDir(), packageFiles.get(application.getPackageName()));
        if (file.exists()) {
            String json = AesCodec.decrypt(FilesKt.readText(file, Charsets.UTF_8));
            Logger.debug("DataCenter", "---> config\n " + json);
            return JsonUtil.parse(json, Config.class);
        }
        return null;
    }

    /**
     * If the cache copy is missing, the bundled asset of the same name is copied in first, so the
     * asset must hold the same encrypted format as a backend response. Any failure is rethrown
     * unchecked to refreshServers.
     */
    private final List<Server> loadLocalServers(int type) {
        try {
            Application application = AppContext.getCurrentApplication();
            File file = new File(application.getCacheDir(), serverFiles.get(type));
            if (!file.exists()) {
                // seed the cache file from the bundled asset
                InputStream inputStream = application.getAssets().open(serverFiles.get(type));
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
                String assetText = TextStreamsKt.readText(new BufferedReader(inputStreamReader, 8192));
                inputStreamReader.close();
                FilesKt.writeText(file, assetText, Charsets.UTF_8);
            }
            String json = AesCodec.decrypt(FilesKt.readText(file, Charsets.UTF_8));
            Logger.debug("DataCenter", "---> servers\n " + json);
            // Reads the servers array of the decrypted object as Server rows; refreshServers sets
            // their type afterwards.
            return JsonUtil.parseObject(json).getList("servers", Server.class);
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Any network, decryption or parse failure is logged and turned into null, which refreshConfig
     * treats as the signal to read the cached file.
     */
    private final Config requestConfig() {
        try {
            Application application = AppContext.getCurrentApplication();
            String packageName = application.getPackageName();
            String urlFormat = configUrls.get(packageName);
            if (urlFormat == null) {
                return null;
            }
            String url = String.format(urlFormat, "backend.example");
            String response = HttpRequester.INSTANCE.get(url, null, null);
            String json = AesCodec.decrypt(response);
            Logger.debug("DataCenter", "---> config\n " + json);
            Config config = JsonUtil.parse(json, Config.class);
            // Only an answer that decodes to a config replaces the cached copy.
            if (config != null && response != null && response.length() > 10) {
                this.writeConfigFile(packageName, response);
            }
            return config;
        }
        catch (Exception exception) {
            Logger.error("DataCenter", "api request exception!!!", exception);
            return null;
        }
    }

    /**
     * Sends the request parameters encrypted in one form field, en, and decrypts the reply. It
     * returns null for an unknown type or on any exception, so refreshServers falls back to the
     * cache.
     */
    private final List<Server> requestServers(int type) {
        try {
            String urlFormat = serverUrls.get(type);
            if (urlFormat == null) {
                return null;
            }
            Application application = AppContext.getCurrentApplication();
            String versionName = AppUtils.getVersionName();
            String query = "m=init&lang=en&region=US&ver=" + versionName + "&pk=" + application.getPackageName();
            String url = String.format(urlFormat, "backend.example");
            String encryptedQuery = AesCodec.encrypt(query);
            String response = HttpRequester.INSTANCE.postForm(url, null, MapsKt.mapOf(TuplesKt.to("en", encryptedQuery)));
            String json = AesCodec.decrypt(response);
            Logger.debug("DataCenter", "---> servers\n " + json);
            List<Server> servers = JsonUtil.parseObject(json).getList("servers", Server.class);
            // Only an answer that decodes to servers replaces the cached copy.
            if (!servers.isEmpty() && response != null && response.length() > 10) {
                this.writeServerFile(type, response);
            }
            return servers;
        }
        catch (Exception exception) {
            Logger.error("DataCenter", "api request exception!!!", exception);
            return null;
        }
    }

    /**
     * -1 marks a type never chosen, and in that case the first entry of ServerTypes.codes is the
     * default; setServerType writes the same key.
     */
    public final int getServerType() {
        int serverType = this.getCache().getInt("server_type", -1);
        if (serverType == -1) {
            return ServerTypes.codes[0];
        }
        return serverType;
    }

    /**
     * A null ip asks the lookup service about the caller's own address; otherwise the ip is
     * URL-encoded into the query. GeoParser parses the reply, and a null reply or any exception
     * gives null.
     */
    public final IpInfo lookupIp(String ip) {
        try {
            String url = ip != null ? "http://api.geoiplookup.net?query=" + URLEncoder.encode(ip, "UTF-8") : "http://api.geoiplookup.net";
            String response = HttpRequester.INSTANCE.get(url, null, null);
            if (response != null) {
                return GeoParser.instance.parse(new ByteArrayInputStream(response.getBytes(Charset.forName("utf-8"))));
            }
            return null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * A due or forced refresh prefers the backend list and falls back to the cached or bundled
     * one. The chosen list is tagged with the type, pinged, and replaces all Room rows of that
     * type before the time is stored. If both sources give nothing, the old rows stay and no time
     * is written, so the next call tries again.
     */
    public final void refreshServers(boolean force, int type) {
        if (force || this.canRefreshServers(type)) {
            List<Server> servers = this.requestServers(type);
            if (servers == null || servers.isEmpty()) {
                servers = this.loadLocalServers(type);
            }
            if (!(servers == null || servers.isEmpty())) {
                for (Server server : servers) {
                    // Set before insert so the rows match the type that deleteByType and getByType
                    // select on.
                    server.setType(type);
                }
                // Pinged before the swap, so the stored rows already hold latencies.
                this.pingServers(servers);
                Room.Companion.getInstance().getServerDao().deleteByType(type);
                Room.Companion.getInstance().getServerDao().insertAll(servers);
                this.getCache().put("refresh_server_time_" + type, System.currentTimeMillis());
            }
            return;
        }
        // the stored list is still fresh, only measure it again
        List<Server> servers = Room.Companion.getInstance().getServerDao().getByType(type);
        this.pingServers(servers);
        // updateAll writes the new timeouts back into the existing rows instead of replacing them.
        Room.Companion.getInstance().getServerDao().updateAll(servers);
    }

    /**
     * Returns true when the refresh was skipped as not yet due, or when a config was stored.
     * Returns false when neither the backend nor the cache gave a config, or when a step threw.
     */
    public final boolean refreshConfig(boolean force) {
        try {
            if (!force && !this.canRefreshConfig()) {
                return true;
            }
            Config config = this.requestConfig();
            if (config == null) {
                config = this.loadLocalConfig();
            }
            if (config != null) {
                // All ad rows are cleared first, then refilled from whichever of the six lists are
                // present. A null anywhere in a chain skips only that list, so a config without
                // ads leaves the table empty.
                Room.Companion.getInstance().getAdDao().deleteAll();
                AD ads;
                Interstitial interstitial;
                Banner banner;
                List<AdData> adList;
                if ((ads = config.getAds()) != null && (interstitial = ads.getInterstitial()) != null && (adList = interstitial.getStart()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                if ((ads = config.getAds()) != null && (interstitial = ads.getInterstitial()) != null && (adList = interstitial.getConnect()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                if ((ads = config.getAds()) != null && (interstitial = ads.getInterstitial()) != null && (adList = interstitial.getDisconnect()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                if ((ads = config.getAds()) != null && (banner = ads.getBanner()) != null && (adList = banner.getMain()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                if ((ads = config.getAds()) != null && (banner = ads.getBanner()) != null && (adList = banner.getConnect()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                if ((ads = config.getAds()) != null && (banner = ads.getBanner()) != null && (adList = banner.getDisconnect()) != null) {
                    Room.Companion.getInstance().getAdDao().insertAll(adList);
                }
                // These values are stored only after the ad table is rebuilt, and the refresh time
                // is written last, so a failure at any earlier step leaves the refresh due.
                this.getCache().put("forced_update", config.getForced());
                this.getCache().put("new_version", config.getVersion());
                this.getCache().put("filter_package", config.getBt_filters());
                this.getCache().put("refresh_config_time", System.currentTimeMillis());
                return true;
            }
        }
        catch (Exception exception) {
            Logger.error("DataCenter", exception);
        }
        return false;
    }

    /**
     * Runs a forced config refresh and a forced server refresh on a new non-daemon thread and
     * returns at once; callers get no result.
     */
    public final void refreshServersAsync(int type) {
        ThreadsKt.thread(true, false, null, null, -1, new RefreshTask(type));
    }

    /**
     * Returns the preferences store's result for writing the key, which getServerType reads back.
     */
    public final boolean setServerType(int type) {
        return this.getCache().put("server_type", type);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable leaves as-is. The
        // RuntimeException return type only lets callers write throw, so the compiler sees that
        // path end.
        throw (T) thrown;
    }

}
