package app.util;

import com.android.support.compat.Profile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PreferencesFactory extends Lambda<Profile> implements Function0<Profile> {
    public static final PreferencesFactory INSTANCE = new PreferencesFactory();

    PreferencesFactory() {
        super(0);
    }

    @Override
    public final Profile invoke() {
        return Profile.getInstance("config");
    }
}
