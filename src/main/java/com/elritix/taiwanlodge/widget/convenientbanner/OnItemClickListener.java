/*
 * Receives the data index of the banner page that was tapped.
 */
package com.elritix.taiwanlodge.widget.convenientbanner;

public interface OnItemClickListener {
    void onItemClick(int position);
}
