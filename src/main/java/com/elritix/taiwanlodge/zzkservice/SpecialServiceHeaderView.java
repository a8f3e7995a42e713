/*
 * Inflates the special_service_header layout into itself on construction as its children, and has
 * no state or other behaviour.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elritix.taiwanlodge.R;

/** Heading above the special-service list. */
public class SpecialServiceHeaderView extends LinearLayout {
    public SpecialServiceHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.special_service_header, this, true);
    }
}
