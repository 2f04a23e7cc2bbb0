/*
 * Describes one ad slot, both as a row of the ad table and as a Parcelable that can be passed
 * between Android components. Room reads and writes the annotated fields through the getters and
 * setters. The Parcel constructor and writeToParcel must handle the fields in one identical order.
 * The is-methods classify an ad by comparing its type or source against fixed string literals.
 */
package com.proxy.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * The composite index matches the lookups in AdDao, which filter on both type and place.
 */
@Entity(indices = @Index({"type", "place"}), tableName = "ad")
public final class AdData implements Parcelable, Serializable {
    // Nullable: since _id is an INTEGER PRIMARY KEY, a null id lets SQLite assign the row id on
    // insert.
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private Integer id;
    // Each string field starts as an empty string because the ad table declares these columns NOT
    // NULL. The setters accept null, so callers must keep the values non-null before inserting.
    @ColumnInfo(name = "source")
    private String source = "";
    @ColumnInfo(name = "name")
    private String name = "";
    @ColumnInfo(name = "key")
    private String key = "";
    @ColumnInfo(name = "type")
    private String type = "";
    @ColumnInfo(name = "place")
    private String place = "";
    @ColumnInfo(name = "description")
    private String description = "";
    @ColumnInfo(name = "enable")
    private boolean enable = true;
    // Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
    // when unparcelling.
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel parcel) {
            return new AdData(parcel);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };
    public static final Companion Companion = new Companion(null);
    // These constants hold the same literals that isBanner and isInterstitial compare against.
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AdData() {
        super();
    }

    // Reads the fields in the order writeToParcel writes them: id, then the six strings from
    // source to description, then one byte for enable. Changing only one of the two methods
    // misreads every field after the change.
    public AdData(Parcel p) {
        super();
        // writeValue(null) reads back as null, so the instanceof check gives a null id when none
        // was set instead of failing the cast.
        Object idValue = p.readValue(Integer.TYPE.getClassLoader());
        this.id = (idValue instanceof Integer ? ((Integer)idValue) : null);
        String text = p.readString();
        // A null string written by writeToParcel comes back here as an empty string, so a null set
        // through a setter does not survive a Parcel round trip.
        if(text == null) {
            text = "";
        }

        this.source = text;
        text = p.readString();
        if(text == null) {
            text = "";
        }

        this.name = text;
        text = p.readString();
        if(text == null) {
            text = "";
        }

        this.key = text;
        text = p.readString();
        if(text == null) {
            text = "";
        }

        this.type = text;
        text = p.readString();
        if(text == null) {
            text = "";
        }

        this.place = text;
        text = p.readString();
        if(text == null) {
            text = "";
        }

        this.description = text;
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        this.enable = p.readByte() != 0;
    }

    @Override  // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPlace() {
        return this.place;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getType() {
        return this.type;
    }

    public final boolean isBanner() {
        // This is an exact, case-sensitive match, so a type of "Banner" returns false.
        return Intrinsics.areEqual(this.type, "banner");
    }

    // Compares against the capitalised "Facebook", while isGoogle uses the lowercase "admob", so
    // source values must match each casing exactly.
    public final boolean isFacebook() {
        return Intrinsics.areEqual("Facebook", this.source);
    }

    public final boolean isGoogle() {
        return Intrinsics.areEqual("admob", this.source);
    }

    public final boolean isInterstitial() {
        return Intrinsics.areEqual(this.type, "interstitial");
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override  // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeString(this.source);
        parcel.writeString(this.name);
        parcel.writeString(this.key);
        parcel.writeString(this.type);
        parcel.writeString(this.place);
        parcel.writeString(this.description);
        parcel.writeByte((byte)(this.enable ? 1 : 0));
    }
}
