package com.proxy.base.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Changing either entity's columns or indices changes the schema that Room_Impl creates and
 * validates. The version and a migration must change along with it.
 */
@Database(
        entities = {AdData.class, Server.class},
        version = 1
)
public abstract class Room extends RoomDatabase {
    // Built once, on the first getInstance() call, by RoomFactory. Kotlin's default lazy is
    // synchronized, so concurrent first calls still get one instance.
    private static final Lazy<Room> databaseLazy = LazyKt.lazy(RoomFactory.INSTANCE);
    public static final Room.Companion Companion = new Room.Companion(null);

    public abstract AdDao getAdDao();

    public abstract ServerDao getServerDao();

    public static final class Companion {
        private Companion() {
        }

        public final Room getInstance() {
            return databaseLazy.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
