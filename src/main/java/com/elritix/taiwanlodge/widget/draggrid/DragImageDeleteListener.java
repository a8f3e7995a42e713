package com.elritix.taiwanlodge.widget.draggrid;

/** Called when a photo's delete mark in a HostImageShowView is tapped. */
public interface DragImageDeleteListener {
    void deleteImage(int position, String path);
}
