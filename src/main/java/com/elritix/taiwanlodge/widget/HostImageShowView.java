/*
 * Shows image items as a square three-column grid whose last cell is an add button, and passes add
 * and delete taps to listeners the caller supplies. setNeedData stores the list and redraws, and
 * the adapter treats every position except the last as a photo. dispatchTouchEvent turns the
 * refresh layout off for each gesture and restores its earlier state when the gesture ends.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elritix.cachebean.createlodge.ImageItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.widget.draggrid.DragImageAddLocalPicListener;
import com.elritix.taiwanlodge.widget.draggrid.DragImageDeleteListener;
import com.elritix.taiwanlodge.widget.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-column grid of square photo cells, each with a delete mark, followed by an "add" cell.
 * It shows the caller's own list (redrawn on each setNeedData), to which it appends one empty
 * ImageItem (no url, no hash) standing for the "add" cell. While a finger is on the grid the
 * refresh layout given to setRefreshLayout does not start a pull.
 */
public class HostImageShowView extends RecyclerView {

    private static final int COLUMNS = 3;
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Ends with the add item once setNeedData has run; before that it is empty, and the grid shows
     * nothing.
     */
    private List<ImageItem> items = new ArrayList<>();
    private DragImageAddLocalPicListener addListener;
    private DragImageDeleteListener deleteListener;
    private SmartRefreshLayout refreshLayout;
    /**
     * The refresh layout's enabled state at ACTION_DOWN, put back when the gesture ends.
     */
    private boolean refreshWasEnabled;

    public HostImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setNestedScrollingEnabled(false);
        setAdapter(new CellAdapter());
    }

    public void setNeedData(List<ImageItem> items, DragImageAddLocalPicListener addListener,
                            DragImageDeleteListener deleteListener) {
        this.items = items != null ? items : new ArrayList<>();
        // An item with a null url at the end counts as the add item already present, so passing
        // the same list again adds no second one: [A, B] becomes [A, B, empty] and stays three
        // items on the next call.
        if (this.items.isEmpty() || this.items.get(this.items.size() - 1).getUrl() != null) {
            this.items.add(new ImageItem());
        }
        this.addListener = addListener;
        this.deleteListener = deleteListener;
        getAdapter().notifyDataSetChanged();
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (refreshLayout != null) {
            int action = ev.getActionMasked();
            // Saving the state rather than always re-enabling on release keeps a refresh layout
            // that the caller disabled still disabled.
            if (action == MotionEvent.ACTION_DOWN) {
                refreshWasEnabled = refreshLayout.isEnabled();
                refreshLayout.setEnabled(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                refreshLayout.setEnabled(refreshWasEnabled);
            }
        }
        // The event still reaches the grid as normal; only the refresh layout's state is changed.
        return super.dispatchTouchEvent(ev);
    }

    private static class Cell extends ViewHolder {
        /**
         * Null for the add cell; onBindViewHolder uses this to tell the two kinds apart.
         */
        ImageView image;
        View delete;

        Cell(View itemView) {
            super(itemView);
        }
    }

    private class CellAdapter extends Adapter<Cell> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the add cell: with four items, positions 0 to 2 are photos
            // and 3 is add.
            return position < items.size() - 1 ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            int pad = (int) (4 * getResources().getDisplayMetrics().density);
            FrameLayout square = new FrameLayout(c) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Measuring with the width spec for both sides makes each cell as tall as its
                    // column is wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            square.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            square.setPadding(pad, pad, pad, pad);
            Cell cell = new Cell(square);
            if (viewType == TYPE_ADD) {
                TextView add = new TextView(c);
                add.setText("+");
                add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                add.setGravity(Gravity.CENTER);
                add.setTextColor(getResources().getColor(R.color.widget_text_light));
                add.setBackgroundColor(getResources().getColor(R.color.widget_cell));
                add.setOnClickListener(v -> {
                    if (addListener != null) addListener.addLocalPic();
                });
                // -1 is MATCH_PARENT, so the add text fills the padded cell.
                square.addView(add, new FrameLayout.LayoutParams(-1, -1));
            } else {
                cell.image = new ImageView(c);
                cell.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.image.setBackgroundColor(getResources().getColor(R.color.widget_cell));
                square.addView(cell.image, new FrameLayout.LayoutParams(-1, -1));
                ImageView delete = new ImageView(c);
                delete.setImageResource(android.R.drawable.ic_delete);
                int size = (int) (24 * getResources().getDisplayMetrics().density);
                square.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
                cell.delete = delete;
            }
            return cell;
        }

        @Override
        public void onBindViewHolder(final Cell cell, int position) {
            // Add cells have no image view, so there is nothing to bind.
            if (cell.image == null) return;
            // The url is captured at bind time and sent along with the delete tap.
            final String url = items.get(position).getUrl();
            Glide.with(getContext()).load(url).centerCrop().into(cell.image);
            cell.delete.setOnClickListener(v -> {
                // The position is read when tapped, not at bind; NO_POSITION, which a cell has
                // while it has no current adapter position, drops the tap.
                int at = cell.getAdapterPosition();
                if (deleteListener != null && at != NO_POSITION) deleteListener.deleteImage(at, url);
            });
        }
    }
}
