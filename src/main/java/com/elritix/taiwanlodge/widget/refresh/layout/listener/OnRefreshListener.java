/*
 * Called each time a refresh starts, by a pull or by autoRefresh, with the layout.
 */
package com.elritix.taiwanlodge.widget.refresh.layout.listener;

import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
