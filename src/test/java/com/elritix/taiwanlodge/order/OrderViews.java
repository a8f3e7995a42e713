package com.elritix.taiwanlodge.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritix.taiwanlodge.TestSupport;

import stubserver.OrderRoutes;

import static com.elritix.taiwanlodge.TestSupport.waitFor;

/** Shared by the order tests: the stand-in at its seed, shown texts, started screens, list rows. */
public final class OrderViews {
    private OrderViews() {
    }

    public static void fresh() throws Exception {
        TestSupport.server();
        OrderRoutes.reset();
    }

    /** The shown texts in the view, each followed by " | ". */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + " | " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The next screen started so far, or null (a permission request passes over). */
    public static Intent nextScreen() {
        Intent next = TestSupport.nextStarted();
        while (next != null && String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS")) next = TestSupport.nextStarted();
        return next;
    }

    /** The next screen started, waited for. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextScreen()) != null, 15000);
        return next[0];
    }

    /** The row at position, scrolled into view. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
