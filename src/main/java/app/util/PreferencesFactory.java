/*
 * Initializer passed to LazyKt.lazy by AppPreferences; on first access it returns the PrefsCache
 * named "config", which every preference accessor then shares.
 */
package app.util;

import app.prefs.PrefsCache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PreferencesFactory extends Lambda<PrefsCache> implements Function0<PrefsCache> {
    public static final PreferencesFactory INSTANCE = new PreferencesFactory();

    PreferencesFactory() {
        super(0);
    }

    @Override
    public final PrefsCache invoke() {
        return PrefsCache.getInstance("config");
    }
}
