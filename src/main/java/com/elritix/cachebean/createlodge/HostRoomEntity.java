package com.elritix.cachebean.createlodge;

/** A room of the lodge being created or edited: its id (nid) and title. */
public class HostRoomEntity {
    private String nid;
    private String title;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }
}
