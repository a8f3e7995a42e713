/*
 * Holds a host's lodge together with its rooms and can be passed through a Parcel, for example in
 * an Intent or Bundle. The fields have no setters, so they are filled by reflection or from a
 * Parcel. The Parcel constructor and writeToParcel must handle the fields in the same order, and
 * the room list relies on SimpleRoom's own CREATOR.
 */
package com.elritix.cachebean.admin.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.elritix.cachebean.admin.room.SimpleRoom;

import java.util.List;

/** A lodge of the signed-in host, with its rooms. */
public class SimpleHomeStay implements Parcelable {
    private String homestay_uid;
    private String homestay_name;
    private String home_status;
    private String home_status_str;
    private String rank_str;
    private String image;
    private String license;
    /**
     * Each room is written through SimpleRoom.writeToParcel. A null list is written as a marker
     * and read back as null.
     */
    private List<SimpleRoom> rooms;

    public String getHomestay_uid() {
        return homestay_uid;
    }

    public String getHomestay_name() {
        return homestay_name;
    }

    public String getHome_status() {
        return home_status;
    }

    public String getHome_status_str() {
        return home_status_str;
    }

    public String getRank_str() {
        return rank_str;
    }

    public String getImage() {
        return image;
    }

    public String getLicense() {
        return license;
    }

    public List<SimpleRoom> getRooms() {
        return rooms;
    }

    /**
     * The read order must match writeToParcel exactly. Adding, removing or reordering a field on
     * one side only shifts every later value.
     */
    protected SimpleHomeStay(Parcel in) {
        homestay_uid = in.readString();
        homestay_name = in.readString();
        home_status = in.readString();
        home_status_str = in.readString();
        rank_str = in.readString();
        image = in.readString();
        license = in.readString();
        // The list is rebuilt through SimpleRoom.CREATOR, so SimpleRoom must stay Parcelable.
        rooms = in.createTypedArrayList(SimpleRoom.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homestay_uid);
        dest.writeString(homestay_name);
        dest.writeString(home_status);
        dest.writeString(home_status_str);
        dest.writeString(rank_str);
        dest.writeString(image);
        dest.writeString(license);
        dest.writeTypedList(rooms);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable contract requires a public static CREATOR field, and the framework uses it to
     * rebuild instances from a Parcel.
     */
    public static final Creator<SimpleHomeStay> CREATOR = new Creator<SimpleHomeStay>() {
        @Override
        public SimpleHomeStay createFromParcel(Parcel in) {
            return new SimpleHomeStay(in);
        }

        @Override
        public SimpleHomeStay[] newArray(int size) {
            return new SimpleHomeStay[size];
        }
    };
}
