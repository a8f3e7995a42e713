package com.elritix.taiwanlodge.hoster.ui.createlodge;

/** Told the position of the room row whose edit button was tapped. */
public interface HostRoomEditListener {
    void callBack(int position);
}
