package com.proxy.base.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.proxy.base.model.AdData;
import com.proxy.base.model.Server;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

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
    public static final Room.Companion Companion = new Room.Companion((DefaultConstructorMarker)null);

    public static final Lazy<Room> access$getDatabaseLazy$cp() {
        return databaseLazy;
    }

    public abstract AdDao getAdDao();

    public abstract ServerDao getServerDao();

    public static final class Companion {
        // Property metadata for the lazily created "db" instance.
        static final KProperty[] $$delegatedProperties;

        static {
            KProperty[] properties = new KProperty[1];
            PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Room.Companion.class), "db", "getDb()Lcom/proxy/base/room/Room;");
            Reflection.property1(reference);
            properties[0] = reference;
            $$delegatedProperties = properties;
        }

        private Companion() {
        }

        /**
         * companion and property are not used. The returned value comes from databaseLazy alone.
         */
        public final Room getInstance() {
            Lazy<Room> lazy = Room.access$getDatabaseLazy$cp();
            Room.Companion companion = Room.Companion;
            KProperty property = $$delegatedProperties[0];
            return (Room)lazy.getValue();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
