package com.elritix.taiwanlodge.widget.refresh.layout.api;

/** What OnRefreshListener.onRefresh receives: the layout that started the refresh. */
public interface RefreshLayout {
}
