/*
 * Typed accessors over one PrefsCache named "config", created on first access through
 * PreferencesFactory. It stores connection counters, connection start time, the auto-select flag,
 * the selected server host, the set of disallowed apps and the privacy-policy flag. Each getter
 * supplies its own default when the key is absent, and each setter returns PrefsCache.put's
 * boolean.
 */
package app.util;

import app.prefs.PrefsCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Set;

public final class AppPreferences {

    public static final AppPreferences INSTANCE;
    private static final Lazy<PrefsCache> profileDelegate;

    private AppPreferences() {
    }

    public final int getConnectedCount() {
        return this.getProfile().getInt("connected_count", 0);
    }

    public final int getConnectedFailCount() {
        return this.getProfile().getInt("connected_fail_count", 0);
    }

    public final Set<String> getDisallowedApps() {
        // When nothing is stored, a fresh empty HashSet comes back, and changes to it are saved
        // only if passed to setDisallowedApps.
        return this.getProfile().getStringSet("disallow_app", new HashSet<>());
    }

    public final String getCurrentServerHost() {
        return this.getProfile().getString("current_selected_server_host", null);
    }

    public final long getConnectionStartTime() {
        // -1 means no start time is recorded; clearConnectionStartTime removes the key, which
        // returns to that state.
        return this.getProfile().getLong("start_connection_time", -1L);
    }

    public final boolean isAutoSelect() {
        // Defaults to true, so auto-select stays on until setAutoSelect(false) is stored.
        return this.getProfile().getBoolean("auto_select", true);
    }

    public final boolean isShowPrivacyPolicy() {
        // Defaults to true until dismissPrivacyPolicy stores false.
        return this.getProfile().getBoolean("is_show_pp", true);
    }

    public final boolean incrementConnectedCount() {
        // Reads the stored count, 0 if absent, and writes it plus one, so the first call stores 1.
        return this.getProfile().put("connected_count", this.getConnectedCount()+1);
    }

    public final boolean incrementConnectedFailCount() {
        return this.getProfile().put("connected_fail_count", this.getConnectedFailCount()+1);
    }

    private final PrefsCache getProfile() {
        return profileDelegate.getValue();
    }

    public final void clearConnectionStartTime() {
        getProfile().remove("start_connection_time");
    }

    public final boolean dismissPrivacyPolicy() {
        return getProfile().put("is_show_pp", false);
    }

    public final boolean recordConnectedTime() {
        // Stores wall-clock milliseconds under connected_time, a key separate from
        // start_connection_time.
        return getProfile().put("connected_time", System.currentTimeMillis());
    }

    public final boolean setAutoSelect(boolean autoSelect) {
        return getProfile().put("auto_select", autoSelect);
    }

    public final boolean setConnectionStartTime(long time) {
        return getProfile().put("start_connection_time", time);
    }

    public final boolean setCurrentServerHost(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        return getProfile().put("current_selected_server_host", host);
    }

    public final boolean setDisallowedApps(Set<String> apps) {
        Intrinsics.checkParameterIsNotNull(apps, "apps");
        return getProfile().put("disallow_app", apps);
    }

    static {
        // Both fields are set at class load, but the PrefsCache itself is created only on the
        // first getProfile call.
        INSTANCE = new AppPreferences();
        profileDelegate = LazyKt.lazy(PreferencesFactory.INSTANCE);
    }

}
