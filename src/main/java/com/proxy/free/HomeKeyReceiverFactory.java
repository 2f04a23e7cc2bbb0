/*
 * A singleton no-argument Kotlin function whose invoke builds a new, unregistered HomeKeyReceiver,
 * which receives nothing until register is called on it.
 */
package com.proxy.free;

import app.common.base.prefs.HomeKeyReceiver;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies a new HomeKeyReceiver on each call; the lazy in VPNApplication calls it once.
 */
final class HomeKeyReceiverFactory extends Lambda<HomeKeyReceiver> implements Function0<HomeKeyReceiver> {

    public static final HomeKeyReceiverFactory INSTANCE = new HomeKeyReceiverFactory();

    @Override
    public final HomeKeyReceiver invoke() {
        return new HomeKeyReceiver();
    }

    HomeKeyReceiverFactory() {
        // The 0 passed to super records that the function takes no arguments.
        super(0);
    }
}
