/*
 * Packs id, type and name into a Parcel so a GroupItem can pass between Android components.
 */
package com.lannero.music.bean.online;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the home: type 1 a boutique column, 3 an artist, 10 an album group. */
public class GroupItem implements Parcelable {
    private long id;
    private int type;
    private String name;

    public GroupItem(long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order long, int, String must match the read order in createFromParcel, or the
        // fields come back shifted.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(name);
    }

    /**
     * Android finds this field by name to rebuild GroupItems from a Parcel.
     */
    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel in) {
            return new GroupItem(in.readLong(), in.readInt(), in.readString());
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };
}
