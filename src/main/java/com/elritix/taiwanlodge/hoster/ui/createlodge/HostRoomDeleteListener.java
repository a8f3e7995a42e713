package com.elritix.taiwanlodge.hoster.ui.createlodge;

/** Told the position of the room row whose delete button was tapped. */
public interface HostRoomDeleteListener {
    void callBack(int position);
}
