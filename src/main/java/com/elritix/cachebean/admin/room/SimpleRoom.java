/*
 * Holds a room's id and name, plus an optional lodge name, and can be passed through a Parcel.
 * SimpleHomeStay uses its CREATOR to read its room list.
 */
package com.elritix.cachebean.admin.room;

import android.os.Parcel;
import android.os.Parcelable;

/** A room of a host's lodge (id and name), plus the lodge's name when the caller sets it. */
public class SimpleRoom implements Parcelable {
    private String room_id;
    private String room_name;
    private String homestay_name;

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getHomestay_name() {
        return homestay_name;
    }

    /**
     * The only setter. The lodge name is not part of the parsed room, so a caller fills it in, and
     * writeToParcel carries it along.
     */
    public void setHomestay_name(String homestay_name) {
        this.homestay_name = homestay_name;
    }

    /**
     * The read order must match writeToParcel, with the id first, then the name, then the lodge
     * name.
     */
    protected SimpleRoom(Parcel in) {
        room_id = in.readString();
        room_name = in.readString();
        homestay_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(room_id);
        dest.writeString(room_name);
        dest.writeString(homestay_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleRoom> CREATOR = new Creator<SimpleRoom>() {
        @Override
        public SimpleRoom createFromParcel(Parcel in) {
            return new SimpleRoom(in);
        }

        @Override
        public SimpleRoom[] newArray(int size) {
            return new SimpleRoom[size];
        }
    };
}
