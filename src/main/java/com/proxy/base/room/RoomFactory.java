/*
 * Supplies the single database for Room's lazy holder. On first access it builds a file named
 * "data" using the current application context. It opens that file through SafeHelperFactory with
 * a passphrase from a fixed string, and it allows queries on the main thread.
 */
package com.proxy.base.room;

import android.text.SpannableStringBuilder;

import app.logger.AppContext;
import com.commonsware.cwac.saferoom.SafeHelperFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Builds the encrypted "data" database on first access.
final class RoomFactory extends Lambda<Room> implements Function0<Room> {
    public static final RoomFactory INSTANCE = new RoomFactory();

    @Override
    public final Room invoke() {
        return androidx.room.Room.databaseBuilder(AppContext.getCurrentApplication(), Room.class, "data")
                .openHelperFactory(SafeHelperFactory.fromUser(SpannableStringBuilder.valueOf("DATABASE_PASSPHRASE_PLACEHOLDER")))
                .allowMainThreadQueries()
                .build();
    }

    RoomFactory() {
        // Passes arity 0, matching Function0.
        super(0);
    }
}
