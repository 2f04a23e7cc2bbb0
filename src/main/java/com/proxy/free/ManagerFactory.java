package com.proxy.free;

import app.common.base.prefs.AppPrefs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new AppPrefs on each call; the lazy in VPNApplication calls it once.
 */
final class ManagerFactory extends Lambda<AppPrefs> implements Function0<AppPrefs> {

    public static final ManagerFactory INSTANCE = new ManagerFactory();

    @Override
    public final AppPrefs invoke() {
        return new AppPrefs();
    }

    ManagerFactory() {
        super(0);
    }
}
