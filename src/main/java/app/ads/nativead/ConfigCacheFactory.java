package app.ads.nativead;

import app.prefs.PrefsCache;

import e.y.b.a_2;
import e.y.c.h_2;

final class ConfigCacheFactory
extends h_2<PrefsCache>
implements a_2<PrefsCache> {
    public static final ConfigCacheFactory instance = new ConfigCacheFactory();

    ConfigCacheFactory() {
        super(0);
    }

    @Override
    public final PrefsCache a() {
        return PrefsCache.getInstance("config");
    }
}
