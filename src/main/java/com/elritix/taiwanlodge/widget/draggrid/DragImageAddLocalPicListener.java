package com.elritix.taiwanlodge.widget.draggrid;

/** Called when the "add" cell of a HostImageShowView is tapped. */
public interface DragImageAddLocalPicListener {
    void addLocalPic();
}
