package com.elritix.taiwanlodge.widget.convenientbanner;

import android.content.Context;
import android.view.View;

/** One banner page: makes its view once, then shows the data at a position in it. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
