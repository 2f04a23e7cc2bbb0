/*
 * Describes one server, both as a row of the server table and as a Parcelable. Identity rests on
 * host alone: equals and hashCode both use only that field. Two objects with the same host but
 * different ids, types or passwords are therefore equal and collapse into one entry in hash sets
 * and maps. The Parcel constructor and writeToParcel share one field order, and toString delegates
 * to JsonUtil.
 */
package com.proxy.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.json.JsonUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * The host-and-country index is not unique, so the table can hold several rows with one host even
 * though equals treats them as the same server.
 */
@Entity(
        indices = @androidx.room.Index({"host", "country"}),
        tableName = "server"
)
public final class Server implements Parcelable {
    // Starts at TYPE_UNKNOWN (-1); the other TYPE_ constants are 0, 1 and 2.
    @ColumnInfo(
            name = "type"
    )
    private int type = -1;
    @ColumnInfo(
            name = "country"
    )
    private String country = "";
    @ColumnInfo(
            name = "country_name"
    )
    private String country_name = "";
    @ColumnInfo(
            name = "alisa_name"
    )
    private String alisa_name = "";
    @ColumnInfo(
            name = "host"
    )
    private String host = "";
    @ColumnInfo(
            name = "password"
    )
    private String password = "";
    @ColumnInfo(
            name = "time_out"
    )
    private double timeOut = -1.0;
    @ColumnInfo(
            name = "enable"
    )
    private boolean enable = true;
    public static final Creator<Server> CREATOR = new Creator<Server>() {
        public final Server createFromParcel(Parcel parcel) {
            return new Server(parcel);
        }

        public final Server[] newArray(int size) {
            return new Server[size];
        }
    };
    public static final Server.Companion Companion = new Server.Companion(null);
    public static final int TYPE_IK = 1;
    public static final int TYPE_OP = 0;
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WG = 2;
    // Nullable primary key: since _id is an INTEGER PRIMARY KEY, a null value lets SQLite assign
    // the row id on insert.
    @ColumnInfo(
            name = "_id"
    )
    @PrimaryKey
    private Integer id;

    public Server() {
    }

    // The field order must stay identical to writeToParcel: id, type, country, country_name,
    // alisa_name, host, password, timeOut, enable.
    public Server(Parcel parcel) {
        this();
        Object idValue = parcel.readValue(Integer.TYPE.getClassLoader());
        // A null id written by writeValue reads back as null rather than failing the cast.
        this.id = idValue instanceof Integer ? (Integer)idValue : null;
        this.type = parcel.readInt();
        String text = parcel.readString();
        // Null strings come back as "", so a null set through a setter becomes an empty string
        // after a Parcel round trip.
        this.country = text != null ? text : "";
        text = parcel.readString();
        this.country_name = text != null ? text : "";
        text = parcel.readString();
        this.alisa_name = text != null ? text : "";
        text = parcel.readString();
        this.host = text != null ? text : "";
        text = parcel.readString();
        this.password = text != null ? text : "";
        this.timeOut = parcel.readDouble();
        this.enable = parcel.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    // For a non-Server argument this falls back to identity, which gives false. For two Servers
    // only host counts, and two null hosts compare as equal.
    public boolean equals(Object other) {
        if (other instanceof Server) {
            return Intrinsics.areEqual(this.host, ((Server)other).host);
        } else {
            return super.equals(other);
        }
    }

    public final String getAlisa_name() {
        return this.alisa_name;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCountry_name() {
        return this.country_name;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final String getHost() {
        return this.host;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getPassword() {
        return this.password;
    }

    public final double getTimeOut() {
        return this.timeOut;
    }

    public final int getType() {
        return this.type;
    }

    // Uses the same single field as equals, which keeps the equals/hashCode contract; a null host
    // hashes to 0.
    public int hashCode() {
        return Objects.hashCode(this.host);
    }

    public final void setAlisa_name(String alisa_name) {
        this.alisa_name = alisa_name;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setTimeOut(double timeOut) {
        this.timeOut = timeOut;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public String toString() {
        return JsonUtil.toJson(this);
    }

    // Writes in the order the Parcel constructor reads; enable is stored as byte 1 or 0.
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeInt(this.type);
        parcel.writeString(this.country);
        parcel.writeString(this.country_name);
        parcel.writeString(this.alisa_name);
        parcel.writeString(this.host);
        parcel.writeString(this.password);
        parcel.writeDouble(this.timeOut);
        parcel.writeByte((byte)(this.enable ? 1 : 0));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
