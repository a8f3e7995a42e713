package com.elritix.taiwanlodge.widget;

/** A view shown and hidden by its container (e.g. a search filter panel). */
public interface ViewBaseAction {
    void hide();

    void show();
}
