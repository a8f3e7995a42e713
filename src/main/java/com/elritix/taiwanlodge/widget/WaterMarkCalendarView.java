package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecalendar.model.DayModel;

/**
 * Month water marks behind a day calendar (a grid of day cells, seven a row, Sunday first). The
 * RecyclerView laid behind it gets one row per calendar row; the row holding a month's 1st shows
 * that month's number in large faint type. It follows the calendar's scrolling row for row and
 * cannot be scrolled by itself.
 */
public class WaterMarkCalendarView {

    private static final int DAYS_PER_ROW = 7;
    private final Context context;
    private final RecyclerView recyclerView;
    private final AbsListView calendar;
    private final List<String> rows = new ArrayList<>();

    public WaterMarkCalendarView(Context context, RecyclerView recyclerView, AbsListView calendar) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.calendar = calendar;
    }

    public void initWaterMarkRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView mark = new TextView(context);
                mark.setGravity(Gravity.CENTER);
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
                mark.setTextColor(0x22000000);
                mark.setIncludeFontPadding(false);
                return new RecyclerView.ViewHolder(mark) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        recyclerView.setOnTouchListener((v, event) -> true);
        calendar.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                follow();
            }
        });
    }

    /**
     * Rebuilds the rows from the calendar's day list. Like the calendar (Sunday first), the first
     * row starts on the Sunday before the first day.
     */
    public void dealDaysToDrawWaterMark(ArrayList<DayModel> days) {
        rows.clear();
        Calendar cal = Calendar.getInstance();
        if (days != null && !days.isEmpty()) {
            cal.setTime(days.get(0).getDate());
            int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < days.size(); i++) {
                int row = (lead + i) / DAYS_PER_ROW;
                while (rows.size() <= row) rows.add("");
                cal.setTime(days.get(i).getDate());
                if (cal.get(Calendar.DAY_OF_MONTH) == 1) rows.set(row, String.valueOf(cal.get(Calendar.MONTH) + 1));
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.post(this::follow);
    }

    /** Re-aligns the marks with the calendar after it was scrolled to (or resized at) its last rows. */
    public void recyclerViewScrollByToLastPosition() {
        if (rows.isEmpty()) return;
        if (calendar.getChildCount() == 0) {
            recyclerView.scrollToPosition(rows.size() - 1);
        } else {
            follow();
        }
    }

    private int rowHeight() {
        View cell = calendar.getChildAt(0);
        return cell != null && cell.getHeight() > 0 ? cell.getHeight()
                : (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    private void follow() {
        View first = calendar.getChildAt(0);
        if (first == null || rows.isEmpty()) return;
        int row = Math.min(calendar.getFirstVisiblePosition() / DAYS_PER_ROW, rows.size() - 1);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(row, first.getTop());
    }
}
