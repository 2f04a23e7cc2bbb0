package app.ads.nativead;

import android.app.Application;

import app.logger.AppContext;
import app.logger.Logger;
import app.support.common.geo.GeoInfo;
import app.support.common.geo.GeoParser;
import app.net.http.HttpRequester;
import app.json.JsonUtil;
import app.prefs.PrefsCache;
import vpn.control.StateCodes;
import app.util.AesCodec;
import app.util.AppUtilsKt;
import app.util.Pinger;

import com.proxy.base.model.AD;
import com.proxy.base.model.AdData;
import com.proxy.base.model.Banner;
import com.proxy.base.model.Config;
import com.proxy.base.model.Interstitial;
import com.proxy.base.model.Server;
import com.proxy.base.room.Room;

import e.a0.g_2;
import e.b0.c_2;
import e.f_2;
import e.h_2;
import e.p;
import e.y.c.j;
import e.y.c.l;
import e.y.c.m;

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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 数据管理类
 */
public final class DataCenter {
    static final g_2[] delegatedProperties;
    public static final DataCenter instance;
    private static final f_2 cache;
    private static final Map<Integer, String> serverUrls;
    private static final Map<Integer, String> serverFiles;
    private static final Map<String, String> configUrls;
    private static final Map<String, String> packageFiles;

    static {
        j profileProperty = new j(m.a(DataCenter.class), "profile", "getProfile()Lcom/android/support/compat/Profile;");
        m.a(profileProperty);
        delegatedProperties = new g_2[]{profileProperty};
        instance = new DataCenter();
        configUrls = e.u.j.a(new e.m[]{p.a((Object)"free.vpn.proxy.unblock.svd", (Object)"https://%s/xio.json"), p.a((Object)"com.unblock.proxy.freevpn", (Object)"https://%s/xiw.json"), p.a((Object)"com.ss.unblock.secure.proxy.vpn", (Object)"https://%s/xow.json")});
        serverUrls = e.u.j.a(new e.m[]{p.a((Object)0, (Object)"https://%s/xop.php"), p.a((Object)1, (Object)"https://%s/xik.php"), p.a((Object)2, (Object)"https://%s/xwg.php")});
        serverFiles = e.u.j.a(new e.m[]{p.a((Object)0, (Object)"xop.json"), p.a((Object)1, (Object)"xik.json"), p.a((Object)2, (Object)"xwg.json")});
        packageFiles = e.u.j.a(new e.m[]{p.a((Object)"free.vpn.proxy.unblock.svd", (Object)"xio.json"), p.a((Object)"com.unblock.proxy.freevpn", (Object)"xiw.json"), p.a((Object)"com.ss.unblock.secure.proxy.vpn", (Object)"xow.json")});
        cache = h_2.a(ConfigCacheFactory.instance);
    }

    private DataCenter() {
    }

    public final void pingServer(Server server) {
        server.setTimeOut(Pinger.ping(server.getHost()));
        Logger.debug("DataCenter", "ping server=" + server.getHost() + " time=" + server.getTimeOut() + " ms thread=" + Thread.currentThread());
    }

    private final void writeConfigFile(String packageName, String content) throws IOException, IllegalAccessException, InvocationTargetException {
        Application application = AppContext.getCurrentApplication();
        e.y.c.g_2.a((Object)application, "application");
        File configFile = new File(application.getCacheDir(), packageFiles.get(packageName));
        if (configFile.exists()) {
            configFile.delete();
        }
        e.x.b_2.a(configFile, content, null, 2, null);
    }

    private final void writeServerFile(int type, String content) throws IOException, IllegalAccessException, InvocationTargetException {
        Application application = AppContext.getCurrentApplication();
        e.y.c.g_2.a((Object)application, "application");
        File serverFile = new File(application.getCacheDir(), serverFiles.get(type));
        if (serverFile.exists()) {
            serverFile.delete();
        }
        e.x.b_2.a(serverFile, content, null, 2, null);
    }

    private final void pingServers(List<Server> servers) {
        try {
            l nextIndex = new l();
            nextIndex.a = -1;
            PingCounter pingCounter = new PingCounter(nextIndex);
            int size = servers.size();
            CountDownLatch countDownLatch = new CountDownLatch(size);
            // at most six threads share the list through the counter
            int threadCount = size > 6 ? 6 : size;
            if (1 <= threadCount) {
                int threadNumber = 1;
                while (true) {
                    int next = threadNumber + 1;
                    e.v.a_2.a(false, false, null, "ping-" + threadNumber, 0, new PingTask(pingCounter, size, servers, countDownLatch), 23, null);
                    if (threadNumber == threadCount) break;
                    threadNumber = next;
                }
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
        if (System.currentTimeMillis() - this.getCache().getLong("refresh_config_time", 0L) >= 3600000L) {
            Logger.debug("DataCenter", "can refresh config -> true");
            return true;
        }
        Logger.debug("DataCenter", "can refresh config -> false");
        return false;
    }

    private final boolean canRefreshServers(int type) {
        if (System.currentTimeMillis() - this.getCache().getLong("refresh_server_time_" + type, 0L) >= 3600000L) {
            Logger.debug("DataCenter", "can refresh server -> true");
            return true;
        }
        Logger.debug("DataCenter", "can refresh server -> false");
        return false;
    }

    private final PrefsCache getCache() {
        f_2 lazy = cache;
        g_2 property = delegatedProperties[0];
        return (PrefsCache)lazy.getValue();
    }

    private final Config loadLocalConfig() throws IOException, IllegalAccessException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Application application = AppContext.getCurrentApplication();
        e.y.c.g_2.a((Object)application, "application");
        File file = new File(application.getCacheDir(), packageFiles.get(application.getPackageName()));
        if (file.exists()) {
            String json = AesCodec.decrypt(e.x.b_2.a(file, null, 1, null));
            Logger.debug("DataCenter", "---> config\n " + json);
            return JsonUtil.parse(json, Config.class);
        }
        return null;
    }

    private final List<Server> loadLocalServers(int type) {
        try {
            Application application = AppContext.getCurrentApplication();
            e.y.c.g_2.a((Object)application, "application");
            File file = new File(application.getCacheDir(), serverFiles.get(type));
            if (!file.exists()) {
                // seed the cache file from the bundled asset
                InputStream inputStream = application.getAssets().open(serverFiles.get(type));
                e.y.c.g_2.a((Object)inputStream, "application.assets.open(LOCAL_SERVER_FILE[type])");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, c_2.a);
                String assetText = e.x.g_2.a((Object)inputStreamReader instanceof BufferedReader ? (BufferedReader)(Object)inputStreamReader : new BufferedReader(inputStreamReader, 8192));
                e.x.b_2.a(file, assetText, null, 2, null);
            }
            String json = AesCodec.decrypt(e.x.b_2.a(file, null, 1, null));
            Logger.debug("DataCenter", "---> servers\n " + json);
            return JsonUtil.parseObject(json).getList("servers", Server.class);
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private final Config requestConfig() {
        try {
            Application application = AppContext.getCurrentApplication();
            e.y.c.g_2.a((Object)application, "SupportApplication.getApplication()");
            String packageName = application.getPackageName();
            String urlFormat = configUrls.get(packageName);
            if (urlFormat == null) {
                return null;
            }
            HttpRequester httpRequester = HttpRequester.instance;
            Object[] formatArgs = new Object[]{"backend.example"};
            String url = String.format(urlFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            e.y.c.g_2.a((Object)url, "java.lang.String.format(format, *args)");
            String response = httpRequester.get(url, (Map)null, (Map)null);
            if (response != null && response.length() > 10) {
                this.writeConfigFile(packageName, response);
            }
            String json = AesCodec.decrypt(response);
            Logger.debug("DataCenter", "---> config\n " + json);
            return JsonUtil.parse(json, Config.class);
        }
        catch (Exception exception) {
            Logger.error("DataCenter", "api request exception!!!", exception);
            return null;
        }
    }

    private final List<Server> requestServers(int type) {
        try {
            String urlFormat = serverUrls.get(type);
            if (urlFormat == null) {
                return null;
            }
            Application application = AppContext.getCurrentApplication();
            String versionName = AppUtilsKt.getVersionName();
            e.y.c.g_2.a((Object)application, "context");
            String query = "m=init&lang=en&region=US&ver=" + versionName + "&pk=" + application.getPackageName();
            HttpRequester httpRequester = HttpRequester.instance;
            Object[] formatArgs = new Object[]{"backend.example"};
            String url = String.format(urlFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            e.y.c.g_2.a((Object)url, "java.lang.String.format(format, *args)");
            String encryptedQuery = AesCodec.encrypt(query);
            String response = httpRequester.postForm(url, null, e.u.j.a(p.a((Object)"en", (Object)encryptedQuery)));
            if (response != null && response.length() > 10) {
                this.writeServerFile(type, response);
            }
            String json = AesCodec.decrypt(response);
            Logger.debug("DataCenter", "---> servers\n " + json);
            return JsonUtil.parseObject(json).getList("servers", Server.class);
        }
        catch (Exception exception) {
            Logger.error("DataCenter", "api request exception!!!", exception);
            return null;
        }
    }

    public final int getServerType() {
        int serverType = this.getCache().getInt("server_type", -1);
        if (serverType == -1) {
            return StateCodes.codes[0];
        }
        return serverType;
    }

    public final GeoInfo lookupIp(String ip) {
        try {
            GeoInfo geoInfo;
            String url = ip != null ? "http://api.geoiplookup.net?query=" + URLEncoder.encode(ip, "UTF-8") : "http://api.geoiplookup.net";
            String response = HttpRequester.instance.get(url, (Map)null, (Map)null);
            if (response != null) {
                GeoParser geoParser = GeoParser.instance;
                Charset charset = Charset.forName("utf-8");
                e.y.c.g_2.a((Object)charset, "Charset.forName(\"utf-8\")");
                byte[] bytes = response.getBytes(charset);
                e.y.c.g_2.a((Object)bytes, "(this as java.lang.String).getBytes(charset)");
                geoInfo = geoParser.parse(new ByteArrayInputStream(bytes));
            } else {
                geoInfo = null;
            }
            return geoInfo;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public final void refreshServers(boolean force, int type) {
        if (force || this.canRefreshServers(type)) {
            List<Server> servers = this.requestServers(type);
            if (servers == null || servers.isEmpty()) {
                servers = this.loadLocalServers(type);
            }
            if (!(servers == null || servers.isEmpty())) {
                Iterator<Server> iterator = servers.iterator();
                while (iterator.hasNext()) {
                    iterator.next().setType(type);
                }
                this.pingServers(servers);
                Room.Companion.getInstance().getServerDao().deleteByType(this.getServerType());
                Room.Companion.getInstance().getServerDao().insertAll(servers);
                this.getCache().put("refresh_server_time_" + type, System.currentTimeMillis());
            }
            return;
        }
        // the stored list is still fresh, only measure it again
        List<Server> servers = Room.Companion.getInstance().getServerDao().getByType(type);
        this.pingServers(servers);
        Room.Companion.getInstance().getServerDao().updateAll(servers);
    }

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
                this.getCache().put("forced_update", config.getForced());
                this.getCache().put("new_version", config.getVersion());
                this.getCache().put("filter_package", (Object)config.getBt_filters());
                this.getCache().put("refresh_config_time", System.currentTimeMillis());
                return true;
            }
        }
        catch (Exception exception) {
            Logger.error("DataCenter", exception);
        }
        return false;
    }

    public final void refreshServersAsync(int type) {
        e.v.a_2.a(false, false, null, null, 0, new RefreshTask(type), 31, null);
    }

    public final boolean setServerType(int type) {
        return this.getCache().put("server_type", type);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
