package com.elritix.cachebean.admin.room;

/** One editable section (info, feature, booking) of a room in the room editor menu. */
public class HostEditRoomLabel {
    private String nid;
    private int position;
    private String label;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
