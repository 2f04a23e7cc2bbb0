package app.util;

import app.prefs.PrefsCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashSet;
import java.util.Set;

public final class AppPreferences {

    static final KProperty[] properties;
    public static final AppPreferences INSTANCE;
    private static final Lazy profileDelegate;

    private AppPreferences() {
    }

    public final int getConnectedCount() {
        return this.getProfile().getInt("connected_count", 0);
    }

    public final int getConnectedFailCount() {
        return this.getProfile().getInt("connected_fail_count", 0);
    }

    public final Set<String> getDisallowedApps() {
        Set<String> apps = this.getProfile().getStringSet("disallow_app", (Set)(new HashSet()));
        Intrinsics.checkExpressionValueIsNotNull(apps, "profile.getStringSet(\"di\u2026_app\", HashSet<String>())");
        return apps;
    }

    public final String getCurrentServerHost() {
        return this.getProfile().getString("current_selected_server_host", (String)null);
    }

    public final long getConnectionStartTime() {
        return this.getProfile().getLong("start_connection_time", -1L);
    }

    public final boolean isAutoSelect() {
        return this.getProfile().getBoolean("auto_select", true);
    }

    public final boolean isShowPrivacyPolicy() {
        return this.getProfile().getBoolean("is_show_pp", true);
    }

    public final boolean incrementConnectedCount() {
        return this.getProfile().put("connected_count", Integer.valueOf(this.getConnectedCount()+1));
    }

    public final boolean incrementConnectedFailCount() {
        return this.getProfile().put("connected_fail_count", Integer.valueOf(this.getConnectedFailCount()+1));
    }

    private final PrefsCache getProfile() {
        Lazy delegate = profileDelegate;
        KProperty property = properties[0];
        return (PrefsCache) delegate.getValue();
    }

    public final void clearConnectionStartTime() {
        getProfile().remove2("start_connection_time");
    }

    public final boolean dismissPrivacyPolicy() {
        return getProfile().put("is_show_pp", Boolean.valueOf(false));
    }

    public final boolean recordConnectedTime() {
        return getProfile().put("connected_time", Long.valueOf(System.currentTimeMillis()));
    }

    public final boolean setAutoSelect(boolean autoSelect) {
        return getProfile().put("auto_select", Boolean.valueOf(autoSelect));
    }

    public final boolean setConnectionStartTime(long time) {
        return getProfile().put("start_connection_time", Long.valueOf(time));
    }

    public final boolean setCurrentServerHost(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        return getProfile().put("current_selected_server_host", (Object) host);
    }

    public final boolean setDisallowedApps(Set<String> apps) {
        Intrinsics.checkParameterIsNotNull(apps, "apps");
        return getProfile().put("disallow_app", (Object) apps);
    }

    static {
        PropertyReference1Impl profileProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppPreferences.class), "profile", "getProfile()Lcom/android/support/compat/Profile;");
        Reflection.property1(profileProperty);

        properties = new KProperty[]{profileProperty};
        INSTANCE = new AppPreferences();
        profileDelegate = LazyKt.lazy(PreferencesFactory.INSTANCE);
    }

}
