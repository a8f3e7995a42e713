package com.elritix.taiwanlodge.admin.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

import java.util.ArrayList;
import java.util.List;

/** Reads a host order list as shown: each row brought on screen, its order number and texts. */
public final class OrderRows {
    private OrderRows() {
    }

    /** The row at pos, scrolled into view (null while it is not there). */
    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order numbers of every row (the footer aside), top to bottom. */
    public static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        int rows = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1;
        for (int i = 0; i < rows; i++) {
            View row = row(rv, i);
            ids.add(row == null ? null : text(row, R.id.order_id));
        }
        rv.scrollToPosition(0);
        return ids;
    }
}
