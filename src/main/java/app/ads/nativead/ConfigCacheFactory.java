/*
 * Supplies the preferences store named "config" that DataCenter opens on first use; the Lazy
 * wrapping it runs invoke only when first asked.
 */
package app.ads.nativead;

import app.prefs.PrefsCache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfigCacheFactory
extends Lambda<PrefsCache>
implements Function0<PrefsCache> {
    public static final ConfigCacheFactory instance = new ConfigCacheFactory();

    ConfigCacheFactory() {
        super(0);
    }

    @Override
    public final PrefsCache invoke() {
        return PrefsCache.getInstance("config");
    }
}
