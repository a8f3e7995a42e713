package com.elritix.cachebean.admin.room;

import java.util.List;

/** A room in the room editor menu, with its editable sections. */
public class HostEditRoomItem {
    private String room_name;
    private List<HostEditRoomLabel> roomLabels;

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public List<HostEditRoomLabel> getRoomLabels() {
        return roomLabels;
    }

    public void setRoomLabels(List<HostEditRoomLabel> roomLabels) {
        this.roomLabels = roomLabels;
    }
}
